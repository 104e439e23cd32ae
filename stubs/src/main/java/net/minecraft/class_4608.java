// Stand-in for Minecraft's class_4608 (the hurt overlay texture holder): keeps the texture it is given.
package net.minecraft;

public class class_4608 {
    private final class_1043 field_21013;

    /**
     * Keeps the texture given, where Minecraft's builds its own.
     */
    public class_4608(class_1043 texture) { this.field_21013 = texture; }
}
