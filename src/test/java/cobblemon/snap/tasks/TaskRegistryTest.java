/*
 * Checks how TaskRegistry loads task definitions from datapacks in a temporary world: which files
 * and entries it accepts, and that it falls back to the built-in tasks when none are valid. It
 * also checks how leniently it reads trigger and reward fields. Task JSON is built from the TASK
 * template. After every test the registry is reloaded with no server, so the shared static list
 * holds the built-in tasks again for other tests.
 */
package cobblemon.snap.tasks;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static cobblemon.snap.SnapFixtures.writeDatapackFile;
import static org.junit.jupiter.api.Assertions.*;

class TaskRegistryTest {

    /**
     * Amount and reward are put in unquoted, so a case can pass a bare number, a quoted string or
     * a whole JSON object.
     */
    private static final String TASK = "{\"id\": \"%s\", \"title\": \"T\", \"description\": \"D\","
        + " \"trigger\": {\"type\": \"%s\", \"amount\": %s}, \"reward\": %s}";

    private static String task(String id, String type, String amount, String reward) {
        return String.format(TASK, id, type, amount, reward);
    }

    private static List<String> ids() {
        return TaskRegistry.getTasks().stream().map(TaskDefinition::getId).toList();
    }

    @AfterEach
    void restoreBuiltInTasks() {
        TaskRegistry.reloadFromServer(null);
    }

    @Test
    void loadsExactlyTheValidTasksOfTheDatapacks(@TempDir Path world) throws Exception {
        String reward = "{\"item_rewards\": [{\"item\": \"cobblemon:poke_ball\", \"count\": 3}], \"cobble_dollars\": 100}";
        writeDatapackFile(world, "a_pack", "snap", "cobblemon_snap/tasks/one.json", task("single", "PHOTO_ANY", "2", reward));
        // The array mixes a valid task with a bare number, an entry without a title, an unknown
        // type and a second "single"; only "listed" survives, so bad entries are skipped one by
        // one without losing the rest of the file.
        writeDatapackFile(world, "a_pack", "snap", "cobblemon_snap/tasks/two.json", "["
            + task("listed", "photo_shiny", "1", "{}") + ", 42, "
            + "{\"id\": \"no_title\", \"description\": \"D\", \"trigger\": {\"type\": \"PHOTO_ANY\"}, \"reward\": {}}, "
            + task("bad_type", "PHOTO_NOTHING", "1", "{}") + ", "
            + task("single", "PHOTO_MEGA", "9", "{}") + "]");
        // An unparsable file is skipped without stopping the load.
        writeDatapackFile(world, "a_pack", "snap", "cobblemon_snap/tasks/broken.json", "{ not json");
        // The .txt file is ignored, and so is the JSON outside cobblemon_snap/tasks on the next
        // line.
        writeDatapackFile(world, "a_pack", "snap", "cobblemon_snap/tasks/notes.txt", task("txt", "PHOTO_ANY", "1", "{}"));
        writeDatapackFile(world, "a_pack", "snap", "other/tasks/elsewhere.json", task("other", "PHOTO_ANY", "1", "{}"));

        TaskRegistry.reloadFromServer(new MinecraftServer(world));

        assertEquals(List.of("single", "listed"), ids());
        TaskDefinition single = TaskRegistry.getTasks().get(0);
        // "single" keeps its PHOTO_ANY definition with amount 2, so the later entry of the same id
        // does not replace it.
        assertEquals(new TaskTrigger(TaskTriggerType.PHOTO_ANY, null, 2, null), single.getTrigger());
        assertEquals(new TaskReward(List.of(new TaskReward.ItemReward("cobblemon:poke_ball", 3)), BigInteger.valueOf(100)),
            single.getReward());
        // The lowercase "photo_shiny" still resolves to PHOTO_SHINY.
        assertEquals(TaskTriggerType.PHOTO_SHINY, TaskRegistry.getTasks().get(1).getTrigger().getType());
    }

    @Test
    void fallsBackToTheBuiltInTasks(@TempDir Path world) throws Exception {
        TaskRegistry.reloadFromServer(new MinecraftServer(world));
        // With no task files, the 35 built-in tasks load, starting with photo_any_5.
        assertEquals(35, TaskRegistry.getTasks().size());
        assertEquals("photo_any_5", ids().get(0));

        // A file whose only entry is invalid leaves no valid task, which again gives the built-ins
        // rather than an empty list.
        writeDatapackFile(world, "pack", "snap", "cobblemon_snap/tasks/bad.json", "[{\"id\": \"x\"}]");
        TaskRegistry.reloadFromServer(new MinecraftServer(world));
        assertEquals(35, TaskRegistry.getTasks().size());

        // Once a valid task exists, it replaces the built-ins rather than joining them, even
        // though bad.json is still present.
        writeDatapackFile(world, "pack", "snap", "cobblemon_snap/tasks/good.json", task("custom", "PHOTO_ANY", "1", "{}"));
        TaskRegistry.reloadFromServer(new MinecraftServer(world));
        assertEquals(List.of("custom"), ids());
        TaskRegistry.reloadFromServer(null);
        assertEquals(35, TaskRegistry.getTasks().size());
    }

    @Test
    void readsTriggerAndRewardLeniently(@TempDir Path world) throws Exception {
        // Expected readings: " photo_pose " is trimmed and matched to PHOTO_POSE; amount 0 becomes
        // 1; the item without an id is dropped and count -4 becomes 1; the quoted "3" reads as 3;
        // negative or non-numeric dollars become 0; "many" becomes 1.
        writeDatapackFile(world, "pack", "snap", "cobblemon_snap/tasks/a.json", "["
            + task("clamped", " photo_pose ", "0", "{\"item_rewards\": [{\"count\": 2}, {\"item\": \"x\", \"count\": -4}],"
                + " \"cobble_dollars\": \"123456789012345678901234567890\"}") + ", "
            + task("negative", "PHOTO_ANY", "\"3\"", "{\"cobble_dollars\": \"-50\"}") + ", "
            + task("invalid", "PHOTO_ANY", "\"many\"", "{\"cobble_dollars\": \"lots\"}") + ", "
            + task("dotless_i", "photo_shiny", "1", "{}") + "]");

        Locale locale = Locale.getDefault();
        // In Turkish, "i".toUpperCase() gives a dotted capital I, so a type lookup that
        // upper-cases by the default locale would miss PHOTO_SHINY for "photo_shiny".
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            TaskRegistry.reloadFromServer(new MinecraftServer(world));
        } finally {
            // Restoring the locale in finally keeps a failed load from leaving Turkish set for
            // later tests.
            Locale.setDefault(locale);
        }

        List<TaskDefinition> tasks = TaskRegistry.getTasks();
        assertEquals(new TaskTrigger(TaskTriggerType.PHOTO_POSE, null, 1, null), tasks.get(0).getTrigger());
        assertEquals(List.of(new TaskReward.ItemReward("x", 1)), tasks.get(0).getReward().getItemRewards());
        assertEquals(new BigInteger("123456789012345678901234567890"), tasks.get(0).getReward().getCobbleDollars());
        assertEquals(3, tasks.get(1).getTrigger().getAmount());
        assertEquals(BigInteger.ZERO, tasks.get(1).getReward().getCobbleDollars());
        assertEquals(1, tasks.get(2).getTrigger().getAmount());
        assertEquals(BigInteger.ZERO, tasks.get(2).getReward().getCobbleDollars());
        assertEquals(TaskTriggerType.PHOTO_SHINY, tasks.get(3).getTrigger().getType());
    }
}
