// Stand-in for Minecraft's class_11980 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_11980 {
}
