// Stand-in for Minecraft's class_1944 (a light layer): only what the mod calls.
package net.minecraft;

public enum class_1944 {
    field_9284, field_9282
}
