// Stand-in for Minecraft's class_304 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_304 {
    public static class class_11900 {
    }
}
