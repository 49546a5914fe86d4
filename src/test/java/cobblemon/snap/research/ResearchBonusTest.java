/*
 * Checks research bonuses and unlocks against the number of species a player has photographed,
 * with data built by the SnapFixtures photographSpecies helper. Some counts sit just below and
 * exactly at a step, such as 9 and 10 for the first catch-rate bonus, 14 and 15 for the first
 * shiny bonus, and 29 and 30 for the nature hint. Floats are compared exactly, so the methods must
 * return these literal values.
 */
package cobblemon.snap.research;

import cobblemon.snap.data.PlayerSnapData;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import static cobblemon.snap.SnapFixtures.photographSpecies;
import static org.junit.jupiter.api.Assertions.*;

class ResearchBonusTest {

    /**
     * A fresh random UUID per call keeps every fixture independent of the others.
     */
    private static PlayerSnapData withSpecies(int count) {
        return photographSpecies(new PlayerSnapData(UUID.randomUUID()), count);
    }

    @Test
    void catchRateTakesTheHighestUnlockedTier() {
        assertEquals(0f, ResearchBonus.getTotalCatchRateBonus(withSpecies(9)));
        assertEquals(0.05f, ResearchBonus.getTotalCatchRateBonus(withSpecies(10)));
        assertEquals(0.10f, ResearchBonus.getTotalCatchRateBonus(withSpecies(30)));
        assertEquals(0.15f, ResearchBonus.getTotalCatchRateBonus(withSpecies(50)));
    }

    @Test
    void shinyBonusTakesTheHighestUnlockedTier() {
        assertEquals(0f, ResearchBonus.getTotalShinyBonus(withSpecies(14)));
        assertEquals(0.25f, ResearchBonus.getTotalShinyBonus(withSpecies(15)));
        assertEquals(0.5f, ResearchBonus.getTotalShinyBonus(withSpecies(35)));
        assertEquals(1.0f, ResearchBonus.getTotalShinyBonus(withSpecies(75)));
    }

    @Test
    void unlockChecksFollowTheSpeciesCount() {
        PlayerSnapData twenty = withSpecies(20);
        // At 20 species, IV visibility level 1 is unlocked and level 2 is not.
        assertTrue(ResearchBonus.hasIVVisibility(twenty, 1));
        assertFalse(ResearchBonus.hasIVVisibility(twenty, 2));
        // Level 0 is reported as not visible even while level 1 is, so callers cannot treat 0 as
        // "always on".
        assertFalse(ResearchBonus.hasIVVisibility(twenty, 0));
        assertFalse(ResearchBonus.hasNatureHint(withSpecies(29)));
        assertTrue(ResearchBonus.hasNatureHint(withSpecies(30)));
        PlayerSnapData fortyFive = withSpecies(45);
        assertTrue(ResearchBonus.hasIVVisibility(fortyFive, 3));
        assertTrue(ResearchBonus.hasHabitatLocator(fortyFive));
        // The locator is off at 39 species and on at 45.
        assertFalse(ResearchBonus.hasHabitatLocator(withSpecies(39)));
        assertEquals(ResearchBonus.NATURE_HINT, ResearchBonus.fromId("nature_hint"));
        // An unknown id gives null rather than throwing.
        assertNull(ResearchBonus.fromId("unknown"));
    }
}
