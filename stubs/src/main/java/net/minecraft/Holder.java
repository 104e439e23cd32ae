// Stand-in for Minecraft's registry entry type (the mod never names its class): a value with its key.
package net.minecraft;

import java.util.Optional;

public final class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public T comp_349() {
        return value;
    }

    public Optional<ResourceKey<T>> method_40230() {
        return Optional.ofNullable(key);
    }
}
