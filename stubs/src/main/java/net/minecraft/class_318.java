// Stand-in for Minecraft's class_318 (screenshots): nothing is rendered, so it writes a blank image of the frame's size.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public final class class_318 {
    private class_318() {}

    public static void method_22690(File gameDir, String name, class_310.Framebuffer frame, int downscale,
                                    Consumer<class_2561> message) {
        File out = new File(new File(gameDir, "screenshots"), name);
        try {
            out.getParentFile().mkdirs();
            int d = Math.max(1, downscale);
            // The game copies the framebuffer's pixels; here every pixel stays black, and only the
            // size follows the frame and downscale.
            ImageIO.write(new BufferedImage(Math.max(1, frame.width() / d), Math.max(1, frame.height() / d), BufferedImage.TYPE_INT_RGB), "png", out);
            message.accept(class_2561.method_43470("Saved screenshot as " + out.getName()));
        } catch (IOException e) {
            message.accept(class_2561.method_43470("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
