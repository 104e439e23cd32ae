// Stand-in for Minecraft's class_3262 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_3262 {
}
