// Stand-in for Minecraft's class_638 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_638 {
    public static class class_5271 {
    }
}
