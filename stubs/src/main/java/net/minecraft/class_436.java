// Stand-in for Minecraft's class_436 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_436 {
}
