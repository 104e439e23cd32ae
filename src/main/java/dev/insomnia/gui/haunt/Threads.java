package dev.insomnia.gui.haunt;

import net.minecraft.class_332;

/**
 * A line as a scaled 1px quad: translate to the start, rotate to the
 * direction, stretch to the length. Cheap, no gradient triangles, no atlas.
 */
public final class Threads {

    private Threads()
    {}

    public static void line(class_332 g, float x0, float y0, float x1, float y1,
                            int color, float thickness)
    {

        // Skips colors whose alpha byte is below 3.
        if (color >>> 24 < 3) {// nearly invisible, skip
            return;
        }

        float dx = x1 - x0, dy = y1 - y0;

        float len = (float) Math.sqrt(dx * dx + dy * dy);

        // Skips near-zero lengths, which also avoids an undefined direction.
        if (len < 0.3f) {
            return;
        }

        g.method_51448().pushMatrix();

        g.method_51448().translate(x0, y0);
        g.method_51448().rotate((float) Math.atan2(dy, dx));
        // Shifted by half the thickness so the quad is centered on the line.
        g.method_51448().translate(0, -thickness / 2f);
        g.method_51448().scale(len, thickness);

        // The unit quad becomes len × thickness after the transforms above.
        g.method_25294(0, 0, 1, 1, color);

        g.method_51448().popMatrix();
    }
}
