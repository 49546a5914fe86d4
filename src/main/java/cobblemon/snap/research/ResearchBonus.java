package cobblemon.snap.research;

import cobblemon.snap.data.PlayerSnapData;

/**
 * Calculates bonuses based on Snapdex progress.
 * As players photograph more species, they unlock quality-of-life improvements.
 */
public enum ResearchBonus {
    /**
     * requiredSpecies counts photographed species, and a tier unlocks at that count or above. For
     * example, 25 species unlocks both CATCH_RATE_1 and CATCH_RATE_2.
     */
    CATCH_RATE_1("catch_rate_1", 10, "5% catch rate bonus", 0.05f),
    CATCH_RATE_2("catch_rate_2", 25, "10% catch rate bonus", 0.10f),
    CATCH_RATE_3("catch_rate_3", 50, "15% catch rate bonus", 0.15f),

    /**
     * The handler applies this as a multiplier of 1 + bonus. So 0.25 gives x1.25 and 1.0 doubles
     * the odds.
     */
    SHINY_ODDS_1("shiny_odds_1", 15, "Slightly increased shiny odds", 0.25f),
    SHINY_ODDS_2("shiny_odds_2", 35, "Moderately increased shiny odds", 0.5f),
    SHINY_ODDS_3("shiny_odds_3", 75, "Significantly increased shiny odds", 1.0f),

    /**
     * These entries carry a zero bonusValue and act only as unlock checks through the has methods.
     */
    IV_VISIBILITY_1("iv_visibility_1", 20, "See IV range in summary", 0f),
    IV_VISIBILITY_2("iv_visibility_2", 45, "See exact IVs in summary", 0f),

    NATURE_HINT("nature_hint", 30, "See nature before capture", 0f),
    HABITAT_LOCATOR("habitat_locator", 40, "Show spawn locations on map", 0f);

    private final String id;
    private final int requiredSpecies;
    private final String description;
    private final float bonusValue;

    ResearchBonus(String id, int requiredSpecies, String description, float bonusValue) {
        this.id = id;
        this.requiredSpecies = requiredSpecies;
        this.description = description;
        this.bonusValue = bonusValue;
    }

    public String getId() { return id; }
    public int getRequiredSpecies() { return requiredSpecies; }
    public String getDescription() { return description; }
    public float getBonusValue() { return bonusValue; }

    public boolean isUnlockedFor(PlayerSnapData data) {
        return data.getSpeciesPhotographed() >= requiredSpecies;
    }

    public static ResearchBonus fromId(String id) {
        for (ResearchBonus bonus : values()) {
            if (bonus.id.equals(id)) {
                return bonus;
            }
        }
        // An unknown id returns null, not an exception.
        return null;
    }

    /**
     * Get the catch rate bonus of the highest unlocked tier for a player.
     * @return Catch rate bonus (0.0 to 0.15)
     */
    public static float getTotalCatchRateBonus(PlayerSnapData data) {
        float total = 0f;

        // Tiers do not stack: the highest unlocked tier is chosen, checking from the top down.
        // With 30 species the result is 0.10, not 0.15.
        if (CATCH_RATE_3.isUnlockedFor(data)) {
            total = CATCH_RATE_3.bonusValue;
        } else if (CATCH_RATE_2.isUnlockedFor(data)) {
            total = CATCH_RATE_2.bonusValue;
        } else if (CATCH_RATE_1.isUnlockedFor(data)) {
            total = CATCH_RATE_1.bonusValue;
        }

        return total;
    }

    /**
     * Get the shiny odds bonus of the highest unlocked tier for a player.
     * @return Shiny odds bonus (0.0 to 1.0)
     */
    public static float getTotalShinyBonus(PlayerSnapData data) {
        float total = 0f;

        if (SHINY_ODDS_3.isUnlockedFor(data)) {
            total = SHINY_ODDS_3.bonusValue;
        } else if (SHINY_ODDS_2.isUnlockedFor(data)) {
            total = SHINY_ODDS_2.bonusValue;
        } else if (SHINY_ODDS_1.isUnlockedFor(data)) {
            total = SHINY_ODDS_1.bonusValue;
        }

        return total;
    }

    /**
     * Check if player has a specific IV visibility level unlocked.
     */
    public static boolean hasIVVisibility(PlayerSnapData data, int level) {
        // Any level above 2 is treated as 2. A level of 0 or below always returns false.
        if (level >= 2) {
            return IV_VISIBILITY_2.isUnlockedFor(data);
        } else if (level >= 1) {
            return IV_VISIBILITY_1.isUnlockedFor(data);
        }
        return false;
    }

    /**
     * Check if player can see nature hints.
     */
    public static boolean hasNatureHint(PlayerSnapData data) {
        return NATURE_HINT.isUnlockedFor(data);
    }

    /**
     * Check if player has habitat locator unlocked.
     */
    public static boolean hasHabitatLocator(PlayerSnapData data) {
        return HABITAT_LOCATOR.isUnlockedFor(data);
    }
}
