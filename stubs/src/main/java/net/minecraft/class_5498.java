// Stand-in for Minecraft's class_5498 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_5498 {
}
