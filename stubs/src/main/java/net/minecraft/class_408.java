// Stand-in for Minecraft's class_408 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_408 {
}
