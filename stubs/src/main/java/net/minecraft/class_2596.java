// Stand-in for Minecraft's class_2596 (a packet): only named by the mixins.
package net.minecraft;

public interface class_2596<T extends class_2547> {
}
