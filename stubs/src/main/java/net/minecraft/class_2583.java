// Stand-in for Minecraft's class_2583 (text style): colour and font, null meaning "inherit".
package net.minecraft;

/**
 * Only colour and font are kept; bold, italic and the other flags of the real style are absent.
 */
public record class_2583(Integer color, class_11719 font) {
    public static final class_2583 EMPTY = new class_2583(null, null);

    public class_2583 method_27704(class_11719 font) { return new class_2583(color, font); }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, font); }

    public class_2583 withFormatting(class_124 f) { return method_36139(f.color); }

    // Unset parts taken from the parent, as a child component inherits its parent's style.
    public class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, font != null ? font : parent.font);
    }
}
