// Stand-in for Minecraft's class_3419 (sound category): only the master volume the mod uses.
package net.minecraft;

public enum class_3419 { field_15250 }
