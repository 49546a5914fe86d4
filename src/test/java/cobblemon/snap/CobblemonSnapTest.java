/*
 * End-to-end tests of the mod on a temporary game directory. Each test launches the host and the
 * client, then starts a server on saves/World when it needs one, and stops it afterwards. Payloads
 * sent to the test player are collected in order, so assertions check which payloads arrived and
 * in what sequence. Player data is read back through the mod's shared storage.
 */
package cobblemon.snap;

import cobblemon.snap.client.ScreenshotHelper;
import cobblemon.snap.data.PhotoData;
import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.network.ModNetworking;
import cobblemon.snap.network.OpenSnapdexPacket;
import cobblemon.snap.network.PhotoCapturedPacket;
import cobblemon.snap.network.SendPhotoGalleryPacket;
import cobblemon.snap.network.SnapdexEntryData;
import cobblemon.snap.network.SyncSnapdexDataPacket;
import cobblemon.snap.network.SyncTasksPacket;
import cobblemon.snap.network.TaskProgressData;
import cobblemon.snap.storage.SnapdexStorage;
import cobblemon.snap.tasks.TaskDefinition;
import cobblemon.snap.tasks.TaskProgress;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.blaze3d.platform.NativeImage;

import host.HostExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static cobblemon.snap.SnapFixtures.photo;
import static cobblemon.snap.SnapFixtures.photographSpecies;
import static cobblemon.snap.SnapFixtures.writeDatapackFile;
import static org.junit.jupiter.api.Assertions.*;

class CobblemonSnapTest {

    @TempDir
    Path gameDirectory;
    Path world;
    MinecraftServer server;
    /**
     * Every test instance gets a new random player id, so saved data never carries over between
     * tests.
     */
    ServerPlayer player = new ServerPlayer(UUID.randomUUID(), "Ash");

    @BeforeEach
    void startGame() throws Exception {
        HostExample.launch();
        new Minecraft(gameDirectory.toFile());
        world = gameDirectory.resolve("saves").resolve("World");
    }

    /**
     * Stops only a server that the test actually started.
     */
    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() {
        server = new MinecraftServer(world);
        server.start();
    }

    private List<CustomPacketPayload> received() {
        return ClientPlayNetworking.received(player);
    }

    private PlayerSnapData data() {
        return CobblemonSnap.getStorage().getPlayerSnapData(player.getUUID());
    }

    @Test
    void entryPointsInitialiseTheMod() {
        assertNotNull(ModNetworking.HANDLER);
    }

    @Test
    void joiningPlayerReceivesSavedSnapdexAndDatapackTasks() throws Exception {
        // A datapack holding one task: PHOTO_ANY with amount 1 and a reward of 5 CobbleDollars.
        writeDatapackFile(world, "snap_tasks", "snap", "cobblemon_snap/tasks/tasks.json",
            "[{\"id\": \"first\", \"title\": \"First\", \"description\": \"One photo\","
                + " \"trigger\": {\"type\": \"PHOTO_ANY\", \"amount\": 1}, \"reward\": {\"cobble_dollars\": 5}}]");
        // The data is prepared through a separate storage instance and its cache is cleared, so
        // whatever the joining player receives must have been read from the world folder.
        SnapdexStorage saved = new SnapdexStorage();
        saved.setCurrentWorld(UUID.randomUUID(), "World", world);
        saved.recordPhoto(player.getUUID(), photo("Pikachu", 420));
        saved.getPlayerSnapData(player.getUUID()).getTaskProgress().put("first", new TaskProgress("first", 1, true, false));
        saved.clearCache();

        startServer();
        server.join(player);

        // Joining sends exactly two payloads: the Snapdex sync first, then the task sync.
        assertEquals(2, received().size());
        SyncSnapdexDataPacket snapdex = (SyncSnapdexDataPacket) received().get(0);
        SnapdexEntryData pikachu = snapdex.entries().get(0);
        // The species arrives lower-cased ("Pikachu" becomes "pikachu"), and a single photo
        // scoring 420 gives research level 2.
        assertEquals(List.of("pikachu", 420, 2, 1), List.of(pikachu.species(), pikachu.bestScore(), pikachu.researchLevel(), pikachu.totalPhotos()));
        // speciesSeen stays 0: recording a photo does not count the species as seen.
        assertEquals(List.of(1, 1, 0), List.of(snapdex.totalPhotos(), snapdex.speciesPhotographed(), snapdex.speciesSeen()));
        SyncTasksPacket tasks = (SyncTasksPacket) received().get(1);
        assertEquals(List.of("first"), tasks.definitions().stream().map(TaskDefinition::getId).toList());
        // The progress saved before the server started (1, completed, reward unclaimed) comes back
        // unchanged.
        assertEquals(List.of(new TaskProgressData("first", 1, true, false)), tasks.tasks());
    }

    @Test
    void photoCaptureGalleryAndOpenReachTheClient() {
        startServer();
        PhotoData first = photo("Eevee", 300);
        PhotoData second = photo("Eevee", 500);
        CobblemonSnap.getStorage().recordPhoto(player.getUUID(), first);
        CobblemonSnap.getStorage().recordPhoto(player.getUUID(), second);

        ModNetworking.notifyPhotoCapture(player, second, false, true);
        // The payload keeps the species as recorded, "Eevee", and carries the two flags passed in,
        // followed by a final false.
        assertEquals(new PhotoCapturedPacket(second.photoId(), "Eevee", 500, false, true, false), received().get(0));

        // The gallery lookup ignores case ("EEVEE" finds eevee's photos in the order they were
        // recorded) but echoes the species as asked. An unknown species still sends a payload,
        // with an empty list.
        ModNetworking.sendPhotoGallery(player, "EEVEE");
        ModNetworking.sendPhotoGallery(player, "Mew");
        assertEquals(new SendPhotoGalleryPacket("EEVEE", List.of(first, second)), received().get(1));
        assertEquals(new SendPhotoGalleryPacket("Mew", List.of()), received().get(2));

        ModNetworking.openSnapdex(player);
        // Opening sends fresh Snapdex and task syncs before the open payload, so the screen opens
        // on current data.
        assertEquals(List.of(SyncSnapdexDataPacket.TYPE, SyncTasksPacket.TYPE, OpenSnapdexPacket.TYPE),
            received().subList(3, 6).stream().map(CustomPacketPayload::type).toList());
    }

    @Test
    void deletingAPhotoUpdatesAlbumFileAndClient() throws Exception {
        startServer();
        PhotoData kept = photo("Eevee", 300);
        PhotoData deleted = photo("Eevee", 500);
        CobblemonSnap.getStorage().recordPhoto(player.getUUID(), kept);
        CobblemonSnap.getStorage().recordPhoto(player.getUUID(), deleted);
        Path photos = Files.createDirectories(gameDirectory.resolve("cobblemon_snap_photos"));
        new NativeImage(2, 2, false).writeToFile(photos.resolve(deleted.photoId() + ".png").toFile());

        // An unknown photo id sends nothing and removes nothing.
        ModNetworking.handlePhotoDelete(player, UUID.randomUUID(), "eevee");
        assertEquals(List.of(), received());
        assertEquals(2, data().getSnapdexEntry("eevee").getTotalPhotos());

        // A real delete removes the photo from the entry, deletes its PNG from
        // cobblemon_snap_photos, rewrites world/cobblemon_snap/data/<player id>/snapdex.json, then
        // sends the Snapdex sync, the task sync and the refreshed gallery.
        ModNetworking.handlePhotoDelete(player, deleted.photoId(), "Eevee");
        assertEquals(List.of(kept), data().getSnapdexEntry("eevee").getAllPhotos());
        assertFalse(ScreenshotHelper.hasPhotoFile(deleted.photoId()));
        String savedJson = Files.readString(world.resolve("cobblemon_snap/data/" + player.getUUID() + "/snapdex.json"));
        assertFalse(savedJson.contains(deleted.photoId().toString()));
        // The best score falls back from 500 to the remaining photo's 300.
        assertEquals(300, ((SyncSnapdexDataPacket) received().get(0)).entries().get(0).bestScore());
        assertEquals(SyncTasksPacket.TYPE, received().get(1).type());
        assertEquals(new SendPhotoGalleryPacket("Eevee", List.of(kept)), received().get(2));
    }

    @Test
    void researchBonusesApplyThroughCobblemonEvents() {
        startServer();
        // The test player has 25 species photographed.
        photographSpecies(data(), 25);

        PokemonCatchRateEvent playerThrow = new PokemonCatchRateEvent(player, 0.4f);
        CobblemonEvents.POKEMON_CATCH_RATE.emit(playerThrow);
        // For this player a base catch rate of 0.4 becomes 0.44; a non-player thrower with the
        // same UUID keeps 0.4.
        assertEquals(0.44f, playerThrow.getCatchRate(), 1e-6f);
        PokemonCatchRateEvent otherThrow = new PokemonCatchRateEvent(new LivingEntity(player.getUUID(), "Golem"), 0.4f);
        CobblemonEvents.POKEMON_CATCH_RATE.emit(otherThrow);
        assertEquals(0.4f, otherThrow.getCatchRate());

        ShinyChanceCalculationEvent shiny = new ShinyChanceCalculationEvent(2f, new Pokemon());
        CobblemonEvents.SHINY_CHANCE_CALCULATION.emit(shiny);
        // The shiny chance rises from 2 to 2.5 for this player, and stays at the base 2 with no
        // player.
        assertEquals(2.5f, shiny.calculate(player), 1e-6f);
        assertEquals(2f, shiny.calculate(null));
    }

    @Test
    void dataRecordedInOneRunIsThereAfterARestart() {
        startServer();
        PhotoData photo = photo("Mew", 900);
        CobblemonSnap.getStorage().recordPhoto(player.getUUID(), photo);
        PlayerSnapData before = data();
        server.stop();

        startServer();
        // After a restart the player's data is a new object, but the photo is read back equal to
        // the one recorded.
        assertNotSame(before, data());
        assertEquals(photo, data().getBestPhoto("mew"));
    }
}
