// Stand-in for Minecraft's class_7591 (a chat line's indicator tag): only passed along.
package net.minecraft;

public final class class_7591 {
}
