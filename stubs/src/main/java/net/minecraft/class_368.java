// Stand-in for Minecraft's class_368 (a toast).
package net.minecraft;

public interface class_368 {
}
