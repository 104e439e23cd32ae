// Stand-in for Minecraft's class_11908 (a key press: GLFW key, scancode, modifier bits).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public record class_11908(int comp_4795, int scancode, int modifiers) {
    public boolean method_74239() { return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0; }

    public boolean method_74240() { return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0; }
}
