/*
 * Works on the task progress stored in a player's data through the shared storage.
 * updateCompletionPercent writes to that progress, while buildTaskProgressPayloads only reads it,
 * so calling the first before the second sends up-to-date percentages. Both follow the order of
 * TaskRegistry.getTasks().
 */
package cobblemon.snap.tasks;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.network.TaskProgressData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * Moves a player's task progress and builds what is sent of it.
 */
public final class TaskHandler {

    private TaskHandler() {}

    /**
     * The player's COMPLETE_PERCENT tasks take the current completion percentage as their progress,
     * and are marked completed once it reaches their amount.
     */
    public static void updateCompletionPercent(ServerPlayer player) {
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.getUUID());
        // The percentage is read once and applied to every matching task.
        int percent = data.getCompletionPercentage();
        for (TaskDefinition task : TaskRegistry.getTasks()) {
            if (task.getTrigger().getType() != TaskTriggerType.COMPLETE_PERCENT) {
                continue;
            }
            // The first update for a task creates and stores its progress entry, keyed by the task
            // id.
            TaskProgress progress = data.getTaskProgress().computeIfAbsent(task.getId(), TaskProgress::new);
            progress.setProgress(percent);
            // For example, with an amount of 50, a player at 33 percent gets progress 33 and stays
            // incomplete, and one at 50 is marked completed. Nothing here ever clears completion.
            if (percent >= task.getTrigger().getAmount()) {
                progress.markCompleted();
            }
        }
    }

    /**
     * One entry for each loaded task, in the same order: the player's progress, or none yet.
     */
    public static List<TaskProgressData> buildTaskProgressPayloads(ServerPlayer player) {
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.getUUID());
        List<TaskProgressData> payloads = new ArrayList<>();
        for (TaskDefinition task : TaskRegistry.getTasks()) {
            // getOrDefault leaves the map unchanged, so building payloads never adds entries. A
            // fresh default is built on every pass, even when stored progress exists.
            TaskProgress progress = data.getTaskProgress().getOrDefault(task.getId(), new TaskProgress(task.getId()));
            payloads.add(new TaskProgressData(progress.getTaskId(), progress.getProgress(),
                progress.isCompleted(), progress.isRewardClaimed()));
        }
        return payloads;
    }
}
