// Stand-in for Minecraft's class_765 (the light texture: a mixin target only).
package net.minecraft;

public class class_765 {
}
