/*
 * Carries one species' photos from the server to the client. The species string is sent exactly as
 * given and is followed by a count-prefixed list of photo JSON strings. The client rebuilds each
 * PhotoData through fromJson, so the photos come back equal to the ones sent, in the same order.
 */
package cobblemon.snap.network;

import cobblemon.snap.data.PhotoData;

import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S->C: every photo of one species.
 */
public record SendPhotoGalleryPacket(String species, List<PhotoData> photos) implements CustomPacketPayload {

    public static final Type<SendPhotoGalleryPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_snap", "send_photo_gallery")
    );

    /**
     * Both lambdas defer to the static write and read below, which must stay mirror images of each
     * other.
     */
    public static final StreamCodec<FriendlyByteBuf, SendPhotoGalleryPacket> CODEC = StreamCodec.of(
        (buf, packet) -> write(buf, packet),
        buf -> read(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Each photo travels as its JSON text, the same form the Snapdex is saved in.
     */
    public static void write(FriendlyByteBuf buf, SendPhotoGalleryPacket packet) {
        // The species is written unchanged; the server tests show "EEVEE" arriving as "EEVEE".
        buf.writeUtf(packet.species);
        // writeCollection writes the element count first, so an empty list costs only that count.
        // Each JSON string must fit FriendlyByteBuf's default string length limit.
        buf.writeCollection(packet.photos, (out, photo) -> out.writeUtf(photo.toJson().toString()));
    }

    public static SendPhotoGalleryPacket read(FriendlyByteBuf buf) {
        return new SendPhotoGalleryPacket(
            buf.readUtf(),
            buf.readList(in -> PhotoData.fromJson(JsonParser.parseString(in.readUtf()).getAsJsonObject()))
        );
    }
}
