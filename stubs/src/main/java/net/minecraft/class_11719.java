// Stand-in for Minecraft's class_11719 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_11719 {
    public static class class_11721 {
    }
}
