// Stand-in for Minecraft's class_3620 (a map colour): only what the mod calls.
package net.minecraft;

public class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0);

    private final int rgb;

    public class_3620(int rgb) {
        this.rgb = rgb;
    }

    // The colour shaded for the given brightness, as 0xRRGGBB.
    public int method_15820(class_6594 b) {
        int r = (rgb >> 16 & 0xFF) * b.scale / 255, g = (rgb >> 8 & 0xFF) * b.scale / 255, bl = (rgb & 0xFF) * b.scale / 255;
        return r << 16 | g << 8 | bl;
    }

    public enum class_6594 {
        /**
         * The game's fourth, darkest brightness (135) is absent here.
         */
        field_34759(180), field_34760(220), field_34761(255);

        final int scale;

        class_6594(int scale) {
            this.scale = scale;
        }
    }
}
