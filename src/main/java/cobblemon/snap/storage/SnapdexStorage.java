/*
 * Keeps each player's snapdex data in a concurrent in-memory cache keyed by player UUID, loading
 * the player's JSON file on first access. Changes made through recordPhoto and markSpeciesSeen are
 * written back to disk at once, and clearCache saves every cached player before emptying the
 * cache. The file location comes from the world path given to setCurrentWorld, with a config
 * folder used while none is set. The path is resolved again on every save, so clearCache needs to
 * run before setCurrentWorld switches worlds, or cached data is written under the new world's
 * folder.
 */
package cobblemon.snap.storage;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PhotoData;
import cobblemon.snap.data.PlayerSnapData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SnapdexStorage {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Holds one live PlayerSnapData per player, and savePlayerData writes whatever this map holds.
     */
    private final Map<UUID, PlayerSnapData> playerDataCache = new ConcurrentHashMap<>();
    /**
     * Stays null until setCurrentWorld is called, which selects the config fallback path.
     */
    private Path worldPath;
    private UUID worldUuid;
    private String worldName;

    public void setCurrentWorld(UUID worldUuid, String worldName, Path worldPath) {
        this.worldUuid = worldUuid;
        this.worldName = worldName;
        this.worldPath = worldPath;
        CobblemonSnap.LOGGER.info("SNAP: World set to {} ({})", worldName, worldUuid);
    }

    public void clearCache() {
        for (Map.Entry<UUID, PlayerSnapData> entry : playerDataCache.entrySet()) {
            // Saving has to happen before the clear, because savePlayerData reads from the cache
            // and does nothing for a player it cannot find.
            savePlayerData(entry.getKey());
        }
        playerDataCache.clear();
        CobblemonSnap.LOGGER.info("SNAP: Cache cleared and data saved");
    }

    /**
     * For a world path W this gives W/cobblemon_snap/data/<uuid>/snapdex.json.
     */
    private Path getPlayerDataPath(UUID playerUuid) {
        if (worldPath == null) {
            return Paths.get("config", "cobblemon_snap", "data", playerUuid.toString(), "snapdex.json");
        }
        return worldPath.resolve("cobblemon_snap")
                .resolve("data")
                .resolve(playerUuid.toString())
                .resolve("snapdex.json");
    }

    public PlayerSnapData getPlayerSnapData(UUID playerUuid) {
        // Loads from disk only when the player is absent, and later calls return the same
        // instance, so changes callers make to it are the ones that get saved.
        return playerDataCache.computeIfAbsent(playerUuid, this::loadPlayerData);
    }

    public void preloadPlayerData(UUID playerUuid) {
        // Loading only when absent keeps an already cached, possibly modified instance from being
        // replaced by older file contents.
        if (!playerDataCache.containsKey(playerUuid)) {
            playerDataCache.put(playerUuid, loadPlayerData(playerUuid));
            CobblemonSnap.LOGGER.debug("SNAP: Preloaded snapdex data for player {}", playerUuid);
        }
    }

    private PlayerSnapData loadPlayerData(UUID playerUuid) {
        Path path = getPlayerDataPath(playerUuid);
        // A missing file or a failed read falls through to a fresh PlayerSnapData, so the player
        // starts with empty data.
        if (Files.exists(path)) {
            try {
                String json = Files.readString(path);
                JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
                PlayerSnapData data = PlayerSnapData.fromJson(jsonObject);
                CobblemonSnap.LOGGER.debug("SNAP: Loaded snapdex data for player {}", playerUuid);
                return data;
            } catch (IOException e) {
                CobblemonSnap.LOGGER.error("SNAP: Failed to load snapdex data for player {}", playerUuid, e);
            }
        }
        CobblemonSnap.LOGGER.debug("SNAP: Creating new snapdex data for player {}", playerUuid);
        return new PlayerSnapData(playerUuid);
    }

    public void savePlayerData(UUID playerUuid) {
        PlayerSnapData data = playerDataCache.get(playerUuid);
        // Players that were never loaded are skipped, so their file is left untouched.
        if (data == null) {
            return;
        }

        Path path = getPlayerDataPath(playerUuid);
        try {
            // Creates the per-player folder chain on the first save.
            Files.createDirectories(path.getParent());
            String json = GSON.toJson(data.toJson());
            // Replaces the whole file with the current state.
            Files.writeString(path, json);
            CobblemonSnap.LOGGER.debug("SNAP: Saved snapdex data for player {}", playerUuid);
        } catch (IOException e) {
            CobblemonSnap.LOGGER.error("SNAP: Failed to save snapdex data for player {}", playerUuid, e);
        }
    }

    public void recordPhoto(UUID playerUuid, PhotoData photo) {
        PlayerSnapData data = getPlayerSnapData(playerUuid);
        // Computed before recordPhoto so that the logged flag shows the state before this photo.
        boolean isNewSpecies = !data.hasPhotographed(photo.species());

        data.recordPhoto(photo);
        savePlayerData(playerUuid);

        CobblemonSnap.LOGGER.info("SNAP: Recorded photo of {} for player {} (score: {}, new species: {})",
            photo.species(), playerUuid, photo.totalScore(), isNewSpecies);
    }

    public void markSpeciesSeen(UUID playerUuid, String species) {
        PlayerSnapData data = getPlayerSnapData(playerUuid);
        // Saves only when the species is newly seen, which avoids a disk write on repeat
        // sightings.
        if (!data.hasSeen(species)) {
            data.markSpeciesSeen(species);
            savePlayerData(playerUuid);
        }
    }

    public boolean isNewSpeciesPhoto(UUID playerUuid, String species) {
        PlayerSnapData data = getPlayerSnapData(playerUuid);
        return !data.hasPhotographed(species);
    }

    public boolean isNewHighScore(UUID playerUuid, String species, int score) {
        PlayerSnapData data = getPlayerSnapData(playerUuid);
        PhotoData best = data.getBestPhoto(species);
        // A species with no previous photo always counts. Otherwise the score must be strictly
        // greater: with a best of 350, a score of 350 gives false and 351 gives true.
        return best == null || score > best.totalScore();
    }

    public UUID getWorldUuid() {
        return worldUuid;
    }

    public String getWorldName() {
        return worldName;
    }
}
