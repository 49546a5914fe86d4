/*
 * Holds the list of photo tasks that the rest of the mod reads. The list is either a fixed
 * built-in set or tasks parsed from JSON resources found on the server. reloadFromServer reads the
 * task JSON files in a stable order and passes each parsed document to parseTaskRoot.
 * parseTaskRoot handles single objects and arrays and drops repeated ids, and parseTask builds
 * each definition through parseTrigger, parseReward and the small read helpers. The only shared
 * state is loadedTasks: a reload replaces it in one write, and getTasks returns whatever list is
 * current. When no file yields a valid task, the built-in list is put back, so the published list
 * is never empty.
 */
package cobblemon.snap.tasks;

import cobblemon.snap.CobblemonSnap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;

/**
 * All members are static and the class cannot be instantiated. The task list is read through
 * getTasks and swapped by reloadFromServer.
 */
public final class TaskRegistry {
    
    /**
     * Built-in tasks, used at startup and whenever no custom JSON produces a task; List.of makes
     * the list unmodifiable. Every trigger here passes null as its fourth argument. Only the
     * PHOTO_POSE and PHOTO_ACTIVITY entries set a target string, such as "STAND" or
     * "POKEMON_HERD". The third argument is the amount, paired in the texts with a photo count (5
     * photos) or, for COMPLETE_PERCENT, a percentage (10 for 10%). photo_any_pose_10 and
     * photo_group_20 use the same PHOTO_ANY trigger as the photo_any_* tasks and differ only in
     * amount.
     */
    private static final List<TaskDefinition> TASKS = List.of(
            new TaskDefinition(
                    "photo_any_5",
                    "First Snapshots",
                    "Take 5 photos of any Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_ANY, null, 5, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:poke_ball", 10)), BigInteger.valueOf(250))
            ),
            new TaskDefinition(
                    "photo_any_15",
                    "Snapdex Scout",
                    "Take 15 photos of any Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_ANY, null, 15, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:great_ball", 8)), BigInteger.valueOf(500))
            ),
            new TaskDefinition(
                    "photo_any_30",
                    "Field Photographer",
                    "Take 30 photos of any Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_ANY, null, 30, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:ultra_ball", 6)), BigInteger.valueOf(800))
            ),
            new TaskDefinition(
                    "photo_any_60",
                    "Snapdex Veteran",
                    "Take 60 photos of any Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_ANY, null, 60, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:exp_candy_l", 5)), BigInteger.valueOf(1200))
            ),
            new TaskDefinition(
                    "photo_shiny_1",
                    "Shiny Spark",
                    "Photograph a shiny Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_SHINY, null, 1, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:shiny_charm", 1)), BigInteger.valueOf(1000))
            ),
            new TaskDefinition(
                    "photo_shiny_3",
                    "Shiny Hunter",
                    "Photograph 3 shiny Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_SHINY, null, 3, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:exp_candy_xl", 3),
                            new TaskReward.ItemReward("cobblemon:rare_candy", 2)
                    ), BigInteger.valueOf(2000))
            ),
            new TaskDefinition(
                    "photo_legendary_1",
                    "Legendary Moment",
                    "Photograph a legendary or mythical Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_LEGENDARY, null, 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:master_ball", 1),
                            new TaskReward.ItemReward("cobblemon:rare_candy", 3)
                    ), BigInteger.valueOf(1500))
            ),
            new TaskDefinition(
                    "photo_legendary_3",
                    "Legendary Collection",
                    "Photograph 3 legendary or mythical Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_LEGENDARY, null, 3, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:ability_capsule", 2),
                            new TaskReward.ItemReward("cobblemon:exp_candy_xl", 5)
                    ), BigInteger.valueOf(3000))
            ),
            new TaskDefinition(
                    "photo_mega_1",
                    "Mega Moment",
                    "Photograph a Mega Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_MEGA, null, 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:pp_up", 3),
                            new TaskReward.ItemReward("cobblemon:exp_candy_l", 4)
                    ), BigInteger.valueOf(1200))
            ),
            new TaskDefinition(
                    "photo_mega_3",
                    "Mega Portfolio",
                    "Photograph 3 Mega Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_MEGA, null, 3, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:pp_max", 2),
                            new TaskReward.ItemReward("cobblemon:rare_candy", 3)
                    ), BigInteger.valueOf(2400))
            ),
            new TaskDefinition(
                    "photo_dynamax_1",
                    "Dynamax Snapshot",
                    "Photograph a Dynamax Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_DYNAMAX, null, 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:choice_band", 1),
                            new TaskReward.ItemReward("cobblemon:exp_candy_l", 3)
                    ), BigInteger.valueOf(1400))
            ),
            new TaskDefinition(
                    "photo_dynamax_3",
                    "Dynamax Chronicle",
                    "Photograph 3 Dynamax Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_DYNAMAX, null, 3, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:choice_specs", 1),
                            new TaskReward.ItemReward("cobblemon:rare_candy", 4)
                    ), BigInteger.valueOf(2600))
            ),
            new TaskDefinition(
                    "photo_gigantamax_1",
                    "Gigantamax Snapshot",
                    "Photograph a Gigantamax Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_GIGANTAMAX, null, 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:choice_scarf", 1),
                            new TaskReward.ItemReward("cobblemon:bottle_cap", 2)
                    ), BigInteger.valueOf(2000))
            ),
            new TaskDefinition(
                    "photo_gigantamax_3",
                    "Gigantamax Chronicle",
                    "Photograph 3 Gigantamax Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_GIGANTAMAX, null, 3, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:gold_bottle_cap", 1),
                            new TaskReward.ItemReward("cobblemon:ability_patch", 1)
                    ), BigInteger.valueOf(3500))
            ),
            new TaskDefinition(
                    "photo_sleeping_1",
                    "Sleepy Snapshot",
                    "Photograph a sleeping Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_SLEEPING, null, 1, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:exp_candy_s", 8)), BigInteger.valueOf(300))
            ),
            new TaskDefinition(
                    "photo_sleeping_5",
                    "Dream Collector",
                    "Photograph 5 sleeping Pok\u00e9mon.",
                    new TaskTrigger(TaskTriggerType.PHOTO_SLEEPING, null, 5, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:calcium", 2),
                            new TaskReward.ItemReward("cobblemon:zinc", 2)
                    ), BigInteger.valueOf(800))
            ),
            new TaskDefinition(
                    "photo_pose_stand",
                    "Standing Tall",
                    "Photograph a Pok\u00e9mon in a STAND pose.",
                    new TaskTrigger(TaskTriggerType.PHOTO_POSE, "STAND", 1, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:poke_ball", 6)), BigInteger.valueOf(200))
            ),
            new TaskDefinition(
                    "photo_pose_walk",
                    "Mid-Strut",
                    "Photograph a Pok\u00e9mon in a WALK pose.",
                    new TaskTrigger(TaskTriggerType.PHOTO_POSE, "WALK", 1, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:poke_ball", 6)), BigInteger.valueOf(200))
            ),
            new TaskDefinition(
                    "photo_pose_hover",
                    "Hover Shot",
                    "Photograph a Pok\u00e9mon in a HOVER pose.",
                    new TaskTrigger(TaskTriggerType.PHOTO_POSE, "HOVER", 1, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:great_ball", 4)), BigInteger.valueOf(350))
            ),
            new TaskDefinition(
                    "photo_pose_fly",
                    "Skyline Capture",
                    "Photograph a Pok\u00e9mon in a FLY pose.",
                    new TaskTrigger(TaskTriggerType.PHOTO_POSE, "FLY", 1, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:great_ball", 4)), BigInteger.valueOf(350))
            ),
            new TaskDefinition(
                    "photo_pose_swim",
                    "Underwater Shot",
                    "Photograph a Pok\u00e9mon in a SWIM pose.",
                    new TaskTrigger(TaskTriggerType.PHOTO_POSE, "SWIM", 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:water_stone", 1),
                            new TaskReward.ItemReward("cobblemon:exp_candy_m", 3)
                    ), BigInteger.valueOf(400))
            ),
            new TaskDefinition(
                    "photo_pose_float",
                    "Floating Frame",
                    "Photograph a Pok\u00e9mon in a FLOAT pose.",
                    new TaskTrigger(TaskTriggerType.PHOTO_POSE, "FLOAT", 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:link_cable", 1),
                            new TaskReward.ItemReward("cobblemon:exp_candy_m", 2)
                    ), BigInteger.valueOf(400))
            ),
            new TaskDefinition(
                    "photo_pose_sleep",
                    "Sleep Pose",
                    "Photograph a Pok\u00e9mon in a SLEEP pose.",
                    new TaskTrigger(TaskTriggerType.PHOTO_POSE, "SLEEP", 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:moon_stone", 1),
                            new TaskReward.ItemReward("cobblemon:exp_candy_m", 3)
                    ), BigInteger.valueOf(500))
            ),
            new TaskDefinition(
                    "photo_activity_sleeping",
                    "Resting Activity",
                    "Photograph a Pok\u00e9mon resting.",
                    new TaskTrigger(TaskTriggerType.PHOTO_ACTIVITY, "POKEMON_SLEEPING", 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:protein", 2),
                            new TaskReward.ItemReward("cobblemon:iron", 2)
                    ), BigInteger.valueOf(700))
            ),
            new TaskDefinition(
                    "photo_activity_herd",
                    "Herd Watcher",
                    "Photograph a Pok\u00e9mon herding.",
                    new TaskTrigger(TaskTriggerType.PHOTO_ACTIVITY, "POKEMON_HERD", 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:exp_candy_m", 4),
                            new TaskReward.ItemReward("cobblemon:friend_ball", 2)
                    ), BigInteger.valueOf(600))
            ),
            new TaskDefinition(
                    "photo_activity_pollination",
                    "Pollination Patience",
                    "Photograph a Pok\u00e9mon pollinating.",
                    new TaskTrigger(TaskTriggerType.PHOTO_ACTIVITY, "POKEMON_POLLINATION", 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:leaf_stone", 1),
                            new TaskReward.ItemReward("cobblemon:exp_candy_m", 3)
                    ), BigInteger.valueOf(650))
            ),
            new TaskDefinition(
                    "photo_activity_grow_crop",
                    "Helper Shot",
                    "Photograph a Pok\u00e9mon tending crops.",
                    new TaskTrigger(TaskTriggerType.PHOTO_ACTIVITY, "POKEMON_GROW_CROP", 1, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:miracle_seed", 1),
                            new TaskReward.ItemReward("cobblemon:hp_up", 2)
                    ), BigInteger.valueOf(650))
            ),
            new TaskDefinition(
                    "photo_any_pose_10",
                    "Pose Collector",
                    "Photograph 10 Pok\u00e9mon in any pose.",
                    new TaskTrigger(TaskTriggerType.PHOTO_ANY, null, 10, null),
                    new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:great_ball", 6)), BigInteger.valueOf(400))
            ),
            new TaskDefinition(
                    "photo_group_20",
                    "Snapshot Streak",
                    "Take 20 total photos.",
                    new TaskTrigger(TaskTriggerType.PHOTO_ANY, null, 20, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:exp_candy_m", 5),
                            new TaskReward.ItemReward("cobblemon:carbos", 2)
                    ), BigInteger.valueOf(600))
            ),
            new TaskDefinition(
                    "snapdex_10_percent",
                    "Snapdex 10%",
                    "Reach 10% Snapdex completion.",
                    new TaskTrigger(TaskTriggerType.COMPLETE_PERCENT, null, 10, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:fire_stone", 1),
                            new TaskReward.ItemReward("cobblemon:thunder_stone", 1)
                    ), BigInteger.valueOf(400))
            ),
            new TaskDefinition(
                    "snapdex_20_percent",
                    "Snapdex 20%",
                    "Reach 20% Snapdex completion.",
                    new TaskTrigger(TaskTriggerType.COMPLETE_PERCENT, null, 20, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:exp_candy_l", 6),
                            new TaskReward.ItemReward("cobblemon:lucky_egg", 1)
                    ), BigInteger.valueOf(750))
            ),
            new TaskDefinition(
                    "snapdex_30_percent",
                    "Snapdex 30%",
                    "Reach 30% Snapdex completion.",
                    new TaskTrigger(TaskTriggerType.COMPLETE_PERCENT, null, 30, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:rare_candy", 4),
                            new TaskReward.ItemReward("cobblemon:ability_capsule", 1)
                    ), BigInteger.valueOf(1000))
            ),
            new TaskDefinition(
                    "snapdex_40_percent",
                    "Snapdex 40%",
                    "Reach 40% Snapdex completion.",
                    new TaskTrigger(TaskTriggerType.COMPLETE_PERCENT, null, 40, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:exp_candy_xl", 5),
                            new TaskReward.ItemReward("cobblemon:quick_ball", 5)
                    ), BigInteger.valueOf(1500))
            ),
            new TaskDefinition(
                    "snapdex_50_percent",
                    "Snapdex 50%",
                    "Reach 50% Snapdex completion.",
                    new TaskTrigger(TaskTriggerType.COMPLETE_PERCENT, null, 50, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:master_ball", 1),
                            new TaskReward.ItemReward("cobblemon:rare_candy", 5)
                    ), BigInteger.valueOf(2000))
            ),
            new TaskDefinition(
                    "snapdex_75_percent",
                    "Snapdex 75%",
                    "Reach 75% Snapdex completion.",
                    new TaskTrigger(TaskTriggerType.COMPLETE_PERCENT, null, 75, null),
                    new TaskReward(List.of(
                            new TaskReward.ItemReward("cobblemon:gold_bottle_cap", 2),
                            new TaskReward.ItemReward("cobblemon:ability_patch", 2)
                    ), BigInteger.valueOf(3000))
            )
    );

    /**
     * Volatile so that the single reference write at the end of a reload is visible to threads
     * calling getTasks without the class lock. Both possible lists are unmodifiable and fully
     * built before assignment, so a reader sees the whole old list or the whole new one.
     */
    private static volatile List<TaskDefinition> loadedTasks = TASKS;

    private TaskRegistry() {}

    /**
     * Returns the current list without copying; because it is unmodifiable, callers cannot change
     * the registry through it. A caller that keeps the returned list still holds the old one after
     * a later reload.
     */
    public static List<TaskDefinition> getTasks() {
        return loadedTasks;
    }

    /**
     * Synchronized so that two reloads cannot interleave. Each run builds its own list and id set
     * and publishes only at the end. Custom tasks replace the built-ins completely rather than
     * being merged: once any file produces a valid task, none of the TASKS entries remain in the
     * published list.
     */
    public static synchronized void reloadFromServer(MinecraftServer server) {
        // A null server resets to the built-in tasks instead of failing.
        if (server == null) {
            loadedTasks = TASKS;
            return;
        }

        // Collects every resource under cobblemon_snap/tasks, in any namespace, whose path ends in
        // ".json". Other files in that folder are ignored.
        Map<ResourceLocation, Resource> resources = server.getResourceManager()
                .listResources("cobblemon_snap/tasks", id -> id.getPath().endsWith(".json"));
        // No matching files means no customisation, so the built-ins are used and the event is
        // logged at info level rather than as a warning.
        if (resources.isEmpty()) {
            loadedTasks = TASKS;
            CobblemonSnap.LOGGER.info("SNAP TASKS: No custom task JSON found. Using {} built-in tasks.", TASKS.size());
            return;
        }

        List<Map.Entry<ResourceLocation, Resource>> orderedResources = new ArrayList<>(resources.entrySet());
        // The map gives no guaranteed order, so entries are sorted by their full "namespace:path"
        // string. That order decides which copy wins a duplicate id. For example, a task in
        // "alpha:cobblemon_snap/tasks/a.json" is kept over one with the same id in
        // "beta:cobblemon_snap/tasks/a.json".
        orderedResources.sort(Comparator.comparing(e -> e.getKey().toString()));

        List<TaskDefinition> parsedTasks = new ArrayList<>();
        // One id set is shared by every file in this reload, so duplicates are detected across
        // files and not only within one document.
        Set<String> ids = new HashSet<>();
        for (Map.Entry<ResourceLocation, Resource> entry : orderedResources) {
            String source = entry.getKey().toString();
            // try-with-resources closes the reader and the resource stream even when parsing
            // throws. Content is decoded as UTF-8.
            try (InputStreamReader reader = new InputStreamReader(entry.getValue().open(), StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                parseTaskRoot(root, source, parsedTasks, ids);
            } catch (Exception e) {
                // Any failure stops processing of this file only. That covers malformed JSON, an
                // I/O error, or an exception raised while reading fields, such as getAsString on
                // an object value. Tasks already added from this file stay in parsedTasks, and the
                // loop moves on to the next file.
                CobblemonSnap.LOGGER.warn("SNAP TASKS: Failed to load {}: {}", source, e.getMessage());
            }
        }

        // Files were found but none produced a usable task, so the built-in list is restored and a
        // warning is logged.
        if (parsedTasks.isEmpty()) {
            loadedTasks = TASKS;
            CobblemonSnap.LOGGER.warn("SNAP TASKS: All custom task files were invalid/empty. Using {} built-in tasks.", TASKS.size());
            return;
        }

        // List.copyOf gives an unmodifiable snapshot, so parsedTasks cannot affect the published
        // list afterwards. The logged file count is the number of matching files found, including
        // any that failed.
        loadedTasks = List.copyOf(parsedTasks);
        CobblemonSnap.LOGGER.info("SNAP TASKS: Loaded {} custom tasks from {} JSON file(s).", loadedTasks.size(), resources.size());
    }

    /**
     * Accepts a document that is either one task object or an array of task objects. Valid tasks
     * whose id has not been seen are appended to out, and their ids are recorded in ids; the
     * caller owns both collections, and this method changes them in place. Any other root shape
     * logs a warning and adds nothing.
     */
    private static void parseTaskRoot(JsonElement root, String source, List<TaskDefinition> out, Set<String> ids) {
        // A missing root or a JSON null document contributes nothing and logs nothing.
        if (root == null || root.isJsonNull()) return;

        if (root.isJsonObject()) {
            TaskDefinition task = parseTask(root.getAsJsonObject(), source);
            // ids.add returns false when an earlier task in this reload already took the id, so
            // the first occurrence is kept and later ones are only logged. A null task has already
            // been reported inside parseTask, so no second warning is needed.
            if (task != null && ids.add(task.getId())) {
                out.add(task);
            } else if (task != null) {
                CobblemonSnap.LOGGER.warn("SNAP TASKS: Duplicate task id '{}' in {}. Skipping duplicate.", task.getId(), source);
            }
            return;
        }

        if (root.isJsonArray()) {
            JsonArray array = root.getAsJsonArray();
            // Each array entry is handled on its own, so one bad entry is skipped without stopping
            // the rest.
            for (int i = 0; i < array.size(); i++) {
                JsonElement element = array.get(i);
                // Strings, numbers, nulls and nested arrays inside the array are skipped with a
                // warning that names their index.
                if (!element.isJsonObject()) {
                    CobblemonSnap.LOGGER.warn("SNAP TASKS: {}[{}] is not an object. Skipping entry.", source, i);
                    continue;
                }
                // The index is appended to the source label so that warnings from parseTask and
                // the helpers point at the exact entry. For example, a bad trigger in the third
                // element is reported under "ns:cobblemon_snap/tasks/x.json[2].trigger".
                TaskDefinition task = parseTask(element.getAsJsonObject(), source + "[" + i + "]");
                if (task == null) continue;
                // Ids are compared exactly as written, without trimming or case folding, so "Foo"
                // and "foo" count as different tasks.
                if (!ids.add(task.getId())) {
                    CobblemonSnap.LOGGER.warn("SNAP TASKS: Duplicate task id '{}' in {}. Skipping duplicate.", task.getId(), source);
                    continue;
                }
                out.add(task);
            }
            return;
        }

        // Strings, numbers and booleans at the top level end up here and add no tasks.
        CobblemonSnap.LOGGER.warn("SNAP TASKS: {} root must be an object or array.", source);
    }

    /**
     * Builds one definition, or logs a warning and returns null. id, title and description must be
     * non-blank strings, and trigger and reward must be JSON objects. An empty reward object is
     * allowed and gives no items and zero money. Keys other than these five are ignored.
     */
    private static TaskDefinition parseTask(JsonObject json, String source) {
        String id = readRequiredString(json, "id");
        String title = readRequiredString(json, "title");
        String description = readRequiredString(json, "description");
        JsonObject triggerObj = readRequiredObject(json, "trigger");
        JsonObject rewardObj = readRequiredObject(json, "reward");

        // All five fields are read before this check, so a single warning covers any combination
        // of missing fields. A trigger or reward that is present but not an object also counts as
        // missing, because readRequiredObject returns null for it.
        if (id == null || title == null || description == null || triggerObj == null || rewardObj == null) {
            CobblemonSnap.LOGGER.warn("SNAP TASKS: Missing required fields in {}. Skipping task.", source);
            return null;
        }

        // Both parts are parsed before the null check, so a bad trigger and a bad reward each log
        // their own warning under their own source label.
        TaskTrigger trigger = parseTrigger(triggerObj, source + ".trigger");
        TaskReward reward = parseReward(rewardObj, source + ".reward");
        if (trigger == null || reward == null) return null;

        return new TaskDefinition(id, title, description, trigger, reward);
    }

    /**
     * Requires trigger.type; target, amount and item_id are optional. The target is not checked
     * against the trigger type.
     */
    private static TaskTrigger parseTrigger(JsonObject json, String source) {
        String typeRaw = readRequiredString(json, "type");
        if (typeRaw == null) {
            CobblemonSnap.LOGGER.warn("SNAP TASKS: Missing trigger.type in {}.", source);
            return null;
        }

        TaskTriggerType type;
        try {
            // The name is trimmed and upper-cased before the enum lookup, so " photo_pose "
            // matches PHOTO_POSE. Locale.ROOT keeps the upper-casing independent of the server's
            // default locale.
            type = TaskTriggerType.valueOf(typeRaw.trim().toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            // An unknown name makes valueOf throw, which is reported here, and the whole task is
            // dropped.
            CobblemonSnap.LOGGER.warn("SNAP TASKS: Invalid trigger.type '{}' in {}.", typeRaw, source);
            return null;
        }

        String target = readOptionalString(json, "target");
        // Amount defaults to 1 and is raised to at least 1. For example, 0 or -4 becomes 1, and
        // "abc" falls back to 1. There is no upper bound, so a COMPLETE_PERCENT amount of 150 is
        // kept as is.
        int amount = Math.max(1, readOptionalInt(json, "amount", 1));
        String itemId = readOptionalString(json, "item_id");
        return new TaskTrigger(type, target, amount, itemId);
    }

    /**
     * Never rejects a reward as a whole. Bad item entries are skipped one by one, and an
     * unreadable money value becomes zero.
     */
    private static TaskReward parseReward(JsonObject json, String source) {
        List<TaskReward.ItemReward> itemRewards = new ArrayList<>();
        // An absent, null or non-array item_rewards gives an empty item list without a warning.
        JsonArray items = readOptionalArray(json, "item_rewards");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                JsonElement element = items.get(i);
                if (!element.isJsonObject()) {
                    CobblemonSnap.LOGGER.warn("SNAP TASKS: {}.item_rewards[{}] is not an object. Skipping.", source, i);
                    continue;
                }
                JsonObject itemObj = element.getAsJsonObject();
                String itemId = readRequiredString(itemObj, "item");
                // Count defaults to 1 and is raised to at least 1, so
                // {"item":"cobblemon:poke_ball","count":0} gives one Poké Ball. The item id string
                // is not checked against any item registry here.
                int count = Math.max(1, readOptionalInt(itemObj, "count", 1));
                // An item entry with a missing or blank "item" is skipped with a warning, even if
                // it has a count.
                if (itemId == null) {
                    CobblemonSnap.LOGGER.warn("SNAP TASKS: {}.item_rewards[{}] missing item id. Skipping.", source, i);
                    continue;
                }
                itemRewards.add(new TaskReward.ItemReward(itemId, count));
            }
        }

        // Starts at zero so that an absent, null or invalid cobble_dollars leaves the reward at 0.
        BigInteger cobbleDollars = BigInteger.ZERO;
        if (json.has("cobble_dollars") && !json.get("cobble_dollars").isJsonNull()) {
            try {
                JsonElement raw = json.get("cobble_dollars");
                // getAsJsonPrimitive throws for object or array values; the catch below turns that
                // into 0.
                if (raw.getAsJsonPrimitive().isNumber()) {
                    cobbleDollars = BigInteger.valueOf(raw.getAsLong());
                } else {
                    // String values are trimmed and parsed as a BigInteger, so " 250 " gives 250.
                    // A numeric string can also hold amounts larger than a long.
                    cobbleDollars = new BigInteger(raw.getAsString().trim());
                }
                // Negative amounts are clamped without a warning, so "-50" gives 0.
                if (cobbleDollars.signum() < 0) cobbleDollars = BigInteger.ZERO;
            } catch (Exception e) {
                CobblemonSnap.LOGGER.warn("SNAP TASKS: Invalid cobble_dollars value in {}. Using 0.", source);
            }
        }

        return new TaskReward(itemRewards, cobbleDollars);
    }

    /**
     * Returns the value as a non-blank string, or null. Absent, JSON null, empty and
     * whitespace-only values all give null. Non-blank values are returned untrimmed. A number is
     * returned as its text, so "id": 5 gives "5". An object value makes getAsString throw, and the
     * exception propagates up to reloadFromServer.
     */
    private static String readRequiredString(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) return null;
        String value = obj.get(key).getAsString();
        return value == null || value.isBlank() ? null : value;
    }

    /**
     * Applies the same rules as readRequiredString; the caller decides whether a null result is an
     * error.
     */
    private static String readOptionalString(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) return null;
        String value = obj.get(key).getAsString();
        return value == null || value.isBlank() ? null : value;
    }

    /**
     * A value of the wrong type gives null instead of throwing, so the caller treats it as
     * missing.
     */
    private static JsonObject readRequiredObject(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) return null;
        JsonElement element = obj.get(key);
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * A non-array value gives null, which parseReward treats the same as having no items.
     */
    private static JsonArray readOptionalArray(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) return null;
        JsonElement element = obj.get(key);
        return element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    /**
     * Returns the fallback for absent or null keys and for values getAsInt cannot read. Gson also
     * parses numeric strings, so "amount": "3" gives 3, while an object or a non-numeric string
     * falls back.
     */
    private static int readOptionalInt(JsonObject obj, String key, int fallback) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) return fallback;
        try {
            return obj.get(key).getAsInt();
        } catch (Exception e) {
            return fallback;
        }
    }
}
