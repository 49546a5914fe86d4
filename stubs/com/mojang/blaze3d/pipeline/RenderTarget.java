// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderTarget: a frame buffer whose pixels the
// stand-in renderer (Minecraft.runTick) fills for each frame. Not the game's class.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {

    public int width;
    public int height;
    /** Stand-in only: the frame's pixels, row by row, as ARGB. */
    public final int[] pixels;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }
}
