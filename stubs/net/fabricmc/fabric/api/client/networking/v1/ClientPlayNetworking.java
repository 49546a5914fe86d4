// Stand-in for the Fabric API's net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking:
// each player's client side logs and keeps the payloads that arrived there. Not Fabric's class.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClientPlayNetworking {

    private static final Logger LOGGER = LoggerFactory.getLogger("client");
    private static final Map<UUID, List<CustomPacketPayload>> RECEIVED = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {}

    /** Client to server: encoded and decoded through the codec registered for its type. */
    public static void send(CustomPacketPayload payload) {
        // The decoded payload is only logged; Fabric's send delivers it over the connection to the
        // handler the server registered.
        LOGGER.info("server received {}", PayloadTypeRegistry.playC2S().transmit(payload).type().id());
    }

    /** Stand-in only: a payload arrives at the player's client side. */
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        LOGGER.info("{} received {}", player.getName().getString(), payload.type().id());
        received(player).add(payload);
    }

    /** Stand-in only: the payloads that arrived at the player's client side, oldest first. */
    public static List<CustomPacketPayload> received(ServerPlayer player) {
        return RECEIVED.computeIfAbsent(player.getUUID(), uuid -> new CopyOnWriteArrayList<>());
    }
}
