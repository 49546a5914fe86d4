/*
 * Helpers that build photos with fixed fields, fill player data through recordPhoto, and write
 * datapack files into a world folder the way the server reads them.
 */
package cobblemon.snap;

import cobblemon.snap.data.PhotoData;
import cobblemon.snap.data.PlayerSnapData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * Photos, Snapdex data and datapack files for the tests.
 */
public final class SnapFixtures {

    private SnapFixtures() {}

    public static PhotoData photo(String species, int score) {
        // Only the id and the given species and score vary; form is null, shiny is false and the
        // timestamp is 1.
        return new PhotoData(UUID.randomUUID(), species, null, "STAND", "POKEMON_HERD", "minecraft:plains", false, score, 1L);
    }

    /** Records two photos that bring the species to research level 5. */
    public static void completeSpecies(PlayerSnapData data, String species) {
        // The two photos differ in shiny, pose, activity and biome; together they reach level 5.
        data.recordPhoto(new PhotoData(UUID.randomUUID(), species, null, "STAND", "POKEMON_HERD", "minecraft:plains", true, 500, 1L));
        data.recordPhoto(new PhotoData(UUID.randomUUID(), species, null, "WALK", "POKEMON_SLEEPING", "minecraft:forest", false, 100, 2L));
    }

    /** Records one photo each of that many species. */
    public static PlayerSnapData photographSpecies(PlayerSnapData data, int count) {
        for (int i = 0; i < count; i++) {
            // The names "species0", "species1" and so on are distinct, so count species each get
            // one photo scored 100.
            data.recordPhoto(photo("species" + i, 100));
        }
        return data;
    }

    /** Writes datapacks/{pack}/data/{namespace}/{path} under the world, with the pack's pack.mcmeta. */
    public static void writeDatapackFile(Path world, String pack, String namespace, String path, String content) throws IOException {
        Path packFolder = world.resolve("datapacks").resolve(pack);
        Path file = packFolder.resolve("data").resolve(namespace).resolve(path);
        Files.createDirectories(file.getParent());
        // pack.mcmeta is rewritten on every call, so several files in one pack share a single
        // pack.mcmeta.
        Files.writeString(packFolder.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 48, \"description\": \"test\"}}");
        Files.writeString(file, content);
    }
}
