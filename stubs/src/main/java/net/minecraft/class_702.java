// Stand-in for Minecraft's class_702 (the particle engine: a mixin target only).
package net.minecraft;

public class class_702 {
}
