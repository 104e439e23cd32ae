// Stand-in for Minecraft's class_4061 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_4061 {
}
