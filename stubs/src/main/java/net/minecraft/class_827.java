// Stand-in for Minecraft's class_827 (block entity renderer: an interface mixin target only).
package net.minecraft;

public interface class_827 {
}
