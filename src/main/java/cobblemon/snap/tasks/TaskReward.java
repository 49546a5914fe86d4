/*
 * A task's reward: item stacks plus an amount of CobbleDollars.
 */
package cobblemon.snap.tasks;

import java.math.BigInteger;
import java.util.List;

/**
 * What a completed task gives: items and CobbleDollars.
 */
public record TaskReward(List<ItemReward> itemRewards, BigInteger cobbleDollars) {

    public List<ItemReward> getItemRewards() { return itemRewards; }
    /**
     * BigInteger holds an amount without overflow, even beyond the range of long.
     */
    public BigInteger getCobbleDollars() { return cobbleDollars; }

    /**
     * A stack of one item.
     */
    public record ItemReward(String itemId, int count) {

        public String getItemId() { return itemId; }
        public int getCount() { return count; }
    }
}
