/*
 * Captures a cropped shot of the game view shortly after it is requested, and stores, finds, loads
 * and deletes those shots as PNG files named by UUID in a folder under the game directory.
 * capturePhoto only records the request in static fields and hides the GUI. tick must then be
 * called every client tick to count down the delay, run performCapture, restore the GUI and
 * overlay, and invoke the callback. Just one capture can be pending: a second request overwrites
 * the earlier ID and callback. getPhotoFile is the lookup behind hasPhotoFile, loadPhoto and
 * deletePhotoFile, and it yields null for a missing file.
 */
package cobblemon.snap.client;

import cobblemon.snap.CobblemonSnap;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;

/**
 * Handles screenshot capture for photos.
 * Saves photos to disk and handles loading/deletion.
 */
public class ScreenshotHelper {

    /**
     * Resolved against the game directory both when writing in performCapture and when reading in
     * getPhotoFile, so both sides find the same files.
     */
    private static final String PHOTOS_FOLDER = "cobblemon_snap_photos";

    // Pending screenshot state
    private static UUID pendingPhotoId = null;
    /**
     * Invoked from the finally block in tick, so it runs after every capture attempt, whether or
     * not a file was written.
     */
    private static Runnable pendingOnComplete = null;
    /**
     * Ticks that tick() still skips before capturing; capturePhoto sets it to 2.
     */
    private static int pendingDelayTicks = 0;

    /**
     * True while this class has overridden hideGui, so the user's value is saved once and restored
     * once even if capturePhoto is called again before the capture runs.
     */
    private static boolean forcedHideGui = false;
    /**
     * The user's hideGui setting from before the first forced hide, written back in tick.
     */
    private static boolean previousHideGui = false;

    public static void capturePhoto(UUID photoId) {
        capturePhoto(photoId, null);
    }

    /**
     * Captures a photo and saves it to disk.
     * Waits 2 ticks so the HUD is hidden before capturing.
     */
    public static void capturePhoto(UUID photoId, Runnable onComplete) {
        CobblemonSnap.LOGGER.info("SNAP: Queued capturePhoto for {}", photoId);
        pendingPhotoId = photoId;
        pendingOnComplete = onComplete;
        // Two ticks let the game draw a frame with the HUD and overlay hidden before the
        // framebuffer is read.
        pendingDelayTicks = 2;

        CameraState.setOverlaySuppressed(true);
        Minecraft mc = Minecraft.getInstance();
        // Without the forcedHideGui check, a repeated request would save the already-forced true
        // as the user's setting and leave the GUI hidden afterwards.
        if (!forcedHideGui && mc.options != null) {
            previousHideGui = mc.options.hideGui;
            mc.options.hideGui = true;
            forcedHideGui = true;
        }
    }

    /**
     * Called every client tick until the screenshot executes.
     */
    public static void tick() {
        if (pendingPhotoId == null) {
            return;
        }

        // With a delay of 2, the first two ticks lower it to 1 and then 0 and return; the third
        // tick performs the capture.
        if (pendingDelayTicks > 0) {
            pendingDelayTicks--;
            return;
        }

        UUID photoId = pendingPhotoId;
        Runnable onComplete = pendingOnComplete;
        // Pending fields are cleared before the capture and the callback, so a capturePhoto call
        // made from inside onComplete queues a fresh request instead of being wiped.
        pendingPhotoId = null;
        pendingOnComplete = null;
        pendingDelayTicks = 0;

        // The finally block restores the overlay and GUI and runs the callback even if the capture
        // throws.
        try {
            performCapture(photoId);
        } finally {
            CameraState.setOverlaySuppressed(false);
            Minecraft mc = Minecraft.getInstance();
            // Restores hideGui only when this class changed it; forcedHideGui is reset before the
            // callback so a new request from it hides the GUI again.
            if (forcedHideGui && mc.options != null) {
                mc.options.hideGui = previousHideGui;
            }
            forcedHideGui = false;
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    private static void performCapture(UUID photoId) {
        CobblemonSnap.LOGGER.info("SNAP: capturePhoto called for {}", photoId);

        Minecraft mc = Minecraft.getInstance();
        File photosDir = new File(mc.gameDirectory, PHOTOS_FOLDER);
        if (!photosDir.exists()) {
            CobblemonSnap.LOGGER.info("SNAP: Creating photos directory at {}", photosDir.getAbsolutePath());
            // If the directory cannot be created, the later write fails and the catch below logs
            // it.
            photosDir.mkdirs();
        }

        // Same UUID-plus-.png naming that getPhotoFile uses to find the file again.
        String filename = photoId.toString() + ".png";
        File targetFile = new File(photosDir, filename);

        try {
            RenderTarget framebuffer = mc.getMainRenderTarget();
            int fbWidth = framebuffer.width;
            int fbHeight = framebuffer.height;

            // Crop to center 60% of the screen
            float cropPercent = 0.60f;
            // For a 1920x1080 framebuffer this gives 1152x648 at offset (384, 216), so the margins
            // are equal and the crop stays inside the image.
            int cropWidth = (int)(fbWidth * cropPercent);
            int cropHeight = (int)(fbHeight * cropPercent);
            int cropX = (fbWidth - cropWidth) / 2;
            int cropY = (fbHeight - cropHeight) / 2;

            CobblemonSnap.LOGGER.info("SNAP: Capturing cropped screenshot {}x{} from center of {}x{}",
                cropWidth, cropHeight, fbWidth, fbHeight);
            // Full-size copy of the framebuffer; it is only needed as the source for the pixel
            // copy below.
            NativeImage fullImage = Screenshot.takeScreenshot(framebuffer);

            // Create cropped image
            NativeImage croppedImage = new NativeImage(cropWidth, cropHeight, false);
            for (int y = 0; y < cropHeight; y++) {
                for (int x = 0; x < cropWidth; x++) {
                    int pixel = fullImage.getPixelRGBA(cropX + x, cropY + y);
                    croppedImage.setPixelRGBA(x, y, pixel);
                }
            }
            fullImage.close();

            // The finally block frees the cropped image's native memory even when the write
            // throws.
            try {
                croppedImage.writeToFile(targetFile);
            } finally {
                croppedImage.close();
            }
            CobblemonSnap.LOGGER.info("SNAP: Cropped screenshot saved to {} (size: {} bytes)",
                targetFile.getAbsolutePath(), targetFile.length());
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP: Failed to capture photo", e);
        }
    }

    /**
     * Get the file for a photo.
     */
    public static File getPhotoFile(UUID photoId) {
        Minecraft mc = Minecraft.getInstance();
        File photosDir = new File(mc.gameDirectory, PHOTOS_FOLDER);
        File photoFile = new File(photosDir, photoId.toString() + ".png");
        // Returns null rather than a path when nothing has been saved for this ID.
        return photoFile.exists() ? photoFile : null;
    }

    /**
     * Check if a photo exists for this UUID.
     */
    public static boolean hasPhotoFile(UUID photoId) {
        return getPhotoFile(photoId) != null;
    }

    /**
     * Load a photo as a NativeImage (CPU-side, no GL resources).
     * Returns null if the photo doesn't exist or can't be loaded.
     * Remember to close() the returned image when done!
     */
    public static NativeImage loadPhoto(UUID photoId) {
        File photoFile = getPhotoFile(photoId);
        if (photoFile == null) {
            return null;
        }

        // The stream is closed here, but the returned image belongs to the caller.
        try (FileInputStream input = new FileInputStream(photoFile)) {
            return NativeImage.read(input);
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP: Failed to load photo {}", photoId, e);
            return null;
        }
    }

    /**
     * Deletes a photo file from disk.
     *
     * @param photoId The UUID of the photo to delete
     * @return true if the file was deleted, false otherwise
     */
    public static boolean deletePhotoFile(UUID photoId) {
        File photoFile = getPhotoFile(photoId);
        if (photoFile == null) {
            CobblemonSnap.LOGGER.warn("SNAP: Cannot delete photo {} - file not found", photoId);
            return false;
        }

        try {
            // File.delete reports most failures by returning false rather than throwing.
            boolean deleted = photoFile.delete();
            if (deleted) {
                CobblemonSnap.LOGGER.info("SNAP: Deleted photo file {}", photoId);
                // Also clear from texture cache
                PhotoTextureManager.clearPhotoTexture(photoId);
            } else {
                CobblemonSnap.LOGGER.warn("SNAP: Failed to delete photo file {}", photoId);
            }
            return deleted;
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP: Error deleting photo file {}", photoId, e);
            return false;
        }
    }
}
