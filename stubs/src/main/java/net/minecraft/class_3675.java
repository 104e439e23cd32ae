// Stand-in for Minecraft's class_3675 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_3675 {
    public static class class_307 {
    }
}
