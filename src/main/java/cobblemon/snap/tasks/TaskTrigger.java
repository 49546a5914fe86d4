/*
 * A task's completion condition.
 */
package cobblemon.snap.tasks;

/**
 * What completes a task: a trigger type, an optional target (pose or activity name), the amount
 * needed and an optional item id.
 */
public record TaskTrigger(TaskTriggerType type, String target, int amount, String itemId) {

    public TaskTriggerType getType() { return type; }
    public String getTarget() { return target; }
    public int getAmount() { return amount; }
    public String getItemId() { return itemId; }
}
