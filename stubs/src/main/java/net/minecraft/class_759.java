// Stand-in for Minecraft's class_759 (the hand renderer: a mixin target only).
package net.minecraft;

public class class_759 {
}
