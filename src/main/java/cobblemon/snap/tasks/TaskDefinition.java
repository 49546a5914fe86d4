/*
 * A task's id, texts, trigger and reward.
 */
package cobblemon.snap.tasks;

/**
 * A task as defined by the built-in list or a datapack file.
 */
public record TaskDefinition(String id, String title, String description, TaskTrigger trigger, TaskReward reward) {

    /**
     * Getter-style accessors alongside the record's own; TaskHandler and the tests call these.
     */
    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public TaskTrigger getTrigger() { return trigger; }
    public TaskReward getReward() { return reward; }
}
