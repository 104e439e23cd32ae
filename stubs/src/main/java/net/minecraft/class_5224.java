// Stand-in for Minecraft's class_5224 (visitor of styled code points).
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    // False stops the visit.
    boolean accept(int index, class_2583 style, int codePoint);
}
