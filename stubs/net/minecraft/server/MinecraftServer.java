// Stand-in for Minecraft's server, net.minecraft.server.MinecraftServer: one world folder, its
// datapacks loaded when the server is made, and the Fabric events the game raises when it starts, stops and lets a
// player join. Not the game's class.
package net.minecraft.server;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {

    private final Path worldFolder;
    private final ResourceManager resourceManager;

    /** Stand-in only: a server for the world in that folder, with the datapacks it holds now. */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.resourceManager = new ResourceManager(worldFolder.resolve("datapacks"));
    }

    public Path getWorldPath(LevelResource resource) {
        // Not normalized here, so ROOT gives the folder with a trailing "." segment, while the
        // game normalizes the path.
        return worldFolder.resolve(resource.id());
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** Stand-in only: raises SERVER_STARTED. */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Stand-in only: raises SERVER_STOPPING. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    /** Stand-in only: the player joins, and JOIN is raised for its connection. */
    public void join(ServerPlayer player) {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player),
            payload -> ServerPlayNetworking.send(player, payload), this);
    }
}
