// Stand-in for Minecraft's class_1109 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_1109 {
}
