// Stand-in for Minecraft's class_4061 (attack indicator mode): only the mode the mod checks.
package net.minecraft;

public enum class_4061 { field_18152 }
