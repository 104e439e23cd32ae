// Stand-in for Minecraft's class_12249 (render types): the named types the mod asks for.
package net.minecraft;

public final class class_12249 {
    private static final class_12249 LINES = new class_12249("lines");
    private static final class_12249 QUADS = new class_12249("debug_quads");

    public final String name;

    private class_12249(String name) { this.name = name; }

    public static class_12249 method_76015() { return LINES; }

    public static class_12249 method_76023() { return QUADS; }

    @Override
    public String toString() { return name; }
}
