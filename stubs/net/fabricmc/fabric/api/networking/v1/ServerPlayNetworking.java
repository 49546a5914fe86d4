// Stand-in for the Fabric API's net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking: a payload
// sent to a player is encoded and decoded on that player's client side. Not Fabric's class.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {

    private ServerPlayNetworking() {}

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Delivered at once in this thread, with no network connection.
        ClientPlayNetworking.receive(player, PayloadTypeRegistry.playS2C().transmit(payload));
    }
}
