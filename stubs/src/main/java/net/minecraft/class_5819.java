// Stand-in for Minecraft's class_5819 (a random source): a plain seeded java.util.Random.
package net.minecraft;

/**
 * A class here; Minecraft's random source is an interface.
 */
public class class_5819 extends java.util.Random {
    public class_5819(long seed) {
        super(seed);
    }
}
