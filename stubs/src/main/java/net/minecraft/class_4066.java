// Stand-in for Minecraft's class_4066 (particle amount): all, decreased.
package net.minecraft;

/**
 * Lacks Minecraft's third value, minimal.
 */
public enum class_4066 { field_18197, field_18198 }
