// Stand-in for Minecraft's class_2396 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_2396 {
}
