// Stand-in for Minecraft's class_8685 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_8685 {
}
