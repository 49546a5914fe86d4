/*
 * A payload with no fields: its type id alone carries the meaning, so its codec writes nothing and
 * reads back a new empty instance.
 */
package cobblemon.snap.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S->C: open the Snapdex screen. Carries no data.
 */
public record OpenSnapdexPacket() implements CustomPacketPayload {

    /**
     * Both sides must use the same id, "cobblemon_snap:open_snapdex", for the payload to be
     * matched.
     */
    public static final Type<OpenSnapdexPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_snap", "open_snapdex")
    );

    /**
     * Encodes to zero bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenSnapdexPacket> CODEC = StreamCodec.of(
        (buf, packet) -> { },
        buf -> new OpenSnapdexPacket()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
