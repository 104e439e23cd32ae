// Stand-in for Minecraft's class_758 (the fog renderer: a mixin target only).
package net.minecraft;

public class class_758 {
}
