// Stand-in for Minecraft's class_897 (entity renderer: a mixin target only).
package net.minecraft;

public abstract class class_897 {
}
