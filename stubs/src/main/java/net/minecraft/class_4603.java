// Stand-in for Minecraft's class_4603 (screen effect renderer: a mixin target only).
package net.minecraft;

public class class_4603 {
}
