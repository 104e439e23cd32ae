// Stand-in for Minecraft's class_3300 (the resource manager): handed to reload listeners, nothing read from it.
package net.minecraft;

public interface class_3300 {
}
