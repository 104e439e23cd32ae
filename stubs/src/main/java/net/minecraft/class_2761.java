// Stand-in for Minecraft's class_2761 (the world time packet): only named by the mixins.
package net.minecraft;

public class class_2761 implements class_2596<class_2547> {
}
