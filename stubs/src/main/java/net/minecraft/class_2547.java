// Stand-in for Minecraft's class_2547 (a packet listener): only named by the mixins.
package net.minecraft;

public interface class_2547 {
}
