// Stand-in for Minecraft's class_3620 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_3620 {
    public static class class_6594 {
    }
}
