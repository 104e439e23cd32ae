// Stand-in for Fabric API's KeyBindingHelper: collects the mod's key mappings for the host.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    private static final List<class_304> KEYS = new ArrayList<>();

    public static class_304 registerKeyBinding(class_304 key) {
        // Duplicates are added without a check, where Fabric API throws IllegalArgumentException
        // on a repeated registration.
        KEYS.add(key);
        return key;
    }

    /** Host: the registered key mappings, to feed key presses to. */
    public static List<class_304> registered() { return Collections.unmodifiableList(KEYS); }
}
