/*
 * Keeps one player's photography progress: a map of per-species entries keyed by lowercase name,
 * task progress keyed by task ID, running counters, and research unlocks derived from how many
 * species have been photographed. During play, recordPhoto and markSpeciesSeen create entries on
 * demand. They bump speciesPhotographed or speciesSeen only the first time a species reaches that
 * state, and recordPhoto then rebuilds the unlock set. The query methods lowercase their argument
 * to match the keys. toJson and fromJson round-trip the whole record; fromJson takes the stored
 * counters and unlocks as written instead of recomputing them.
 */
package cobblemon.snap.data;

import cobblemon.snap.tasks.TaskProgress;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Player's complete SnapDex progress data.
 * Stores all photography progress, research unlocks, and task tracking.
 */
public class PlayerSnapData {

    private final UUID playerUuid;
    /**
     * Keys are lowercased species names; every lookup lowercases its argument to match.
     */
    private final Map<String, SnapdexEntry> snapdex;
    /**
     * Keyed by task ID; fromJson rebuilds the keys from the taskId stored in each record.
     */
    private final Map<String, TaskProgress> taskProgress;

    // Statistics
    private int totalPhotos;
    /**
     * Distinct species with at least one recorded photo; updateResearchUnlocks compares it against
     * its thresholds.
     */
    private int speciesPhotographed;
    /**
     * Counted only by markSpeciesSeen; recording a photo does not mark a species seen, so it may
     * be lower than speciesPhotographed.
     */
    private int speciesSeen;

    // Research unlocks (unlocked at milestones)
    private Set<String> unlockedResearch;

    // Timestamp
    private long lastPhotoTimestamp;

    public PlayerSnapData(UUID playerUuid) {
        this.playerUuid = playerUuid;
        this.snapdex = new HashMap<>();
        this.taskProgress = new HashMap<>();
        this.totalPhotos = 0;
        this.speciesPhotographed = 0;
        this.speciesSeen = 0;
        this.unlockedResearch = new HashSet<>();
        this.lastPhotoTimestamp = 0;
    }

    /**
     * Record a new photo.
     */
    public void recordPhoto(PhotoData photo) {
        // Lowercasing makes "Pikachu" and "pikachu" share one entry.
        String species = photo.species().toLowerCase();
        SnapdexEntry entry = snapdex.computeIfAbsent(species, SnapdexEntry::new);

        // Read before entry.recordPhoto sets photographed, so the species counter rises only on a
        // species' first photo.
        boolean wasPhotographed = entry.isPhotographed();
        entry.recordPhoto(photo);

        totalPhotos++;
        // Taken from the photo's own timestamp, so an older photo recorded later moves this value
        // back.
        lastPhotoTimestamp = photo.timestamp();

        if (!wasPhotographed) {
            speciesPhotographed++;
        }

        // Check for research unlocks
        updateResearchUnlocks();
    }

    /**
     * Mark a species as seen.
     */
    public void markSpeciesSeen(String species) {
        species = species.toLowerCase();
        SnapdexEntry entry = snapdex.computeIfAbsent(species, SnapdexEntry::new);

        // Repeat calls for the same species leave speciesSeen unchanged.
        if (!entry.isSeen()) {
            entry.markSeen();
            speciesSeen++;
        }
    }

    /**
     * Get the Snapdex entry for a species.
     */
    public SnapdexEntry getSnapdexEntry(String species) {
        // Returns null when the species has no entry yet.
        return snapdex.get(species.toLowerCase());
    }

    /**
     * Check if player has photographed a species.
     */
    public boolean hasPhotographed(String species) {
        SnapdexEntry entry = snapdex.get(species.toLowerCase());
        return entry != null && entry.isPhotographed();
    }

    /**
     * Check if player has seen a species.
     */
    public boolean hasSeen(String species) {
        SnapdexEntry entry = snapdex.get(species.toLowerCase());
        return entry != null && entry.isSeen();
    }

    /**
     * Get best photo for a species.
     */
    public PhotoData getBestPhoto(String species) {
        SnapdexEntry entry = snapdex.get(species.toLowerCase());
        return entry != null ? entry.getBestPhoto() : null;
    }

    /**
     * Get global best photo.
     * Returns the best photo across ALL species.
     */
    public PhotoData getGlobalBestPhoto() {
        PhotoData best = null;
        for (SnapdexEntry entry : snapdex.values()) {
            PhotoData entryBest = entry.getBestPhoto();
            if (entryBest != null) {
                // Strict greater-than keeps the first of equal scores, and HashMap iteration order
                // is unspecified, so which tied photo wins is not fixed.
                if (best == null || entryBest.totalScore() > best.totalScore()) {
                    best = entryBest;
                }
            }
        }
        return best;
    }

    /**
     * Calculate completion percentage.
     */
    public int getCompletionPercentage() {
        // Avoids dividing by zero when no species has an entry.
        if (snapdex.isEmpty()) return 0;
        int complete = 0;
        for (SnapdexEntry entry : snapdex.values()) {
            if (entry.isComplete()) {
                complete++;
            }
        }
        // Integer division truncates: 2 complete out of 3 entries gives 200 / 3 = 66. Seen-only
        // entries count in the denominator too.
        return (complete * 100) / snapdex.size();
    }

    /**
     * Get research level for a species.
     */
    public int getResearchLevel(String species) {
        SnapdexEntry entry = snapdex.get(species.toLowerCase());
        return entry != null ? entry.getResearchLevel() : 0;
    }

    /**
     * Update research unlocks based on photography milestones.
     */
    private void updateResearchUnlocks() {
        // Rebuilt from scratch, so the set always matches the current count; thresholds are
        // cumulative, e.g. 27 species yields catch_rate_1, shiny_odds_1, iv_visibility_1 and
        // catch_rate_2.
        unlockedResearch.clear();

        // Milestone unlocks based on total species photographed
        if (speciesPhotographed >= 10) {
            unlockedResearch.add("catch_rate_1");
        }
        if (speciesPhotographed >= 15) {
            unlockedResearch.add("shiny_odds_1");
        }
        if (speciesPhotographed >= 20) {
            unlockedResearch.add("iv_visibility_1");
        }
        if (speciesPhotographed >= 25) {
            unlockedResearch.add("catch_rate_2");
        }
        if (speciesPhotographed >= 30) {
            unlockedResearch.add("nature_hint");
        }
        if (speciesPhotographed >= 35) {
            unlockedResearch.add("shiny_odds_2");
        }
        if (speciesPhotographed >= 40) {
            unlockedResearch.add("habitat_locator");
        }
        if (speciesPhotographed >= 45) {
            unlockedResearch.add("iv_visibility_2");
        }
        if (speciesPhotographed >= 50) {
            unlockedResearch.add("catch_rate_3");
        }
        if (speciesPhotographed >= 75) {
            unlockedResearch.add("shiny_odds_3");
        }
    }

    /**
     * Check if a research unlock is available.
     */
    public boolean hasResearchUnlock(String unlockId) {
        // Holds only IDs added by updateResearchUnlocks or loaded by fromJson.
        return unlockedResearch.contains(unlockId);
    }

    // Getters
    public UUID getPlayerUuid() { return playerUuid; }
    /**
     * These return the live collections, so changes made through them skip the counters and unlock
     * updates.
     */
    public Map<String, SnapdexEntry> getSnapdex() { return snapdex; }
    public Map<String, TaskProgress> getTaskProgress() { return taskProgress; }
    public int getTotalPhotos() { return totalPhotos; }
    public int getSpeciesPhotographed() { return speciesPhotographed; }
    public int getSpeciesSeen() { return speciesSeen; }
    public Set<String> getUnlockedResearch() { return unlockedResearch; }
    public long getLastPhotoTimestamp() { return lastPhotoTimestamp; }

    // Serialization to JSON
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("playerUuid", playerUuid.toString());
        json.addProperty("totalPhotos", totalPhotos);
        json.addProperty("speciesPhotographed", speciesPhotographed);
        json.addProperty("speciesSeen", speciesSeen);
        json.addProperty("lastPhotoTimestamp", lastPhotoTimestamp);

        // Serialize unlocked research as array
        JsonArray unlocksArray = new JsonArray();
        for (String unlock : unlockedResearch) {
            unlocksArray.add(unlock);
        }
        json.add("unlockedResearch", unlocksArray);

        JsonObject snapdexJson = new JsonObject();
        for (Map.Entry<String, SnapdexEntry> entry : snapdex.entrySet()) {
            snapdexJson.add(entry.getKey(), entry.getValue().toJson());
        }
        json.add("snapdex", snapdexJson);

        // Task progress - stored as a list
        JsonArray tasksArray = new JsonArray();
        // Only the task ID stored inside each progress object is written, not the map key;
        // fromJson uses that ID as the key.
        for (Map.Entry<String, TaskProgress> entry : taskProgress.entrySet()) {
            TaskProgress progress = entry.getValue();
            JsonObject taskJson = new JsonObject();
            taskJson.addProperty("taskId", progress.getTaskId());
            taskJson.addProperty("progress", progress.getProgress());
            taskJson.addProperty("completed", progress.isCompleted());
            taskJson.addProperty("rewardClaimed", progress.isRewardClaimed());
            tasksArray.add(taskJson);
        }
        json.add("tasks", tasksArray);

        return json;
    }

    // Deserialization from JSON
    public static PlayerSnapData fromJson(JsonObject json) {
        // playerUuid, the four counters, unlockedResearch and snapdex must be present, or Gson's
        // get returns null and the read throws; tasks alone is optional.
        UUID playerUuid = UUID.fromString(json.get("playerUuid").getAsString());
        PlayerSnapData data = new PlayerSnapData(playerUuid);

        data.totalPhotos = json.get("totalPhotos").getAsInt();
        data.speciesPhotographed = json.get("speciesPhotographed").getAsInt();
        data.speciesSeen = json.get("speciesSeen").getAsInt();
        data.lastPhotoTimestamp = json.get("lastPhotoTimestamp").getAsLong();

        // Deserialize unlocked research array
        JsonArray unlocksArray = json.getAsJsonArray("unlockedResearch");
        for (int i = 0; i < unlocksArray.size(); i++) {
            data.unlockedResearch.add(unlocksArray.get(i).getAsString());
        }

        JsonObject snapdexJson = json.getAsJsonObject("snapdex");
        // Keys are used as stored, not lowercased again; toJson writes the already lowercased
        // keys.
        for (String species : snapdexJson.keySet()) {
            SnapdexEntry entry = SnapdexEntry.fromJson(snapdexJson.getAsJsonObject(species));
            data.snapdex.put(species, entry);
        }

        // Load task progress from list format
        if (json.has("tasks")) {
            JsonArray tasksArray = json.getAsJsonArray("tasks");
            for (int i = 0; i < tasksArray.size(); i++) {
                JsonObject taskJson = tasksArray.get(i).getAsJsonObject();
                String taskId = taskJson.get("taskId").getAsString();
                int progress = taskJson.get("progress").getAsInt();
                boolean completed = taskJson.get("completed").getAsBoolean();
                boolean rewardClaimed = taskJson.get("rewardClaimed").getAsBoolean();
                // If two records share a taskId, the later one replaces the earlier.
                data.taskProgress.put(taskId, new TaskProgress(taskId, progress, completed, rewardClaimed));
            }
        }

        return data;
    }
}
