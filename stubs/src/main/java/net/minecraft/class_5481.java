// Stand-in for Minecraft's class_5481 (a line of styled code points, e.g. one wrapped line).
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    boolean accept(class_5224 visitor);
}
