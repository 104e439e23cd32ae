// Stand-in for Minecraft's class_1269 (an interaction result): only what the mod calls.
package net.minecraft;

public enum class_1269 {
    field_5811
}
