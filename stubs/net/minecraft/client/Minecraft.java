// Stand-in for Minecraft's client, net.minecraft.client.Minecraft: a game directory, the options,
// and a stand-in renderer that draws a fixed scene and, unless the GUI is hidden, a crosshair at the
// centre. Not the game's class.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class Minecraft {

    /** Stand-in only: the colour of the crosshair the GUI draws. */
    private static final int CROSSHAIR = 0xFFFFFFFF;

    private static Minecraft instance;

    public final Options options = new Options();
    public final File gameDirectory;
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);

    /** Stand-in only: the client of the given game directory becomes the instance. */
    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
        render();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    /** Stand-in only: one client tick, then one rendered frame. */
    public void runTick() {
        // Only END_CLIENT_TICK is raised, and the tick does no game work, unlike the game's own
        // tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        render();
    }

    private void render() {
        RenderTarget target = mainRenderTarget;
        for (int y = 0; y < target.height; y++) {
            for (int x = 0; x < target.width; x++) {
                target.pixels[y * target.width + x] = scenePixel(x, y);
            }
        }
        if (!options.hideGui) {
            for (int i = -5; i <= 5; i++) {
                target.pixels[target.height / 2 * target.width + target.width / 2 + i] = CROSSHAIR;
                target.pixels[(target.height / 2 + i) * target.width + target.width / 2] = CROSSHAIR;
            }
        }
    }

    /** Stand-in only: the scene's colour at a pixel, opaque and never the crosshair's. */
    public static int scenePixel(int x, int y) {
        return 0xFF000000 | (x % 256) << 16 | (y % 256) << 8 | 0x40;
    }
}
