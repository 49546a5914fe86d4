// Stand-in for the Fabric API's net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry: the codec
// registered for each payload type, one registry each way. Not Fabric's class.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {

    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry PLAY_C2S = new PayloadTypeRegistry();

    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super FriendlyByteBuf, ?>> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return PLAY_C2S;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super FriendlyByteBuf, T> codec) {
        // A second registration of the same type replaces the codec here, whereas Fabric refuses a
        // duplicate with an exception.
        codecs.put(type, codec);
    }

    /**
     * Stand-in only: sends the payload through its registered codec and returns what the other side
     * decodes. A type never registered is refused.
     */
    @SuppressWarnings("unchecked")
    public CustomPacketPayload transmit(CustomPacketPayload payload) {
        StreamCodec<? super FriendlyByteBuf, CustomPacketPayload> codec =
            (StreamCodec<? super FriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered");
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(io.netty.buffer.Unpooled.buffer());
        codec.encode(buf, payload);
        return codec.decode(buf);
    }
}
