// Stand-in for Minecraft's class_7532 (draws a player's head): accepted, nothing is drawn.
package net.minecraft;

public final class class_7532 {
    private class_7532() {}

    public static void method_52722(class_332 g, class_8685 skin, int x, int y, int size) {}
}
