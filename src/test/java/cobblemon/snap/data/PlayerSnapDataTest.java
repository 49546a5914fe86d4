/*
 * Tests PlayerSnapData's figures and lookups and SnapdexEntry's research levels, tracing how each
 * photo changes an entry and how removing photos recomputes it. Also checks ScoreRank's
 * boundaries.
 */
package cobblemon.snap.data;

import cobblemon.snap.scoring.ScoreRank;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static cobblemon.snap.SnapFixtures.completeSpecies;
import static cobblemon.snap.SnapFixtures.photo;
import static org.junit.jupiter.api.Assertions.*;

class PlayerSnapDataTest {

    @Test
    void givesSnapdexFiguresAndScoreRanks() {
        PlayerSnapData data = new PlayerSnapData(UUID.randomUUID());
        // Data with no entries gives a completion of 0 and no global best photo.
        assertEquals(0, data.getCompletionPercentage());
        assertNull(data.getGlobalBestPhoto());

        completeSpecies(data, "Bulbasaur");
        PhotoData best = photo("Charmander", 720);
        data.recordPhoto(best);
        data.markSpeciesSeen("Squirtle");

        // The percentage comes to 33 with Bulbasaur complete, Charmander photographed once and
        // Squirtle only seen.
        assertEquals(33, data.getCompletionPercentage());
        assertEquals(best, data.getGlobalBestPhoto());
        // Species lookups ignore case. A species that is only seen, or not recorded at all, has
        // research level 0.
        assertEquals(5, data.getResearchLevel("BULBASAUR"));
        assertEquals(2, data.getResearchLevel("charmander"));
        assertEquals(0, data.getResearchLevel("squirtle"));
        assertEquals(0, data.getResearchLevel("mew"));

        // Any score below 200, negative ones included, is BRONZE; 200 is SILVER, 450 is GOLD, 799
        // is PLATINUM and 5000 is DIAMOND.
        assertEquals(ScoreRank.BRONZE, ScoreRank.fromScore(-5));
        assertEquals(ScoreRank.BRONZE, ScoreRank.fromScore(199));
        assertEquals(ScoreRank.SILVER, ScoreRank.fromScore(200));
        assertEquals(ScoreRank.GOLD, ScoreRank.fromScore(450));
        assertEquals(ScoreRank.PLATINUM, ScoreRank.fromScore(799));
        assertEquals(ScoreRank.DIAMOND, ScoreRank.fromScore(5000));
    }

    @Test
    void researchLevelCountsEachCriterionOnce() {
        // A first photo scoring 450 gives level 2, and a second photo with only a new pose gives
        // 3. A third photo with a new pose, activity and biome brings the entry to 5, which makes
        // it complete.
        SnapdexEntry entry = new SnapdexEntry("eevee");
        entry.recordPhoto(new PhotoData(UUID.randomUUID(), "eevee", null, "a", "b", "plains", false, 450, 1L));
        assertEquals(2, entry.getResearchLevel());
        entry.recordPhoto(new PhotoData(UUID.randomUUID(), "eevee", null, "c", "b", "plains", false, 10, 2L));
        assertEquals(3, entry.getResearchLevel());
        entry.recordPhoto(new PhotoData(UUID.randomUUID(), "eevee", null, "d", "e", "forest", false, 10, 3L));
        assertEquals(5, entry.getResearchLevel());
        assertTrue(entry.isComplete());
    }

    @Test
    void removePhotoRecomputesTheEntry() {
        SnapdexEntry entry = new SnapdexEntry("pikachu");
        entry.markSeen();
        PhotoData shinyBest = new PhotoData(UUID.randomUUID(), "pikachu", "alolan", "STAND", "HERD", "forest", true, 900, 1L);
        PhotoData plain = new PhotoData(UUID.randomUUID(), "pikachu", null, "WALK", "HERD", "plains", false, 120, 2L);
        entry.recordPhoto(shinyBest);
        entry.recordPhoto(plain);

        // Removing an unknown id returns false and leaves both photos in place.
        assertFalse(entry.removePhoto(UUID.randomUUID()));
        assertEquals(2, entry.getTotalPhotos());

        // Removing the shiny best photo recomputes everything from the remaining photo: it becomes
        // the best, the entry has no shiny, its null form counts as "default", its pose and
        // activity become the behaviours, and the level drops to 1.
        assertTrue(entry.removePhoto(shinyBest.photoId()));
        assertEquals(List.of(plain), entry.getAllPhotos());
        assertEquals(plain, entry.getBestPhoto());
        assertFalse(entry.hasShinyPhoto());
        assertEquals(Set.of("default"), entry.getDiscoveredForms());
        assertEquals(Set.of("WALK", "HERD"), entry.getCapturedBehaviors());
        assertEquals(Set.of("plains"), entry.getRecordedBiomes());
        assertEquals(1, entry.getResearchLevel());

        // Removing the last photo clears the photographed state but keeps the species seen,
        // leaving no best photo, a score of 0 and level 0.
        assertTrue(entry.removePhoto(plain.photoId()));
        assertFalse(entry.isPhotographed());
        assertTrue(entry.isSeen());
        assertNull(entry.getBestPhoto());
        assertEquals(0, entry.getBestScore());
        assertEquals(0, entry.getResearchLevel());
    }
}
