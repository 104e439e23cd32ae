// Stand-in for Minecraft's class_370 (the system toast): only its type matters to the mod.
package net.minecraft;

public class class_370 implements class_368 {
}
