/*
 * Record for a captured photo's id, species, score and three flags, with its payload id and a
 * codec that writes and reads the fields in one fixed order.
 */
package cobblemon.snap.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S->C: Photo has been captured and scored.
 */
public record PhotoCapturedPacket(
    UUID photoId,
    String species,
    int score,
    boolean isNewSpecies,
    boolean isNewHighScore,
    boolean isShiny
) implements CustomPacketPayload {

    public static final Type<PhotoCapturedPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_snap", "photo_captured")
    );

    /**
     * The codec only delegates to write and read, so those two methods must keep the same field
     * order.
     */
    public static final StreamCodec<FriendlyByteBuf, PhotoCapturedPacket> CODEC = StreamCodec.of(
        (buf, packet) -> write(buf, packet),
        buf -> read(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Wire layout: a 16-byte UUID, a UTF string, a 4-byte int, then three one-byte booleans.
     */
    public static void write(FriendlyByteBuf buf, PhotoCapturedPacket packet) {
        buf.writeUUID(packet.photoId);
        buf.writeUtf(packet.species);
        buf.writeInt(packet.score);
        buf.writeBoolean(packet.isNewSpecies);
        buf.writeBoolean(packet.isNewHighScore);
        buf.writeBoolean(packet.isShiny);
    }

    /**
     * Reads the fields in the same order as write. The three booleans are read by position, so
     * swapping two in one method alone would silently swap the flags.
     */
    public static PhotoCapturedPacket read(FriendlyByteBuf buf) {
        return new PhotoCapturedPacket(
            buf.readUUID(),
            buf.readUtf(),
            buf.readInt(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean()
        );
    }
}
