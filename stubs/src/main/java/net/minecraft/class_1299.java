// Stand-in for Minecraft's class_1299 (an entity type): creates its entity for a level.
package net.minecraft;

import java.util.function.Function;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1642> field_6051 = new class_1299<>(class_1642::new);

    private final Function<class_1937, T> factory;

    private class_1299(Function<class_1937, T> factory) {
        this.factory = factory;
    }

    public T method_5883(class_1937 level, class_3730 reason) {
        return factory.apply(level);
    }
}
