// Stand-in for Minecraft's class_1058 (a texture sprite: a parameter type only).
package net.minecraft;

public class class_1058 {
}
