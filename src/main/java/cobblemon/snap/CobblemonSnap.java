/*
 * Connects the mod to the server and its players. On initialization it registers the research
 * bonuses, the five server-to-client payloads with their codecs, and a network handler that sends
 * payloads through Fabric networking. When the server starts, the single shared storage is bound
 * to the world folder, under an id derived from the folder's name, and the tasks are reloaded from
 * that server. Stopping the server clears the storage cache. Each joining player's data is
 * preloaded before their Snapdex is synced to them.
 */
package cobblemon.snap;

import cobblemon.snap.network.ModNetworking;
import cobblemon.snap.network.OpenSnapdexPacket;
import cobblemon.snap.network.PhotoCapturedPacket;
import cobblemon.snap.network.SendPhotoGalleryPacket;
import cobblemon.snap.network.SyncSnapdexDataPacket;
import cobblemon.snap.network.SyncTasksPacket;
import cobblemon.snap.research.ResearchBonusHandler;
import cobblemon.snap.storage.SnapdexStorage;
import cobblemon.snap.tasks.TaskRegistry;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's main entry point: holds the log and the one Snapdex storage, and joins the mod to the
 * server's life and its players.
 */
public class CobblemonSnap implements ModInitializer {

    /**
     * Shared by every class in the mod and logs under the "cobblemon_snap" name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("cobblemon_snap");

    /**
     * There is one storage per JVM, not one per server; every server start rebinds it to the world
     * that is starting, so it always reflects the last world started.
     */
    private static final SnapdexStorage STORAGE = new SnapdexStorage();

    public static SnapdexStorage getStorage() {
        return STORAGE;
    }

    /**
     * Registers the research bonuses, the server-to-client payloads and the network handler; binds
     * the storage and the tasks to the world when the server starts, saves when it stops, and loads
     * and syncs each joining player's data.
     */
    @Override
    public void onInitialize() {
        ResearchBonusHandler.register();

        // A payload must be registered with its codec before ServerPlayNetworking.send can encode
        // it, which is why this runs before any player can join.
        PayloadTypeRegistry.playS2C().register(PhotoCapturedPacket.TYPE, PhotoCapturedPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTasksPacket.TYPE, SyncTasksPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncSnapdexDataPacket.TYPE, SyncSnapdexDataPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenSnapdexPacket.TYPE, OpenSnapdexPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SendPhotoGalleryPacket.TYPE, SendPhotoGalleryPacket.CODEC);

        // Both methods cast packetData to CustomPacketPayload, so passing any other object throws
        // ClassCastException instead of sending.
        ModNetworking.HANDLER = new ModNetworking.NetworkHandler() {
            @Override
            public void sendToPlayer(ServerPlayer player, Object packetData) {
                ServerPlayNetworking.send(player, (CustomPacketPayload) packetData);
            }

            @Override
            public void sendToServer(Object packetData) {
                // Goes out over the client's own connection, so it only works on a client that is
                // connected to a server.
                ClientPlayNetworking.send((CustomPacketPayload) packetData);
            }
        };

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Normalizing first means a root path that ends in a "." segment still gives the world
            // folder's real name below, not ".".
            Path worldPath = server.getWorldPath(LevelResource.ROOT).normalize();
            String worldName = worldPath.getFileName().toString();
            // The world id is a name-based UUID built from the folder name's UTF-8 bytes. The same
            // folder name always maps to the same id, and two worlds with the same folder name
            // share one.
            STORAGE.setCurrentWorld(UUID.nameUUIDFromBytes(worldName.getBytes(StandardCharsets.UTF_8)), worldName, worldPath);
            // This runs on every start, so datapack task files are read again for each world.
            TaskRegistry.reloadFromServer(server);
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> STORAGE.clearCache());
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The player's data is loaded into the cache first, because the sync on the next line
            // sends from it.
            STORAGE.preloadPlayerData(handler.player.getUUID());
            ModNetworking.syncSnapdexToPlayer(handler.player);
        });

        LOGGER.info("SNAP: Cobblemon Snap initialized");
    }
}
