// Stand-in for Minecraft's class_642 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_642 {
    public static class class_8678 {
    }
}
