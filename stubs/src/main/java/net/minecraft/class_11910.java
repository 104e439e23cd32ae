// Stand-in for Minecraft's class_11910 (which mouse button, with GLFW modifier bits).
package net.minecraft;

public record class_11910(int comp_4801, int modifiers) {
}
