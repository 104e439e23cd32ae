// Stand-in for Minecraft's class_526 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_526 {
}
