package cobblemon.snap.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Entry for a single species in the SnapDex.
 * Tracks photos, research level, and discovered information.
 * Stores all photos for a species (photo album).
 */
public class SnapdexEntry {

    private final String species;
    private boolean seen;
    private boolean photographed;
    private PhotoData bestPhoto;
    private List<PhotoData> allPhotos;  // Store all photos
    private Set<String> discoveredForms;
    private Set<String> capturedBehaviors;
    private Set<String> recordedBiomes;
    private boolean hasShinyPhoto;
    private int totalPhotos;
    private int researchLevel;

    public SnapdexEntry(String species) {
        this.species = species;
        this.seen = false;
        this.photographed = false;
        this.bestPhoto = null;
        this.allPhotos = new ArrayList<>();
        this.discoveredForms = new HashSet<>();
        this.capturedBehaviors = new HashSet<>();
        this.recordedBiomes = new HashSet<>();
        this.hasShinyPhoto = false;
        this.totalPhotos = 0;
        this.researchLevel = 0;
    }

    /**
     * Mark this Pokémon as seen (but not photographed).
     */
    public void markSeen() {
        this.seen = true;
    }

    /**
     * Record a new photo of this Pokémon.
     * Keeps the best-scoring photo and tracks metadata.
     */
    public void recordPhoto(PhotoData photo) {
        this.photographed = true;
        this.totalPhotos++;

        // Add to photo album
        this.allPhotos.add(photo);

        // Update best photo if this one scores higher
        if (this.bestPhoto == null ||
            photo.totalScore() > this.bestPhoto.totalScore()) {
            this.bestPhoto = photo;
        }

        // Track form
        if (photo.form() != null && !photo.form().isEmpty()) {
            this.discoveredForms.add(photo.form());
        } else {
            // A null or empty form is recorded as "default", so each photo adds exactly one form.
            this.discoveredForms.add("default");
        }

        // Track behaviors
        this.capturedBehaviors.add(photo.poseType());
        this.capturedBehaviors.add(photo.activity());

        // Track biome
        this.recordedBiomes.add(photo.biome());

        // Check for shiny
        if (photo.isShiny()) {
            this.hasShinyPhoto = true;
        }

        // Calculate research level
        calculateResearchLevel();
    }

    /**
     * Calculate research level based on photo quality and discoveries.
     * Level 0-5: Basic -> Complete Research
     */
    public void calculateResearchLevel() {
        // Five independent checks each add one, so the maximum is 5. Example: one photo with pose
        // "a", activity "b", one biome, score 450, not shiny gives 1 + 0 + 0 + 1 + 0 = 2.
        int level = 0;

        // Base level: has at least one photo
        if (photographed) level++;

        // Diverse behaviors captured
        if (capturedBehaviors.size() >= 3) {
            level++;
        }

        // Multiple biomes recorded
        if (recordedBiomes.size() >= 2) {
            level++;
        }

        // Best photo scores at least 400
        if (bestPhoto != null && bestPhoto.totalScore() >= 400) {
            level++;
        }

        // Shiny photo or many behaviors captured
        if (hasShinyPhoto || capturedBehaviors.size() >= 5) {
            level++;
        }

        this.researchLevel = Math.min(level, 5);
    }

    /**
     * Removes a photo from this entry.
     * Recalculates best photo and stats after removal.
     *
     * @param photoId The UUID of the photo to remove
     * @return true if a photo was removed, false otherwise
     */
    public boolean removePhoto(UUID photoId) {
        // Find and remove the photo
        boolean removed = allPhotos.removeIf(photo -> photo.photoId().equals(photoId));

        if (removed) {
            // Recalculate total photos
            totalPhotos = allPhotos.size();

            // If no photos remain, reset to unphotographed state
            if (allPhotos.isEmpty()) {
                // seen is left unchanged, so the species still counts as seen.
                photographed = false;
                bestPhoto = null;
                hasShinyPhoto = false;
                discoveredForms.clear();
                capturedBehaviors.clear();
                recordedBiomes.clear();
                researchLevel = 0;
            } else {
                // Recalculate best photo from remaining photos
                bestPhoto = null;
                hasShinyPhoto = false;
                discoveredForms.clear();
                capturedBehaviors.clear();
                recordedBiomes.clear();

                for (PhotoData photo : allPhotos) {
                    // Update best photo
                    if (bestPhoto == null || photo.totalScore() > bestPhoto.totalScore()) {
                        bestPhoto = photo;
                    }

                    // Update shiny status
                    if (photo.isShiny()) {
                        hasShinyPhoto = true;
                    }

                    // Update forms
                    if (photo.form() != null && !photo.form().isEmpty()) {
                        discoveredForms.add(photo.form());
                    } else {
                        discoveredForms.add("default");
                    }

                    // Update behaviors
                    capturedBehaviors.add(photo.poseType());
                    capturedBehaviors.add(photo.activity());

                    // Update biomes
                    recordedBiomes.add(photo.biome());
                }

                // Recalculate research level
                calculateResearchLevel();
            }
        }

        return removed;
    }

    /**
     * Check if this entry is complete (max research level reached).
     */
    public boolean isComplete() {
        return researchLevel >= 5;
    }

    // Getters
    public String getSpecies() { return species; }
    public boolean isSeen() { return seen; }
    public boolean isPhotographed() { return photographed; }
    public PhotoData getBestPhoto() { return bestPhoto; }
    /**
     * Returns a copy of the album. The set getters below return the live sets.
     */
    public List<PhotoData> getAllPhotos() { return new ArrayList<>(allPhotos); }
    public Set<String> getDiscoveredForms() { return discoveredForms; }
    public Set<String> getCapturedBehaviors() { return capturedBehaviors; }
    public Set<String> getRecordedBiomes() { return recordedBiomes; }
    public boolean hasShinyPhoto() { return hasShinyPhoto; }
    public int getTotalPhotos() { return totalPhotos; }
    public int getResearchLevel() { return researchLevel; }

    /**
     * Gets the best photo score for ranking.
     */
    public int getBestScore() {
        return bestPhoto != null ? bestPhoto.totalScore() : 0;
    }

    // Serialization to JSON
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("species", species);
        json.addProperty("seen", seen);
        json.addProperty("photographed", photographed);
        json.addProperty("hasShinyPhoto", hasShinyPhoto);
        json.addProperty("totalPhotos", totalPhotos);
        json.addProperty("researchLevel", researchLevel);

        // Omitted when null. fromJson accepts the key either absent or JSON null.
        if (bestPhoto != null) {
            json.add("bestPhoto", bestPhoto.toJson());
        }

        // Save ALL photos in the album
        JsonArray photosArray = new JsonArray();
        for (PhotoData photo : allPhotos) {
            photosArray.add(photo.toJson());
        }
        json.add("allPhotos", photosArray);

        // Arrays
        JsonArray formsArray = new JsonArray();
        for (String form : discoveredForms) {
            formsArray.add(form);
        }
        json.add("discoveredForms", formsArray);

        JsonArray behaviorsArray = new JsonArray();
        for (String behavior : capturedBehaviors) {
            behaviorsArray.add(behavior);
        }
        json.add("capturedBehaviors", behaviorsArray);

        JsonArray biomesArray = new JsonArray();
        for (String biome : recordedBiomes) {
            biomesArray.add(biome);
        }
        json.add("recordedBiomes", biomesArray);

        return json;
    }

    // Deserialization from JSON
    public static SnapdexEntry fromJson(JsonObject json) {
        String species = json.get("species").getAsString();
        SnapdexEntry entry = new SnapdexEntry(species);

        entry.seen = json.get("seen").getAsBoolean();
        entry.photographed = json.get("photographed").getAsBoolean();
        entry.hasShinyPhoto = json.get("hasShinyPhoto").getAsBoolean();
        entry.totalPhotos = json.get("totalPhotos").getAsInt();
        // The research level is loaded as stored, not recalculated.
        entry.researchLevel = json.get("researchLevel").getAsInt();

        if (json.has("bestPhoto") && !json.get("bestPhoto").isJsonNull()) {
            entry.bestPhoto = PhotoData.fromJson(json.getAsJsonObject("bestPhoto"));
        }

        // allPhotos is optional on load, but the three arrays below must be present.
        if (json.has("allPhotos")) {
            JsonArray photosArray = json.getAsJsonArray("allPhotos");
            for (int i = 0; i < photosArray.size(); i++) {
                // Loaded bestPhoto and album photos are separate objects. removePhoto matches by
                // photoId, so this does not affect removal.
                entry.allPhotos.add(PhotoData.fromJson(photosArray.get(i).getAsJsonObject()));
            }
        }

        JsonArray formsArray = json.getAsJsonArray("discoveredForms");
        for (int i = 0; i < formsArray.size(); i++) {
            entry.discoveredForms.add(formsArray.get(i).getAsString());
        }

        JsonArray behaviorsArray = json.getAsJsonArray("capturedBehaviors");
        for (int i = 0; i < behaviorsArray.size(); i++) {
            entry.capturedBehaviors.add(behaviorsArray.get(i).getAsString());
        }

        JsonArray biomesArray = json.getAsJsonArray("recordedBiomes");
        for (int i = 0; i < biomesArray.size(); i++) {
            entry.recordedBiomes.add(biomesArray.get(i).getAsString());
        }

        return entry;
    }
}
