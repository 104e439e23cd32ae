// Stand-in for Minecraft's class_9919 (frame rate limiter: a mixin target only).
package net.minecraft;

public class class_9919 {
}
