/*
 * Maps an integer score to one of five ranks by inclusive score ranges, each rank carrying a color
 * value and a display name.
 */
package cobblemon.snap.scoring;

public enum ScoreRank {
    BRONZE(0, 199, 0xCD7F32, "Bronze"),
    SILVER(200, 399, 0xC0C0C0, "Silver"),
    GOLD(400, 599, 0xFFD700, "Gold"),
    PLATINUM(600, 799, 0xE5E4E2, "Platinum"),
    /**
     * The upper bound of Integer.MAX_VALUE lets every score of 800 or more match this rank.
     */
    DIAMOND(800, Integer.MAX_VALUE, 0xB9F2FF, "Diamond");

    private final int minScore;
    private final int maxScore;
    private final int color;
    private final String displayName;

    ScoreRank(int minScore, int maxScore, int color, String displayName) {
        this.minScore = minScore;
        this.maxScore = maxScore;
        this.color = color;
        this.displayName = displayName;
    }

    public int getMinScore() {
        return minScore;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public int getColor() {
        return color;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Checks ranks in declaration order and returns the first whose inclusive range holds the
     * score, so 450 gives GOLD (400 to 599). Negative scores match no range and fall back to
     * BRONZE.
     */
    public static ScoreRank fromScore(int score) {
        for (ScoreRank rank : values()) {
            if (score >= rank.minScore && score <= rank.maxScore) {
                return rank;
            }
        }
        return BRONZE;
    }
}
