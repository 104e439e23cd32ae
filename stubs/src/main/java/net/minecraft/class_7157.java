// Stand-in for Minecraft's class_7157 (command build context): passed to command registration, unused by the mod.
package net.minecraft;

public final class class_7157 {
}
