// Stand-in for Minecraft's class_332 (GUI draw context): records every string drawn so a frame can be printed as text.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    // One drawn string, at its screen position after the pose transform.
    public record Drawn(String text, float x, float y, int color, boolean shadow) {}

    public final List<Drawn> strings = new ArrayList<>();
    public int fills;
    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(64);

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() { return width; }

    public int method_51443() { return height; }

    public Matrix3x2fStack method_51448() { return pose; }

    // Forget the last frame (the pose is reset too, in case a caller left a push unpopped).
    public void clear() {
        strings.clear();
        fills = 0;
        pose.clear();
    }

    // The frame's strings top to bottom, then left to right, one per line.
    public String dump() {
        StringBuilder b = new StringBuilder();
        strings.stream().sorted(Comparator.comparingDouble(Drawn::y).thenComparingDouble(Drawn::x))
                .forEach(d -> b.append(String.format("%4.0f,%4.0f %08X %s%n", d.x(), d.y(), d.color(), d.text())));
        return b.toString();
    }

    private void record(String text, int x, int y, int color, boolean shadow) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        strings.add(new Drawn(text, p.x, p.y, color, shadow));
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        record(text.getString(), x, y, color, shadow);
    }

    public void method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        record(class_327.string(text), x, y, color, shadow);
    }

    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        record(text, x, y, color, shadow);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { fills++; }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) { fills++; }

    /**
     * Scissor is ignored, so strings outside the clipped area are still recorded.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {}

    public void method_44380() {}

    /**
     * No item is recorded, so item icons never show up in dump.
     */
    public void method_51427(class_1799 stack, int x, int y) {}

    // The stack-size label, drawn like the game does for counts above one.
    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
        // Only the count is recorded; the game also draws the durability bar and cooldown overlay
        // here.
        if (stack.method_7947() > 1) {
            String n = String.valueOf(stack.method_7947());
            record(n, x + 17 - font.method_1727(n), y + 9, 0xFFFFFFFF, true);
        }
    }

    // Textures and sprites: accepted, nothing is drawn.
    public void method_52707(class_10799 pipeline, class_2960 sprite, int x, int y, int w, int h, int color) {}

    public void method_25290(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {}

    public void method_25291(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int w, int h, int texW, int texH, int color) {}

    // New draw layer (things after it draw on top): ordering only matters for pixels.
    public void method_71048() {}

    // Background blur.
    public void method_71278() {}
}
