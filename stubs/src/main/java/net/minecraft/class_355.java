// Stand-in for Minecraft's class_355 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_355 {
}
