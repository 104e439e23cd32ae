// Stand-in for Minecraft's class_3532 (maths helpers): only what the mod calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static float method_15363(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float method_15374(float rad) {
        // Exact Math.sin; the game uses a lookup table.
        return (float) Math.sin(rad);
    }
}
