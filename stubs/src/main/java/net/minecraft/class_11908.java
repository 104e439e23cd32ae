// Stand-in for Minecraft's class_11908 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_11908 {
}
