// Stand-in for Minecraft's class_372 (the tutorial toast): only its type matters to the mod.
package net.minecraft;

public class class_372 implements class_368 {
}
