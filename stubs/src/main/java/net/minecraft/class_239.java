// Stand-in for Minecraft's class_239 (what the crosshair hits): only what the mod calls.
package net.minecraft;

/**
 * The type is fixed at construction here, whereas the real class is abstract and each kind of hit
 * reports its own type.
 */
public class class_239 {
    protected final class_243 pos;
    private final class_240 type;

    public class_239(class_243 pos, class_240 type) {
        this.pos = pos;
        this.type = type;
    }

    public class_240 method_17783() {
        return type;
    }

    public enum class_240 {
        field_1333, field_1332, field_1331
    }
}
