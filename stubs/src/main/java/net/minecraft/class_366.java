// Stand-in for Minecraft's class_366 (the recipe toast): only its type matters to the mod.
package net.minecraft;

public class class_366 implements class_368 {
}
