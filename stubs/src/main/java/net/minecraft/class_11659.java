// Stand-in for Minecraft's class_11659 (render command collector: the mod only passes it along).
package net.minecraft;

public class class_11659 {
}
