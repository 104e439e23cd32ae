// Stand-in for Minecraft's class_5223 (walks a string's code points for the font).
package net.minecraft;

public final class class_5223 {
    private class_5223() {}

    public static boolean method_27474(String text, class_2583 style, class_5224 visitor) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (!visitor.accept(i, style, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }

    // Like method_27474 from index start, but a "§x" code changes the style instead of being visited.
    public static boolean method_27473(String text, int start, class_2583 style, class_2583 reset, class_5224 visitor) {
        class_2583 s = style;
        for (int i = start; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // An unknown code resets the style and a final § is visited; Minecraft keeps the style
            // and stops there.
            if (cp == '§' && i + 1 < text.length()) {
                class_124 f = class_124.byCode(text.charAt(i + 1));
                s = f != null ? reset.withFormatting(f) : reset;
                i += 2;
                continue;
            }
            if (!visitor.accept(i, s, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }
}
