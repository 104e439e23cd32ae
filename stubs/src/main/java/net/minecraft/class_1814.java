// Stand-in for Minecraft's class_1814 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_1814 {
}
