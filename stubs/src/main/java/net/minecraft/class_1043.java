// Stand-in for Minecraft's class_1043 (a texture backed by an image): holds the image and counts uploads.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 {
    private final Supplier<String> label;
    private final class_1011 image;
    public int uploads;

    public class_1043(Supplier<String> label, class_1011 image) {
        this.label = label;
        this.image = image;
    }

    public class_1043(Supplier<String> label, int width, int height, boolean clear) {
        this(label, new class_1011(width, height, clear));
    }

    public class_1011 method_4525() { return image; }

    // Would send the pixels to the GPU; there is none, so it is only counted.
    public void method_4524() { uploads++; }

    @Override
    public String toString() { return label.get(); }
}
