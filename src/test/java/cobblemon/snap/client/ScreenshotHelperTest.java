/*
 * Tests photo files on disk and the tick-driven capture. The first test writes a PNG by hand and
 * checks lookup, load, delete and a corrupt file. The second test drives client ticks to check
 * that a newer capture replaces a pending one and that the GUI is hidden while the frame is taken.
 * It also checks the size and placement of the crop, and that a failed write leaks no native
 * images.
 */
package cobblemon.snap.client;

import com.mojang.blaze3d.platform.NativeImage;

import host.HostExample;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ScreenshotHelperTest {

    @Test
    void findsLoadsAndDeletesPhotoFiles(@TempDir Path gameDirectory) throws Exception {
        new Minecraft(gameDirectory.toFile());
        UUID photoId = UUID.randomUUID();
        Path photos = Files.createDirectories(gameDirectory.resolve("cobblemon_snap_photos"));
        try (NativeImage image = new NativeImage(4, 3, false)) {
            // One known pixel, used to prove the load returns the same pixels.
            image.setPixelRGBA(2, 1, 0xFF123456);
            image.writeToFile(photos.resolve(photoId + ".png").toFile());
        }

        assertTrue(ScreenshotHelper.hasPhotoFile(photoId));
        try (NativeImage loaded = ScreenshotHelper.loadPhoto(photoId)) {
            assertEquals(0xFF123456, loaded.getPixelRGBA(2, 1));
        }
        // The delete succeeds once; every later lookup, load or delete sees no file.
        assertTrue(ScreenshotHelper.deletePhotoFile(photoId));
        assertFalse(ScreenshotHelper.hasPhotoFile(photoId));
        assertNull(ScreenshotHelper.loadPhoto(photoId));
        assertFalse(ScreenshotHelper.deletePhotoFile(photoId));

        UUID broken = UUID.randomUUID();
        // A file that is not a valid PNG loads as null instead of throwing.
        Files.writeString(photos.resolve(broken + ".png"), "not a png");
        assertNull(ScreenshotHelper.loadPhoto(broken));
    }

    @Test
    void capturesTheCentreOfTheFrameWithTheGuiHidden(@TempDir Path gameDirectory) throws Exception {
        HostExample.launch();
        Minecraft client = new Minecraft(gameDirectory.toFile());
        UUID replaced = UUID.randomUUID();
        UUID photoId = UUID.randomUUID();
        AtomicInteger callbacks = new AtomicInteger();

        // The second capture is requested before the first finishes and takes its place: the
        // replaced id is never written and its callback never runs.
        ScreenshotHelper.capturePhoto(replaced, callbacks::incrementAndGet);
        client.runTick();
        ScreenshotHelper.capturePhoto(photoId, callbacks::incrementAndGet);
        client.runTick();
        // Two ticks after the second request the GUI is hidden and no callback has run; the next
        // tick writes the photo, restores the GUI and runs exactly one callback.
        client.runTick();
        assertTrue(client.options.hideGui);
        assertEquals(0, callbacks.get());
        client.runTick();

        assertFalse(client.options.hideGui);
        assertEquals(1, callbacks.get());
        File photo = gameDirectory.resolve("cobblemon_snap_photos").resolve(photoId + ".png").toFile();
        assertFalse(ScreenshotHelper.hasPhotoFile(replaced));
        try (NativeImage image = ScreenshotHelper.loadPhoto(photoId)) {
            assertTrue(photo.isFile());
            // The photo is a 512×288 crop whose top-left pixel is scene pixel (171, 96). Photo
            // pixel (256, 144) maps to (427, 240), which fits a crop centred on an 854×480 frame.
            assertEquals(512, image.getWidth());
            assertEquals(288, image.getHeight());
            assertEquals(Minecraft.scenePixel(171, 96), image.getPixelRGBA(0, 0));
            assertEquals(Minecraft.scenePixel(171 + 511, 96 + 287), image.getPixelRGBA(511, 287));
            assertEquals(Minecraft.scenePixel(427, 240), image.getPixelRGBA(256, 144));
        }

        UUID unwritable = UUID.randomUUID();
        // A directory sits where the photo file should go, so the write fails; the check then
        // confirms no NativeImage is left open.
        Files.createFile(Files.createDirectories(photo.toPath().resolveSibling(unwritable + ".png")).resolve("x"));
        int open = NativeImage.openImages();
        ScreenshotHelper.capturePhoto(unwritable);
        for (int tick = 0; tick < 3; tick++) {
            client.runTick();
        }
        assertEquals(open, NativeImage.openImages());
    }
}
