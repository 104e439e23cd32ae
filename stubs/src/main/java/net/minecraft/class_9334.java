// Stand-in for Minecraft's class_9334 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_9334 {
}
