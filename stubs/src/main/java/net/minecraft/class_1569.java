// Stand-in for Minecraft's class_1569 (marks hostile mobs).
package net.minecraft;

public interface class_1569 {
}
