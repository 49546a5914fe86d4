/*
 * Hooks the client tick so ScreenshotHelper can advance a pending photo capture, which takes
 * several ticks to finish.
 */
package cobblemon.snap.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * The mod's client entry point.
 */
public class CobblemonSnapClient implements ClientModInitializer {

    /**
     * Runs the pending photo capture on every client tick.
     */
    @Override
    public void onInitializeClient() {
        // Registered once and called at the end of every client tick, including ticks when no
        // capture is pending.
        ClientTickEvents.END_CLIENT_TICK.register(client -> ScreenshotHelper.tick());
    }
}
