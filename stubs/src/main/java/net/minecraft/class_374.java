// Stand-in for Minecraft's class_374 (intermediary name): only what the mod calls.
package net.minecraft;

public class class_374 {
}
