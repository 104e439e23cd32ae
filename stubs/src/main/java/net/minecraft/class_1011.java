// Stand-in for Minecraft's class_1011 (an image in memory): ARGB pixels, read from PNG.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 {
    public final int width, height;
    private final int[] pixels;

    /**
     * The clear flag is ignored, and the pixels always start at zero, even where Minecraft leaves
     * them unset.
     */
    public class_1011(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("not a readable image");
        class_1011 out = new class_1011(img.getWidth(), img.getHeight(), false);
        img.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
        return out;
    }

    public void method_61941(int x, int y, int argb) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("pixel " + x + "," + y + " outside " + width + "x" + height);
        pixels[y * width + x] = argb;
    }
}
