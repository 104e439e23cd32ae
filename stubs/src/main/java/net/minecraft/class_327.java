// Stand-in for Minecraft's class_327 (the text renderer): measures with a fixed 6 px per character, wraps, draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9;

    public enum class_6415 { field_33993, field_33994 }

    public int method_1727(String text) {
        int[] n = {0};
        class_5223.method_27473(text, 0, class_2583.EMPTY, class_2583.EMPTY, (i, s, cp) -> { n[0]++; return true; });
        return n[0] * CHAR_WIDTH;
    }

    public int method_27525(class_2561 text) { return method_1727(text.getString()); }

    public int method_30880(class_5481 line) { return method_1727(string(line)); }

    // Longest prefix that fits in maxWidth.
    public String method_27523(String text, int maxWidth) {
        int n = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.length() <= n ? text : text.substring(0, n);
    }

    // Greedy word wrap; a word longer than a line is cut, '\n' always breaks.
    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        // Every wrapped line gets only this outer style, while the game keeps each part's own
        // style when it wraps.
        class_2583 style = text.method_10866();
        List<class_5481> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    lines.add(line(line.toString(), style));
                    line.setLength(0);
                } else if (line.length() > 0) line.append(' ');
                while (word.length() > max) {
                    lines.add(line(word.substring(0, max), style));
                    word = word.substring(max);
                }
                line.append(word);
            }
            lines.add(line(line.toString(), style));
        }
        return lines;
    }

    // World-space text (nametags, damage numbers): kept as text in the buffers it is drawn into.
    public void method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                             class_4597 consumers, class_6415 layer, int background, int light) {
        consumers.text.add(text);
    }

    public static String string(class_5481 line) {
        StringBuilder b = new StringBuilder();
        line.accept((i, s, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }

    private static class_5481 line(String s, class_2583 style) {
        return v -> class_5223.method_27474(s, style, v);
    }
}
