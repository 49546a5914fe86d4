/*
 * A Snapdex entry's figures and its sets of forms, behaviours and biomes, flattened for the wire;
 * the photos themselves travel in the gallery payload.
 */
package cobblemon.snap.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The network form of a SnapdexEntry, without its photos.
 */
public record SnapdexEntryData(
    String species,
    boolean seen,
    boolean photographed,
    int bestScore,
    boolean hasShinyPhoto,
    int researchLevel,
    int totalPhotos,
    List<String> discoveredForms,
    List<String> capturedBehaviors,
    List<String> recordedBiomes
) {

    /**
     * The field order here is the wire format, and read must follow it exactly; reordering one
     * side alone breaks decoding on the other.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(species);
        buf.writeBoolean(seen);
        buf.writeBoolean(photographed);
        buf.writeInt(bestScore);
        buf.writeBoolean(hasShinyPhoto);
        buf.writeInt(researchLevel);
        buf.writeInt(totalPhotos);
        // Each list is written as its count followed by its strings.
        buf.writeCollection(discoveredForms, FriendlyByteBuf::writeUtf);
        buf.writeCollection(capturedBehaviors, FriendlyByteBuf::writeUtf);
        buf.writeCollection(recordedBiomes, FriendlyByteBuf::writeUtf);
    }

    /**
     * Java evaluates constructor arguments left to right, so the arguments listed here are read in
     * the same order write wrote them.
     */
    public static SnapdexEntryData read(FriendlyByteBuf buf) {
        return new SnapdexEntryData(
            buf.readUtf(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readInt(),
            buf.readBoolean(),
            buf.readInt(),
            buf.readInt(),
            buf.readList(FriendlyByteBuf::readUtf),
            buf.readList(FriendlyByteBuf::readUtf),
            buf.readList(FriendlyByteBuf::readUtf)
        );
    }
}
