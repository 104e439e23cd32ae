// Stand-in for Minecraft's class_898 (entity render dispatcher: a mixin target only).
package net.minecraft;

public class class_898 {
}
