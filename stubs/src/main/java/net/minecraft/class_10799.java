// Stand-in for Minecraft's class_10799 (render pipelines): named constants handed to draw calls.
package net.minecraft;

public final class class_10799 {
    public static final class_10799 field_56883 = new class_10799("gui_textured");

    public final String name;

    private class_10799(String name) { this.name = name; }
}
