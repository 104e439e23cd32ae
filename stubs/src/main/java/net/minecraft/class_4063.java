// Stand-in for Minecraft's class_4063 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_4063 {
}
