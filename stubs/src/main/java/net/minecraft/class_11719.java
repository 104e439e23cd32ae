// Stand-in for Minecraft's class_11719 (which font a text style uses).
package net.minecraft;

public interface class_11719 {
    // A font picked by its resource id.
    record class_11721(class_2960 id) implements class_11719 {
    }
}
