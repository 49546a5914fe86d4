/*
 * Checks that the Snapdex-completion tasks follow the completion percentage and that the payloads
 * sent to the client cover every registered task. It loads the built-in tasks by reloading with no
 * server and points the shared storage at a temporary world. It then builds a player with one
 * fully completed species and three merely photographed ones before calling
 * updateCompletionPercent.
 */
package cobblemon.snap.tasks;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.network.TaskProgressData;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static cobblemon.snap.SnapFixtures.completeSpecies;
import static cobblemon.snap.SnapFixtures.photo;
import static org.junit.jupiter.api.Assertions.*;

class TaskHandlerTest {

    @Test
    void completionTasksFollowTheSnapdexAndArePaidOut(@TempDir Path world) {
        // A null server loads the built-in task list, the fallback that TaskRegistryTest also
        // checks.
        TaskRegistry.reloadFromServer(null);
        CobblemonSnap.getStorage().setCurrentWorld(UUID.randomUUID(), "world", world);
        ServerPlayer player = new ServerPlayer(UUID.randomUUID(), "Ash");
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.getUUID());
        completeSpecies(data, "bulbasaur");
        for (String species : List.of("charmander", "squirtle", "pidgey")) {
            data.recordPhoto(photo(species, 10));
        }
        // Progress preset on an unrelated task must come through the percent update untouched, as
        // the check for 4 below shows.
        data.getTaskProgress().put("photo_any_5", new TaskProgress("photo_any_5", 4, false, false));

        TaskHandler.updateCompletionPercent(player);

        // With this data every completion task reports 25: enough for the 10 and 20 percent tasks,
        // short of 30.
        assertEquals(25, data.getTaskProgress().get("snapdex_20_percent").getProgress());
        assertTrue(data.getTaskProgress().get("snapdex_10_percent").isCompleted());
        assertTrue(data.getTaskProgress().get("snapdex_20_percent").isCompleted());
        assertFalse(data.getTaskProgress().get("snapdex_30_percent").isCompleted());
        assertEquals(4, data.getTaskProgress().get("photo_any_5").getProgress());

        List<TaskProgressData> payloads = TaskHandler.buildTaskProgressPayloads(player);
        // There is one payload per registered task, in registry order, including tasks with no
        // stored progress.
        assertEquals(TaskRegistry.getTasks().stream().map(TaskDefinition::getId).toList(),
            payloads.stream().map(TaskProgressData::taskId).toList());
        assertTrue(payloads.contains(new TaskProgressData("photo_any_5", 4, false, false)));
        assertTrue(payloads.contains(new TaskProgressData("snapdex_20_percent", 25, true, false)));
        assertTrue(payloads.contains(new TaskProgressData("snapdex_30_percent", 25, false, false)));
        // A task with no stored progress is sent as zero and not completed.
        assertTrue(payloads.contains(new TaskProgressData("photo_shiny_1", 0, false, false)));
    }
}
