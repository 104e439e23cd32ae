// Stand-in for Minecraft's class_124 (chat formatting colours): the ones the mod uses.
package net.minecraft;

public enum class_124 {
    field_1063('8', 0x555555),
    field_1080('7', 0xAAAAAA),
    field_1065('6', 0xFFAA00),
    field_1060('a', 0x55FF55),
    field_1061('c', 0xFF5555),
    field_1054('e', 0xFFFF55),
    field_1068('f', 0xFFFFFF);

    public final char code;
    public final int color;

    class_124(char code, int color) {
        this.code = code;
        this.color = color;
    }

    /**
     * Codes outside these seven give null here, while Minecraft knows every formatting code.
     */
    public static class_124 byCode(char c) {
        for (class_124 f : values()) if (f.code == Character.toLowerCase(c)) return f;
        return null;
    }
}
