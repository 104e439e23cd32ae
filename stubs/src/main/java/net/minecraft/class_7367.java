// Stand-in for Minecraft's class_7367 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_7367 {
}
