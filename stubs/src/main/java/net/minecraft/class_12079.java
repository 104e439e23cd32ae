// Stand-in for Minecraft's class_12079 (texture assets): a texture reference by identifier.
package net.minecraft;

public final class class_12079 {
    private class_12079() {}

    public interface class_12081 {
    }

    public record class_10726(class_2960 id) implements class_12081 {
    }
}
