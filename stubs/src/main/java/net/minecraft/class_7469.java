// Stand-in for Minecraft's class_7469 (a chat message signature): only passed along.
package net.minecraft;

public final class class_7469 {
}
