// Stand-in for Minecraft's class_3675 (input utilities): input types and keys with display names.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    public enum class_307 {
        field_1668, // keyboard keys (GLFW key codes)
        field_1672; // mouse buttons, which the stand-in's own key mappings need

        public Key method_1447(int code) { return new Key(this, code); }
    }

    public record Key(class_307 type, int code) {
        public class_2561 method_27445() { return class_2561.method_43470(label()); }

        // A readable name for keys GLFW gives none (function, arrow and modifier keys).
        private String label() {
            // The game names mouse buttons Left Button, Right Button, Middle Button and Button N,
            // not Mouse N.
            if (type == class_307.field_1672) return "Mouse " + (code + 1);
            if (code >= 290 && code <= 314) return "F" + (code - 289);
            if (code > 32 && code < 127) return String.valueOf((char) code);
            return switch (code) {
                case 32 -> "Space";
                case 256 -> "Escape";
                case 257 -> "Enter";
                case 258 -> "Tab";
                case 259 -> "Backspace";
                case 260 -> "Insert";
                case 261 -> "Delete";
                case 262 -> "Right";
                case 263 -> "Left";
                case 264 -> "Down";
                case 265 -> "Up";
                case 340 -> "Left Shift";
                case 341 -> "Left Control";
                case 342 -> "Left Alt";
                case 344 -> "Right Shift";
                case 345 -> "Right Control";
                case 346 -> "Right Alt";
                default -> "Key " + code;
            };
        }
    }
}
