// Stand-in for Minecraft's class_367 (the advancement toast): only its type matters to the mod.
package net.minecraft;

public class class_367 implements class_368 {
}
