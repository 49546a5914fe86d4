/*
 * Builds packets from a player's stored snap data and hands them to the pluggable NetworkHandler
 * held in HANDLER. Every method checks HANDLER first and returns early when it is null, sending
 * nothing; some also log a warning. A snapdex sync turns each stored entry into SnapdexEntryData,
 * sends the totals with them, and then always runs a task sync as well. Opening the snapdex and
 * deleting a photo both build on these sync methods, so each one ends with the client's snapdex
 * and task data refreshed.
 */
package cobblemon.snap.network;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.client.ScreenshotHelper;
import cobblemon.snap.data.PhotoData;
import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.data.SnapdexEntry;
import cobblemon.snap.tasks.TaskHandler;
import cobblemon.snap.tasks.TaskRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Centralized networking for Pokemon Snap mod.
 * Provides methods for syncing snapdex data, tasks, and opening snapdex UI.
 */
public class ModNetworking {

    /**
     * Public and mutable. While it is null, every method in this class returns without sending or
     * changing anything.
     */
    public static NetworkHandler HANDLER;

    /**
     * Interface for platform-specific network handling.
     */
    public interface NetworkHandler {
        /**
         * Receives the payload records built in this class as a plain Object, so the
         * implementation has to handle each packet type it is given.
         */
        void sendToPlayer(ServerPlayer player, Object packetData);
        void sendToServer(Object packetData);
    }
    // ========== S->C (Server to Client) ==========

    public static void syncSnapdexToPlayer(ServerPlayer player) {
        if (HANDLER == null) {
            CobblemonSnap.LOGGER.warn("SNAP: Network handler not initialized, cannot sync snapdex");
            return;
        }

        // Looks up the stored data by the player's UUID; the same lookup is repeated in the
        // gallery and delete paths.
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.getUUID());

        // Convert snapdex to network-safe format
        List<SnapdexEntryData> entries = new ArrayList<>();
        // The map keys are not used; the species sent for each entry comes from the entry itself.
        for (Map.Entry<String, SnapdexEntry> entry : data.getSnapdex().entrySet()) {
            SnapdexEntry snapEntry = entry.getValue();
            // Forms, behaviors and biomes are copied into new ArrayLists, so the packet holds its
            // own lists and not the entry's live collections.
            entries.add(new SnapdexEntryData(
                snapEntry.getSpecies(),
                snapEntry.isSeen(),
                snapEntry.isPhotographed(),
                snapEntry.getBestScore(),
                snapEntry.hasShinyPhoto(),
                snapEntry.getResearchLevel(),
                snapEntry.getTotalPhotos(),
                new ArrayList<>(snapEntry.getDiscoveredForms()),
                new ArrayList<>(snapEntry.getCapturedBehaviors()),
                new ArrayList<>(snapEntry.getRecordedBiomes())
            ));
        }

        // The totals come from PlayerSnapData as stored; they are not recounted from the entries
        // list.
        SyncSnapdexDataPacket packet = new SyncSnapdexDataPacket(
            entries,
            data.getTotalPhotos(),
            data.getSpeciesPhotographed(),
            data.getSpeciesSeen(),
            new ArrayList<>(data.getUnlockedResearch())
        );

        HANDLER.sendToPlayer(player, packet);
        // Tasks are re-synced on every snapdex sync, so openSnapdex and handlePhotoDelete also
        // refresh task progress through this call.
        syncTasksToPlayer(player);
        CobblemonSnap.LOGGER.debug("SNAP: Synced snapdex to player {} ({} entries)",
            player.getName().getString(), entries.size());
    }

    public static void syncTasksToPlayer(ServerPlayer player) {
        if (HANDLER == null) {
            CobblemonSnap.LOGGER.warn("SNAP: Network handler not initialized, cannot sync tasks");
            return;
        }
        // The completion percent is updated before the progress payloads are built, so the
        // payloads are built after that update.
        TaskHandler.updateCompletionPercent(player);
        // Sends every registered task definition together with this player's progress in one
        // packet.
        var tasksPacket = new SyncTasksPacket(TaskRegistry.getTasks(), TaskHandler.buildTaskProgressPayloads(player));
        HANDLER.sendToPlayer(player, tasksPacket);
    }

    /**
     * Only notifies the client. isNewSpecies and isNewHighScore are worked out by the caller, and
     * nothing is stored here.
     */
    public static void notifyPhotoCapture(ServerPlayer player, PhotoData photo, boolean isNewSpecies, boolean isNewHighScore) {
        if (HANDLER == null) {
            CobblemonSnap.LOGGER.warn("SNAP SERVER: Cannot notify photo capture - HANDLER is null");
            return;
        }

        PhotoCapturedPacket packet = new PhotoCapturedPacket(
            photo.photoId(), photo.species(), photo.totalScore(),
            isNewSpecies, isNewHighScore, photo.isShiny()
        );
        CobblemonSnap.LOGGER.info("SNAP SERVER: Sending PhotoCapturedPacket to {} (photoId: {}, species: {})",
            player.getName().getString(), photo.photoId(), photo.species());
        HANDLER.sendToPlayer(player, packet);
    }

    /**
     * Returns silently, with no warning. The snapdex is synced before the open packet is sent, so
     * the data is sent first.
     */
    public static void openSnapdex(ServerPlayer player) {
        if (HANDLER == null) {
            return;
        }

        syncSnapdexToPlayer(player);
        HANDLER.sendToPlayer(player, new OpenSnapdexPacket());
    }

    /**
     * Send a gallery of photos to the client for a specific species.
     */
    public static void sendPhotoGallery(ServerPlayer player, String species) {
        if (HANDLER == null) {
            return;
        }

        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.getUUID());
        // The lookup key is lowercased, but the packet carries the species as the caller gave it.
        // For example, "Pikachu" is looked up as "pikachu" and sent as "Pikachu".
        SnapdexEntry entry = data.getSnapdex().get(species.toLowerCase());

        if (entry != null) {
            // The list returned by getAllPhotos is passed as it is; this method makes no copy of
            // it.
            SendPhotoGalleryPacket packet = new SendPhotoGalleryPacket(species, entry.getAllPhotos());
            HANDLER.sendToPlayer(player, packet);
            CobblemonSnap.LOGGER.debug("SNAP: Sent {} photos for {} to player {}",
                entry.getAllPhotos().size(), species, player.getName().getString());
        } else {
            // Send empty gallery if no entry exists
            HANDLER.sendToPlayer(player, new SendPhotoGalleryPacket(species, new ArrayList<>()));
        }
    }

    /**
     * Handle photo deletion request from client.
     */
    public static void handlePhotoDelete(ServerPlayer player, UUID photoId, String species) {
        if (HANDLER == null) {
            return;
        }

        CobblemonSnap.LOGGER.info("SNAP: Player {} requested deletion of photo {} for species {}",
            player.getName().getString(), photoId, species);

        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.getUUID());
        SnapdexEntry entry = data.getSnapdex().get(species.toLowerCase());

        if (entry != null) {
            // removePhoto reports whether the id was found, and only a true result leads to saving
            // and file deletion.
            boolean removed = entry.removePhoto(photoId);
            // The steps run in order: save the data, delete the image file, then re-sync. The
            // stored data is therefore written before the file is removed.
            if (removed) {
                // Save the changes
                CobblemonSnap.getStorage().savePlayerData(player.getUUID());

                // Delete the actual file
                ScreenshotHelper.deletePhotoFile(photoId);

                CobblemonSnap.LOGGER.info("SNAP: Successfully deleted photo {} for {}", photoId, species);

                // Re-sync snapdex and send updated gallery
                syncSnapdexToPlayer(player);
                // sendPhotoGallery looks the entry up again, so the gallery it sends no longer has
                // the removed photo.
                sendPhotoGallery(player, species);
            } else {
                // On a missing photo or entry, the server only logs; the client gets no reply.
                CobblemonSnap.LOGGER.warn("SNAP: Photo {} not found for species {}", photoId, species);
            }
        } else {
            CobblemonSnap.LOGGER.warn("SNAP: No snapdex entry found for species {}", species);
        }
    }
}
