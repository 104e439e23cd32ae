// Stand-in for Minecraft's class_6597 (an option mode the performance presets set).
package net.minecraft;

public enum class_6597 { field_34788, field_34789 }
