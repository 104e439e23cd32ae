// Stand-in for Minecraft's class_7532 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_7532 {
}
