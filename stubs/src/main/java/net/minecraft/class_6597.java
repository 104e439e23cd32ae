// Stand-in for Minecraft's class_6597 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_6597 {
}
