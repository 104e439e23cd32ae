// Stand-in for Minecraft's class_1542 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_1542 {
}
