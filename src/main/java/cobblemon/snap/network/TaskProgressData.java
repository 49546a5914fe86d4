/*
 * One task's progress for the wire: the id, the count, then the two flags.
 */
package cobblemon.snap.network;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The network form of a TaskProgress.
 */
public record TaskProgressData(String taskId, int progress, boolean completed, boolean rewardClaimed) {

    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(taskId);
        buf.writeInt(progress);
        buf.writeBoolean(completed);
        buf.writeBoolean(rewardClaimed);
    }

    public static TaskProgressData read(FriendlyByteBuf buf) {
        // The arguments are evaluated left to right, so the reads follow write's order.
        return new TaskProgressData(buf.readUtf(), buf.readInt(), buf.readBoolean(), buf.readBoolean());
    }
}
