// Stand-in for Minecraft's class_11980 (named in a mixin target descriptor only).
package net.minecraft;

public interface class_11980 {
}
