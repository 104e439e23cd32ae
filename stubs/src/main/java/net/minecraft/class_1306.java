// Stand-in for Minecraft's class_1306 (an arm): only what the mod calls.
package net.minecraft;

public enum class_1306 {
    field_6182, field_6183
}
