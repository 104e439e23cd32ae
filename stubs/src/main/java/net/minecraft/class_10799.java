// Stand-in for Minecraft's class_10799 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_10799 {
}
