// Stand-in for Minecraft's class_9927 (inactivity frame limit mode): only the mode the presets set.
package net.minecraft;

public enum class_9927 { field_52744 }
