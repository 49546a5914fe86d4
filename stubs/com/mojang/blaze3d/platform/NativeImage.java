// Stand-in for Minecraft's com.mojang.blaze3d.platform.NativeImage, backed by the JDK's image
// classes: pixels are ARGB ints, files are real PNGs. It counts the images not yet closed, as the
// game's holds native memory until close. Not the game's class.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {

    private static final AtomicInteger OPEN = new AtomicInteger();

    private final BufferedImage image;
    private boolean closed;

    /**
     * useCalloc is ignored: a new BufferedImage always starts zeroed, where the game leaves memory
     * uninitialised when it is false.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    private NativeImage(BufferedImage image) {
        this.image = image;
        OPEN.incrementAndGet();
    }

    /** How many images are allocated and not yet closed. */
    public static int openImages() {
        return OPEN.get();
    }

    public int getWidth() { return image.getWidth(); }
    public int getHeight() { return image.getHeight(); }

    /**
     * Returns ARGB as BufferedImage packs it, where the game's method returns ABGR.
     */
    public int getPixelRGBA(int x, int y) {
        return image.getRGB(x, y);
    }

    public void setPixelRGBA(int x, int y, int pixel) {
        image.setRGB(x, y, pixel);
    }

    public void writeToFile(File file) throws IOException {
        ImageIO.write(image, "png", file);
    }

    public static NativeImage read(InputStream input) throws IOException {
        BufferedImage read = ImageIO.read(input);
        if (read == null) {
            throw new IOException("Not an image");
        }
        return new NativeImage(read);
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            OPEN.decrementAndGet();
        }
        image.flush();
    }
}
