// Stand-in for Minecraft's class_4604 (the view frustum: a parameter type only).
package net.minecraft;

public class class_4604 {
}
