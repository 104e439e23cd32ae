// Stand-in for Minecraft's class_1268 (a hand): only what the mod calls.
package net.minecraft;

public enum class_1268 {
    field_5808, field_5810
}
