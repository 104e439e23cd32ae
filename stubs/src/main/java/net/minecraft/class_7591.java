// Stand-in for Minecraft's class_7591 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_7591 {
}
