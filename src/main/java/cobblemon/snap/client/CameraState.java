/*
 * Holds one client-wide flag that says whether the camera overlay is hidden; it is volatile, so a
 * write on one thread is seen by reads on other threads.
 */
package cobblemon.snap.client;

/**
 * Client camera state: whether the camera overlay is kept out of the frame.
 */
public final class CameraState {

    private static volatile boolean overlaySuppressed = false;

    private CameraState() {}

    /**
     * Set while a photo is being taken, so the overlay is not drawn into it.
     */
    public static void setOverlaySuppressed(boolean suppressed) {
        overlaySuppressed = suppressed;
    }
}
