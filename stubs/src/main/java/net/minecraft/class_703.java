// Stand-in for Minecraft's class_703 (a particle: a return type only).
package net.minecraft;

public class class_703 {
}
