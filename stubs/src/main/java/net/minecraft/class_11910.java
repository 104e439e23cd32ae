// Stand-in for Minecraft's class_11910 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_11910 {
}
