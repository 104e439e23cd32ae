// Stand-in for Minecraft's class_465 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_465 {
}
