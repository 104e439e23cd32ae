// Stand-in for Minecraft's class_5224 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_5224 {
}
