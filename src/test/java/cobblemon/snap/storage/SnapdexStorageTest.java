/*
 * Drives SnapdexStorage end to end against a temporary world folder: recording photos into the
 * cached player data, the figures derived for each Snapdex entry, the JSON file written under the
 * world, and a reload after the cache is cleared. Mixed spellings such as Pikachu, PIKACHU and
 * pikachu show that species are matched without regard to case. A second test calls PlayerSnapData
 * directly to show that research unlocks follow the count of distinct species, not of photos.
 */
package cobblemon.snap.storage;

import cobblemon.snap.data.PhotoData;
import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.data.SnapdexEntry;
import cobblemon.snap.tasks.TaskProgress;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static cobblemon.snap.SnapFixtures.photo;
import static org.junit.jupiter.api.Assertions.*;

class SnapdexStorageTest {

    @Test
    void recordsPhotosAndReadsThemBackAfterClearCache(@TempDir Path world) {
        SnapdexStorage storage = new SnapdexStorage();
        // Player files land under this folder, as the file check further down shows.
        storage.setCurrentWorld(UUID.randomUUID(), "world", world);
        UUID player = UUID.randomUUID();
        PhotoData first = new PhotoData(UUID.randomUUID(), "Pikachu", null, "STAND", "POKEMON_HERD", "minecraft:plains", false, 300, 1000L);
        PhotoData best = new PhotoData(UUID.randomUUID(), "pikachu", "alolan", "WALK", "POKEMON_SLEEPING", "minecraft:forest", true, 650, 2000L);
        PhotoData eevee = new PhotoData(UUID.randomUUID(), "Eevee", "", "SLEEP", "POKEMON_SLEEPING", "minecraft:plains", false, 150, 3000L);

        assertTrue(storage.isNewSpeciesPhoto(player, "Pikachu"));
        storage.recordPhoto(player, first);
        // After Pikachu is recorded, PIKACHU is no longer new, because lookups ignore case.
        assertFalse(storage.isNewSpeciesPhoto(player, "PIKACHU"));
        // A high score must be strictly higher: 301 beats the recorded 300, and 300 does not.
        assertTrue(storage.isNewHighScore(player, "pikachu", 301));
        assertFalse(storage.isNewHighScore(player, "pikachu", 300));
        storage.recordPhoto(player, best);
        storage.recordPhoto(player, eevee);
        storage.markSpeciesSeen(player, "Eevee");
        // EEVEE repeats Eevee in another case and counts once; getSpeciesSeen below expects 2.
        storage.markSpeciesSeen(player, "EEVEE");
        storage.markSpeciesSeen(player, "Bulbasaur");
        PlayerSnapData data = storage.getPlayerSnapData(player);
        // No storage call but clearCache follows this put, yet the reload finds this progress, so
        // clearing the cache keeps what was put here.
        data.getTaskProgress().put("photo_any_5", new TaskProgress("photo_any_5", 3, true, false));

        SnapdexEntry pikachu = data.getSnapdexEntry("Pikachu");
        assertEquals(List.of(first, best), pikachu.getAllPhotos());
        assertEquals(best, pikachu.getBestPhoto());
        // The first photo's null form is recorded as "default", next to the second photo's
        // "alolan".
        assertEquals(Set.of("default", "alolan"), pikachu.getDiscoveredForms());
        assertEquals(Set.of("STAND", "POKEMON_HERD", "WALK", "POKEMON_SLEEPING"), pikachu.getCapturedBehaviors());
        assertEquals(Set.of("minecraft:plains", "minecraft:forest"), pikachu.getRecordedBiomes());
        // Two photos, two forms, four behaviours and two biomes give research level 5 here; the
        // single Eevee photo gives 1.
        assertEquals(5, pikachu.getResearchLevel());
        assertEquals(1, data.getResearchLevel("eevee"));
        assertEquals(3, data.getTotalPhotos());
        assertEquals(2, data.getSpeciesPhotographed());
        assertEquals(2, data.getSpeciesSeen());
        // Data for each player is kept at <world>/cobblemon_snap/data/<player uuid>/snapdex.json.
        assertTrue(Files.isRegularFile(world.resolve("cobblemon_snap/data/" + player + "/snapdex.json")));

        storage.clearCache();
        PlayerSnapData reloaded = storage.getPlayerSnapData(player);
        // A different object shows the data came back from disk, not from the old cache.
        assertNotSame(data, reloaded);
        assertEquals(List.of(first, best), reloaded.getSnapdexEntry("pikachu").getAllPhotos());
        assertEquals(best, reloaded.getBestPhoto("Pikachu"));
        assertEquals(List.of(eevee), reloaded.getSnapdexEntry("eevee").getAllPhotos());
        assertEquals(Set.of("default", "alolan"), reloaded.getSnapdexEntry("pikachu").getDiscoveredForms());
        assertEquals(5, reloaded.getResearchLevel("pikachu"));
        assertTrue(reloaded.hasSeen("bulbasaur"));
        // The last timestamp is the newest photo's, Eevee's 3000.
        assertEquals(List.of(3, 2, 2, 3000L), List.of(reloaded.getTotalPhotos(), reloaded.getSpeciesPhotographed(),
            reloaded.getSpeciesSeen(), reloaded.getLastPhotoTimestamp()));
        TaskProgress progress = reloaded.getTaskProgress().get("photo_any_5");
        assertEquals(3, progress.getProgress());
        assertTrue(progress.canClaimReward());
    }

    @Test
    void unlocksResearchAtSpeciesMilestonesOnly() {
        PlayerSnapData data = new PlayerSnapData(UUID.randomUUID());
        for (int i = 0; i < 9; i++) {
            data.recordPhoto(photo("species" + i, 100));
        }
        // This is the tenth photo but a repeat of species0, and nothing unlocks, so unlocks count
        // distinct species.
        data.recordPhoto(photo("species0", 100));
        assertEquals(Set.of(), data.getUnlockedResearch());
        // The tenth distinct species unlocks catch_rate_1; the fifteenth, below, adds
        // shiny_odds_1.
        data.recordPhoto(photo("species9", 100));
        assertEquals(Set.of("catch_rate_1"), data.getUnlockedResearch());
        for (int i = 10; i < 15; i++) {
            data.recordPhoto(photo("species" + i, 100));
        }
        assertEquals(Set.of("catch_rate_1", "shiny_odds_1"), data.getUnlockedResearch());
        assertTrue(data.hasResearchUnlock("shiny_odds_1"));
    }
}
