// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: the joined
// player's connection. Not the game's class.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {

    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
