/*
 * A photo's record together with its JSON form. toJson and fromJson use the same keys, so a photo
 * survives a round trip; species, form, pose, activity and biome may be null, while the id must
 * not be.
 */
package cobblemon.snap.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * One photo of a Pokémon: what was in it, where, and its score.
 */
public record PhotoData(
    UUID photoId,
    String species,
    String form,
    String poseType,
    String activity,
    String biome,
    boolean isShiny,
    int totalScore,
    long timestamp
) {

    /**
     * Writes every field. A null string is written as JSON null.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // photoId must not be null, or toString throws here.
        json.addProperty("photoId", photoId.toString());
        json.addProperty("species", species);
        json.addProperty("form", form);
        json.addProperty("poseType", poseType);
        json.addProperty("activity", activity);
        json.addProperty("biome", biome);
        json.addProperty("isShiny", isShiny);
        json.addProperty("totalScore", totalScore);
        json.addProperty("timestamp", timestamp);
        return json;
    }

    /**
     * Reads a photo written by toJson.
     */
    public static PhotoData fromJson(JsonObject json) {
        // The photoId, isShiny, totalScore and timestamp keys are required: if one is missing,
        // json.get returns null and the chained call throws NullPointerException.
        return new PhotoData(
            UUID.fromString(json.get("photoId").getAsString()),
            readString(json, "species"),
            readString(json, "form"),
            readString(json, "poseType"),
            readString(json, "activity"),
            readString(json, "biome"),
            json.get("isShiny").getAsBoolean(),
            json.get("totalScore").getAsInt(),
            json.get("timestamp").getAsLong()
        );
    }

    /**
     * A missing key and a JSON null both come back as null, so a null field round-trips. For
     * example, form null is written as "form": null and read back as null.
     */
    private static String readString(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
