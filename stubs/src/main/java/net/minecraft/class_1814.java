// Stand-in for Minecraft's class_1814 (item rarity): only what the mod calls.
package net.minecraft;

public enum class_1814 {
    field_8906, field_8907, field_8903, field_8904
}
