package cobblemon.snap.tasks;

import java.util.Objects;

/**
 * Tracks progress for a single task.
 */
public class TaskProgress {

    private final String taskId;
    private int progress;
    private boolean completed;
    private boolean rewardClaimed;

    /**
     * Creates a new task progress tracker.
     *
     * @param taskId The task identifier.
     */
    public TaskProgress(String taskId) {
        this(taskId, 0, false, false);
    }

    /**
     * Creates a task progress with existing values.
     *
     * @param taskId The task identifier.
     * @param progress Current progress.
     * @param completed Whether the task is completed.
     * @param rewardClaimed Whether the reward has been claimed.
     */
    public TaskProgress(String taskId, int progress, boolean completed, boolean rewardClaimed) {
        this.taskId = Objects.requireNonNull(taskId, "taskId");
        // Negative values are clamped, so -5 is stored as 0.
        this.progress = Math.max(0, progress);
        this.completed = completed;
        this.rewardClaimed = rewardClaimed;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isRewardClaimed() {
        return rewardClaimed;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
    }

    /**
     * Zero or negative amounts are ignored, so this never lowers progress. Very large sums can
     * overflow past Integer.MAX_VALUE.
     */
    public void incrementProgress(int amount) {
        if (amount > 0) {
            this.progress += amount;
        }
    }

    /**
     * Neither this nor markRewardClaimed checks progress or completion. Callers must enforce that
     * order.
     */
    public void markCompleted() {
        this.completed = true;
    }

    public void markRewardClaimed() {
        this.rewardClaimed = true;
    }

    /**
     * Checks if the reward can be claimed (completed but reward not yet claimed).
     */
    public boolean canClaimReward() {
        return completed && !rewardClaimed;
    }
}
