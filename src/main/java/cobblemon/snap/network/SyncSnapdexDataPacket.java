/*
 * Sends the player's whole Snapdex in one payload: a count-prefixed list of entries, each encoded
 * by its own write method, then the three totals and the unlocked research ids. read mirrors write
 * field for field, relying on left-to-right evaluation of constructor arguments, so the two
 * methods must change together.
 */
package cobblemon.snap.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S->C: the player's whole Snapdex, its totals and unlocked research.
 */
public record SyncSnapdexDataPacket(
    List<SnapdexEntryData> entries,
    int totalPhotos,
    int speciesPhotographed,
    int speciesSeen,
    List<String> unlockedResearch
) implements CustomPacketPayload {

    public static final Type<SyncSnapdexDataPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_snap", "sync_snapdex_data")
    );

    /**
     * Delegates to the static write and read below.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncSnapdexDataPacket> CODEC = StreamCodec.of(
        (buf, packet) -> write(buf, packet),
        buf -> read(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void write(FriendlyByteBuf buf, SyncSnapdexDataPacket packet) {
        // Writes the entry count, then each entry's own fields in SnapdexEntryData's order.
        buf.writeCollection(packet.entries, (out, entry) -> entry.write(out));
        buf.writeInt(packet.totalPhotos);
        buf.writeInt(packet.speciesPhotographed);
        buf.writeInt(packet.speciesSeen);
        buf.writeCollection(packet.unlockedResearch, FriendlyByteBuf::writeUtf);
    }

    public static SyncSnapdexDataPacket read(FriendlyByteBuf buf) {
        // The arguments are evaluated left to right, which matches write: the entries, then
        // photos, species photographed and species seen, then the research list.
        return new SyncSnapdexDataPacket(
            buf.readList(SnapdexEntryData::read),
            buf.readInt(),
            buf.readInt(),
            buf.readInt(),
            buf.readList(FriendlyByteBuf::readUtf)
        );
    }
}
