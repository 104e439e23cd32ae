// Stand-in for Minecraft's class_922 (living entity renderer: a mixin target only).
package net.minecraft;

public abstract class class_922 extends class_897 {
}
