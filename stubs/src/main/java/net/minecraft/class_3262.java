// Stand-in for Minecraft's class_3262 (an open resource pack): files at the pack's root.
package net.minecraft;

import java.io.InputStream;

@FunctionalInterface
public interface class_3262 {
    // The file at the given path inside the pack, or null when the pack has none.
    class_7367<InputStream> method_14410(String... path);
}
