// Stand-in for Minecraft's class_11905 (a typed character).
package net.minecraft;

public record class_11905(int codepoint, int modifiers) {
    public String method_74226() { return Character.toString(codepoint); }
}
