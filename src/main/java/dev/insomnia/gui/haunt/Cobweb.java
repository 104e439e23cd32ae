package dev.insomnia.gui.haunt;

import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_332;

/**
 * One cobweb, generated from a seed into a near-regular radial graph:
 * spoke angles share a little jitter, ring radii follow a slightly
 * stretched power-curve spacing, and a few rings miss a handful of joints.
 * Per frame every joint takes a wind offset (so the web breathes) and
 * bends away from the cursor like a moved filament; the ring segments
 * sag toward the anchor.
 */
public final class Cobweb {

    private final float ax, ay;

    private final float radius;

    private final float[] spokeAngle, spokeLen;

    private final float[] ringR;

    private final boolean[][] broken;

    private final List<int[]> dew = new ArrayList<>();

    private final List<float[]> dangles = new ArrayList<>(); // spoke,ring,length,phase

    private final float phase;

    private float[][] px, py; // solved joint positions, [ring][spoke]

    public final boolean hasSpider;

    public Cobweb(float ax, float ay, float startAngle, float endAngle,
                  float radius, long seed, boolean spider)
    {

        // Every draw comes from this seed, so the same seed always rebuilds the same web.
        Random r = new Random(seed);

        this.ax = ax;
        this.ay = ay;

        this.radius = radius;

        this.phase = r.nextFloat() * 10f;

        this.hasSpider = spider;

        // spokes: a sector fan with slight angular jitter
        int spokes = 7 + r.nextInt(4);

        spokeAngle = new float[spokes];
        spokeLen = new float[spokes];

        for (int i = 0; i < spokes; i++) {

            // spokes is at least 7, so the divisor is never zero. The end spokes get no jitter, so
            // they lie exactly on startAngle and endAngle.
            float t = (float) i / (spokes - 1);

            spokeAngle[i] = startAngle + (endAngle - startAngle) * t
                    + ((i == 0 || i == spokes - 1) ? 0f : (r.nextFloat() - 0.5f) * 0.12f);

            // Spokes are 78–100% of radius, so outer rings can overshoot a short spoke. That case
            // is clamped when joints are solved and skipped when rings are drawn.
            spokeLen[i] = radius * (0.78f + r.nextFloat() * 0.22f);
        }

        // rings: power-curve spacing
        int rings = 9 + r.nextInt(5);

        ringR = new float[rings];

        for (int j = 0; j < rings; j++) {
            // With 9 rings, the innermost sits at (1/10)^0.92 ≈ 0.12 of radius, then gets
            // 0.96–1.02 jitter.
            ringR[j] = radius * (float) Math.pow((j + 1f) / (rings + 1f), 0.92)
                    * (0.96f + r.nextFloat() * 0.06f);
        }

        // dropped joints
        broken = new boolean[rings][spokes];

        for (int j = 0; j < rings; j++) {
            for (int i = 0; i < spokes; i++) {
                broken[j][i] = r.nextFloat() < 0.07f;
            }
        }

        // dew at a few random joints
        for (int k = 0; k < 6; k++) {
            dew.add(new int[] { r.nextInt(spokes), r.nextInt(rings) });
        }

        // a couple of dangling silk lines from outer rings
        for (int k = 0; k < 2 + r.nextInt(2); k++) {

            // The ring index falls between rings/2 and rings-1, so dangles hang from the outer
            // half. The spoke and ring indices are stored as floats and cast back when drawn.
            dangles.add(new float[] { r.nextInt(spokes), rings / 2 + r.nextInt(rings / 2),
                    12f + r.nextFloat() * 30f, r.nextFloat() * 6f });
        }

        // One row more than rings: row [rings] holds each spoke's tip.
        px = new float[rings + 1][spokes];
        py = new float[rings + 1][spokes];
    }

    private static float wind(float t, float ph)
    {

        return (float) (Math.sin(t * 0.9 + ph) * 0.6 + Math.sin(t * 2.3 + ph * 1.7) * 0.25
                + Math.sin(t * 0.31 + ph * 0.5) * 0.9);
    }

    public void render(class_332 g, float t,
                       double mx, double my, float alpha)
    {

        int spokes = spokeAngle.length;

        int rings = ringR.length;

        float w = wind(t, phase);

        // solve joint positions: anchor + wind + mouse push

        for (int i = 0; i < spokes; i++) {

            float ang = spokeAngle[i];

            float cos = (float) Math.cos(ang);
            float sin = (float) Math.sin(ang);

            for (int j = 0; j <= rings; j++) {

                // Joints past a short spoke's end are clamped onto its tip.
                float dist = j == rings ? spokeLen[i] : Math.min(ringR[j], spokeLen[i]);

                // wind sweeps perpendicular to the spoke, growing outward
                float d = dist / radius;

                // pow(d, 1.6) keeps joints near the anchor almost still, while the tips swing up
                // to about 9 px times the wind value.
                float sway = w * 9f * (float) Math.pow(d, 1.6)
                        + (float) Math.sin(t * 1.7 + i * 0.8 + phase) * 1.2f * d;

                float x = ax + cos * dist - sin * sway;
                float y = ay + sin * dist + cos * sway
                        + (float) Math.sin(t * 0.8 + j * 0.5) * 1.5f * d;

                // cursor nudge
                double dx = x - mx;
                double dy = y - my;

                double dd = Math.sqrt(dx * dx + dy * dy);

                // Pushes within 70 px. The push falls off quadratically and is scaled by d, so at
                // most 14 px at the rim. The dd > 0.01 bound guards the divide.
                if (dd < 70 && dd > 0.01) {

                    float push = (float) ((70 - dd) / 70);
                    push = push * push * 14f * d;

                    x += (float) (dx / dd) * push;
                    y += (float) (dy / dd) * push;
                }

                px[j][i] = x;
                py[j][i] = y;
            }
        }

        // shimmer: a soft bright band sweeping outward every few seconds
        float shimmer = (t * 0.17f + phase) % 1.6f - 0.3f;

        // spokes from anchor out to last joint
        for (int i = 0; i < spokes; i++) {

            float lx = ax, ly = ay;

            for (int j = 0; j <= rings; j++) {

                float d = j == rings ? 1f : ringR[j] / radius;

                Threads.line(g, lx, ly, px[j][i], py[j][i],
                        color(d, shimmer, alpha, 1f), 0.55f);

                lx = px[j][i];
                ly = py[j][i];
            }
        }

        // rings with sag toward the anchor: a midpoint pulled a
        // fraction of the way to the anchor and dropped, so the arcs are
        // visibly different from the straight spokes

        for (int j = 0; j < rings; j++) {

            float d = ringR[j] / radius;

            int c = color(d, shimmer, alpha, 0.85f);

            for (int i = 0; i < spokes - 1; i++) {

                // Also skips segments where either end joint was clamped to a spoke tip, since
                // that would draw a chord across the ring.
                if (broken[j][i] || ringR[j] > spokeLen[i] || ringR[j] > spokeLen[i + 1]) {
                    continue;
                }

                float x0 = px[j][i], y0 = py[j][i];
                float x1 = px[j][i + 1], y1 = py[j][i + 1];

                float mxp = (x0 + x1) / 2f, myp = (y0 + y1) / 2f;

                float sag = 0.07f;

                mxp += (ax - mxp) * sag;
                // The extra 0.6 px drops the midpoint slightly downward as well.
                myp += (ay - myp) * sag + 0.6f;

                Threads.line(g, x0, y0, mxp, myp, c, 0.5f);
                Threads.line(g, mxp, myp, x1, y1, c, 0.5f);
            }
        }

        // dangling silk
        for (float[] dg : dangles) {

            int i = (int) dg[0];
            int j = Math.min(rings - 1, (int) dg[1]);

            float x0 = px[j][i], y0 = py[j][i];

            float sw = (float) Math.sin(t * 1.3 + dg[3]) * 5f;

            Threads.line(g, x0, y0, x0 + sw, y0 + dg[2], color(0.8f, shimmer, alpha, 0.7f), 0.5f);
        }

        // dew: a slow twinkle
        for (int[] dw : dew) {

            int i = dw[0];
            int j = Math.min(rings - 1, dw[1]);

            float glint = 0.5f + 0.5f * (float) Math.sin(t * 2.5 + i * 1.3 + j);

            int c = Theme.withAlpha(0xFFE8F0FF, alpha * (0.35f + 0.6f * glint));

            g.method_25294(Math.round(px[j][i]), Math.round(py[j][i]),
                    Math.round(px[j][i]) + 1, Math.round(py[j][i]) + 1, c);
        }
    }

    /** thread color with shimmer brightness bump near the distance front */
    private static int color(float d, float shimmer, float alpha, float strength)
    {

        // Brightness is full at the shimmer front and reaches zero 1/6 of radius away.
        float s = Math.max(0f, 1f - Math.abs(d - shimmer) * 6f);

        float a = (0.28f + 0.22f * (1f - d) + 0.45f * s) * strength * alpha;

        return Theme.withAlpha(Theme.lerp(0xFFB9BCC6, 0xFFFFFFFF, s), a);
    }

    /** joint the spider hangs from, for the spider render */
    public float[] spiderAnchor()
    {

        int i = spokeAngle.length / 2;

        // (rings*2)/3 is always below rings, so this reads a real ring joint. It reads the
        // positions solved by the latest render.
        int j = (ringR.length * 2) / 3;

        return new float[] { px[j][i], py[j][i] };
    }
}
