// Stand-in for Minecraft's class_303 (one line held by the chat).
package net.minecraft;

public record class_303(int addedTick, class_2561 content, class_7469 signature, class_7591 tag) {
}
