/*
 * Keeps loaded photo images in a concurrent map keyed by photo id, and frees an image's native
 * memory when it leaves the map.
 */
package cobblemon.snap.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of the images loaded to show photos, one per photo id.
 */
public final class PhotoTextureManager {

    private static final Map<UUID, NativeImage> TEXTURES = new ConcurrentHashMap<>();

    private PhotoTextureManager() {}

    /**
     * Drops and closes the photo's cached image, if there is one.
     */
    public static void clearPhotoTexture(UUID photoId) {
        // Removing before closing means only the caller that actually took the entry closes it; a
        // repeated call finds nothing and does nothing.
        NativeImage texture = TEXTURES.remove(photoId);
        if (texture != null) {
            texture.close();
        }
    }
}
