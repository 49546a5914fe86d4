/*
 * The kinds of event a task can count; TaskHandler.updateCompletionPercent acts on
 * COMPLETE_PERCENT.
 */
package cobblemon.snap.tasks;

/**
 * What a task counts.
 */
public enum TaskTriggerType {
    PHOTO_ANY,
    PHOTO_SHINY,
    PHOTO_LEGENDARY,
    PHOTO_MEGA,
    PHOTO_DYNAMAX,
    PHOTO_GIGANTAMAX,
    PHOTO_SLEEPING,
    PHOTO_POSE,
    PHOTO_ACTIVITY,
    COMPLETE_PERCENT
}
