// Stand-in for Minecraft's registry key type (the mod never names its class): an id for a dimension, biome or entry.
package net.minecraft;

/**
 * Holds only the id; Minecraft's key also names the registry it belongs to.
 */
public final class ResourceKey<T> {
    private final class_2960 id;

    public ResourceKey(class_2960 id) {
        this.id = id;
    }

    public class_2960 method_29177() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
