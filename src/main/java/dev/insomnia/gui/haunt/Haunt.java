package dev.insomnia.gui.haunt;

import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.MouseFx;
import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;

/**
 * Dark forest system: canvas-drawn trees, drifting fog, floating embers,
 * lightning flashes with distant thunder, and a chance at a lone pair of
 * glowing red eyes out in the woods. Plus a crescent moon hanging in the
 * upper right, and the cobwebs. The theme's scary setting switches the
 * lightning and the eyes; everything else is drawn either way.
 *
 * Trees are generated once per screen size into a branch list, drawn
 * as scaled 1px-quad strokes.
 */
public final class Haunt {

    /**
     * One shared instance, so time, lightning, eyes and spider persist across screens.
     */
    private static final Haunt INSTANCE = new Haunt();

    private int builtW = -1, builtH = -1;

    private final List<Cobweb> webs = new ArrayList<>();

    private final List<float[]> branches = new ArrayList<>(); // x0,y0,x1,y1,thickness

    private final List<float[]> embers = new ArrayList<>(); // x,y,vx,vy,life,max

    private long lastNanos = System.nanoTime();

    private float time;

    private float flash; // 0..1

    private float nextFlash = 12f;

    private float flash2At = -1f;

    private float eyeX, eyeY;

    private float eyeLife = -1f;

    private float nextEyes = 8f;

    private float eyeBlink;

    private float spiderY = 0f;

    private float spiderVel;

    private Haunt()
    {}

    public static Haunt get()
    {

        return INSTANCE;
    }

    private void build(int w, int h)
    {

        builtW = w;
        builtH = h;

        webs.clear();

        // Sized from the shorter side so the webs fit either orientation.
        float r = Math.min(w, h) * 0.42f;

        long seed = 1337L;

        // one web per screen corner, each fanning toward the center

        // roughly 90 degree sectors
        webs.add(new Cobweb(0, 0, 0.02f, 1.5507964f, r, seed, false));
        // Kept in this order: the spider is on the second web, and renderWebsOnly draws only the
        // first two, the top corners.
        webs.add(new Cobweb(w, 0, 1.5907964f, 3.1215928f, r * 0.9f, seed + 1, true));
        webs.add(new Cobweb(0, h, -1.5207964f, -0.05f, r * 0.55f, seed + 2, false));
        webs.add(new Cobweb(w, h, 3.1915927f, 4.6623890f, r * 0.5f, seed + 3, false));

        // trees: recursive forks off the bottom edge
        branches.clear();

        Random rnd = new Random(99L);

        // Angles near -π/2 point upward because screen y grows downward. Seed 99 gives the same
        // forest for a given size.
        tree(rnd, w * 0.07f, h, -1.4907963267948965, h * 0.22f, 7, 5.5f);
        tree(rnd, w * 0.93f, h, -1.6707963267948966, h * 0.25f, 7, 6.0f);
        tree(rnd, w * 0.24f, h, -1.6207963267948966, h * 0.12f, 5, 3.0f);
        tree(rnd, w * 0.78f, h, -1.5107963267948965, h * 0.14f, 5, 3.5f);
    }

    private void tree(Random r, double x, double y, double ang,
                      double len, int depth, float thick)
    {

        // Also stops when a branch would be under 3 px.
        if (depth == 0 || len < 3) {
            return;
        }

        double bend = (r.nextDouble() - 0.5) * 0.35;

        double x1 = x + Math.cos(ang + bend) * len;
        double y1 = y + Math.sin(ang + bend) * len;

        branches.add(new float[] { (float) x, (float) y, (float) x1, (float) y1, thick });

        // The lower levels (depth above 4) fork into 2–3 branches, the higher ones into 1–2.
        int kids = depth > 4 ? 2 + r.nextInt(2) : 1 + r.nextInt(2);

        for (int k = 0; k < kids; k++) {

            double a = ang + bend + (r.nextDouble() - 0.5) * 1.3;

            tree(r, x1, y1, a, len * (0.62 + r.nextDouble() * 0.2), depth - 1, Math.max(0.6f, thick * 0.62f));
        }
    }

    public void render(class_332 g, int w, int h,
                       double mx, double my, float alpha)
    {

        long now = System.nanoTime();

        // Capped at 0.1 s so a stall or the first frame doesn't make things jump.
        float dt = Math.min(0.1f, (now - lastNanos) / 1_000_000_000f);

        lastNanos = now;

        time += dt;

        // Webs and trees depend on size, so they rebuild only when it changes.
        if (w != builtW || h != builtH) {
            build(w, h);
        }

        // With no theme instance, it defaults to the scary setting.
        boolean scary = ClientTheme.INSTANCE == null || ClientTheme.INSTANCE.scary.on();

        float px = ClientTheme.parallax() ? MouseFx.get().parallaxX : 0f;
        float py = ClientTheme.parallax() ? MouseFx.get().parallaxY : 0f;

        // night sky
        g.method_25296(0, 0, w, h, Theme.withAlpha(0xFF040406, alpha), Theme.withAlpha(0xFF14050A, alpha));
        // faint accent tint low on the sky, so it belongs to the theme
        g.method_25296(0, h / 2, w, h, 0, Theme.withAlpha(Theme.accent() & 0x00FFFFFF | 0x22000000, alpha));

        // moon (crescent via overlapped circles)
        int mxm = Math.round(w * 0.78f - px * 18f), mym = Math.round(h * 0.2f - py * 10f);
        int mr = Math.max(14, Math.round(Math.min(w, h) * 0.07f));

        // soft halo
        for (int i = 4; i >= 1; i--) {
            Draw.circle(g, mxm, mym, mr + i * 5, Theme.withAlpha(Theme.accent(), alpha * 0.035f * (5 - i)));
        }

        Draw.circle(g, mxm, mym, mr, Theme.withAlpha(0xFFE9DCD6, alpha * 0.92f));

        // A darker disk offset up and right cuts the bright disk into a crescent.
        Draw.circle(g, mxm + mr / 3, mym - mr / 4, mr - 2, Theme.withAlpha(0xFF0A0507, alpha * 0.93f));

        // lightning (scary only)
        if (scary) {

            nextFlash -= dt;

            if (nextFlash <= 0) {

                flash = 1f;
                // A second, weaker flash (0.7) comes 0.18 s after the first.
                flash2At = 0.18f;

                nextFlash = 14f + ThreadLocalRandom.current().nextFloat() * 22f;

                // distant thunder, quiet and deep
                class_310 mc = class_310.method_1551();

                if (ClientTheme.soundVolume() > 0) {
                    mc.method_1483().method_4873(class_1109.method_4757(
                            class_3417.field_14865, 0.55f, 0.12f * ClientTheme.soundVolume()));
                }
            }

            if (flash2At > 0) {

                flash2At -= dt;

                if (flash2At <= 0) {
                    flash = Math.max(flash, 0.7f);
                }
            }

            // Decays 3.2 per second, so a full flash is gone in about 0.31 s.
            flash = Math.max(0f, flash - dt * 3.2f);
        } else {
            flash = 0f;
        }

        // fog bands: three strata of tiled gradient columns, drifting at
        // different speeds with a soft sine ceiling, so it reads as wind
        // moved mist instead of stacked rectangles

        for (int layer = 0; layer < 3; layer++) {

            float speed = 6f + layer * 5f;

            int base = Math.round(h * (0.55f + layer * 0.12f));

            int step = 6;

            for (int x = 0; x < w; x += step) {

                double n = Math.sin((x + time * speed) * 0.012 + layer * 2.1)
                        * 0.5 + Math.sin((x - time * speed * 0.6) * 0.027 + layer) * 0.35;

                int top = base - Math.round((float) (n * 22 + 18)) + Math.round(py * (6 + layer * 4));

                // n stays within ±0.85, so the base alpha stays within about 14..65.
                int a = (int) (40 + 30 * n);

                g.method_25296(x, top, x + step, h, 0,
                        Theme.withAlpha(0xFF2A1A20, alpha * a / 255f * (1.4f - layer * 0.3f)));
            }
        }

        // trees (thin silhouette threads)
        int treeCol = Theme.withAlpha(Theme.lerp(0xFF020203, 0xFF1A1A22, flash), alpha);

        // Push and pop keep the parallax shift confined to the trees.
        g.method_51448().pushMatrix();
        g.method_51448().translate(px * 14f, py * 5f);

        for (float[] b : branches) {
            Threads.line(g, b[0], b[1], b[2], b[3], treeCol, b[4]);
        }

        g.method_51448().popMatrix();

        // ground line
        g.method_25296(0, h - 10, w, h, Theme.withAlpha(0x00020203, alpha), Theme.withAlpha(0xFF020203, alpha));

        // eyes in the dark (scary only)
        if (scary) {
            renderEyes(g, w, h, dt, alpha);
        }

        // embers
        ThreadLocalRandom r = ThreadLocalRandom.current();

        // Spawn chance per frame is dt × 18, about 18 per second, capped at 70 alive. Above dt =
        // 1/18 it saturates at one per frame.
        if (embers.size() < 70 && r.nextFloat() < dt * 18f) {

            embers.add(new float[] { r.nextFloat() * w, h + 2,
                    (r.nextFloat() - 0.5f) * 8f, -(8f + r.nextFloat() * 18f),
                    0f, 5f + r.nextFloat() * 5f });
        }

        // Walks backwards so remove(i) is safe mid-loop.
        for (int i = embers.size() - 1; i >= 0; i--) {

            float[] e = embers.get(i);

            e[4] += dt;

            if (e[4] > e[5]) {
                embers.remove(i);
            } else {

                e[0] += (e[2] + (float) Math.sin(time * 2 + i) * 6f) * dt;
                e[1] += e[3] * dt;

                float lf = e[4] / e[5];

                float a = Math.min(1f, lf * 4f) * (1f - lf);

                int c = Theme.withAlpha(Theme.lerp(0xFFFF9A3C, Theme.accent(), lf), alpha * a * 0.8f);

                g.method_25294(Math.round(e[0]), Math.round(e[1]),
                        Math.round(e[0]) + 1, Math.round(e[1]) + 1, c);
            }
        }

        // webs, then spiders over the designated web
        for (Cobweb web : webs) {

            // The spider is drawn after its web, so spiderAnchor reads this frame's joints.
            web.render(g, time, mx, my, alpha);

            if (web.hasSpider) {
                renderSpider(g, web, dt, alpha);
            }
        }

        // vignette
        int vig = Theme.withAlpha(0xD0000000, alpha);

        g.method_25296(0, 0, w, h / 5, vig, 0);
        g.method_25296(0, h - h / 5, w, h, 0, vig);
        Draw.hGradient(g, 0, 0, w / 6, h, vig, 0);
        Draw.hGradient(g, w - w / 6, 0, w / 6, h, 0, vig);

        // lightning over everything (scary only, flash stays 0 otherwise)

        if (flash > 0.01f) {
            g.method_25294(0, 0, w, h, Theme.withAlpha(0xFFDDE4FF, flash * 0.35f * alpha));
        }
    }

    /** rare lone glowing red eyes with slow blinks */
    private void renderEyes(class_332 g, int w, int h, float dt, float alpha)
    {

        ThreadLocalRandom r = ThreadLocalRandom.current();

        // A negative eyeLife means no eyes are showing and the countdown runs.
        if (eyeLife < 0) {

            nextEyes -= dt;

            if (nextEyes <= 0) {

                eyeLife = 0;

                eyeX = w * (0.12f + r.nextFloat() * 0.76f);
                eyeY = h * (0.68f + r.nextFloat() * 0.22f);

                nextEyes = 9f + r.nextFloat() * 16f;
            }

            return;
        }

        eyeLife += dt;

        float total = 5.5f;

        if (eyeLife > total) {
            eyeLife = -1f;
            return;
        }

        // Fades in over 1.2 s and out over the last 0.8 s of the 5.5 s showing.
        float a = Math.min(1f, eyeLife / 1.2f) * Math.min(1f, (total - eyeLife) / 0.8f);

        // blink: the eyes close off for a fraction of a second
        eyeBlink -= dt;

        // A new blink needs eyeBlink below -0.12, at least 0.24 s after the last one began. The
        // chance is about 0.6 per second.
        if (eyeBlink < -0.12f && r.nextFloat() < dt * 0.6f) {
            eyeBlink = 0.12f;
        }

        if (eyeBlink > 0) {
            return;
        }

        int c = Theme.withAlpha(0xFFFF2A2A, a * alpha);

        int glow = Theme.withAlpha(0xFFFF0000, a * alpha * 0.18f);

        for (int s = -1; s <= 1; s += 2) {

            int ex = Math.round(eyeX + s * 6f), ey = Math.round(eyeY);

            g.method_25294(ex - 4, ey - 2, ex + 4, ey + 3, glow); // glow
            g.method_25294(ex - 2, ey, ex + 2, ey + 1, c);
            g.method_25294(ex - 1, ey - 1, ex + 1, ey + 2, c);
        }
    }

    /** spider dangling from its web, bobbing on its own spring */
    private void renderSpider(class_332 g, Cobweb web, float dt, float alpha)
    {

        float[] a = web.spiderAnchor();

        // idle spring: gentle hang with drift
        float target = 40f + (float) (Math.sin(time * 0.35) * 0.5 + 0.5) * 70f;

        spiderVel += (target - spiderY) * dt * 2f;
        // Keeps 30% of its velocity per second, independent of frame rate.
        spiderVel *= (float) Math.pow(0.3, dt);

        spiderY += spiderVel * dt;

        float sx = a[0] + (float) Math.sin(time * 0.9) * 3f, sy = a[1] + spiderY;

        // silk
        Threads.line(g, a[0], a[1], sx, sy - 3f, Theme.withAlpha(0xFFC8CAD2, alpha * 0.55f), 0.5f);

        int body = Theme.withAlpha(0xFF060607, alpha);

        // legs: four per side, fanning down
        for (int k = 0; k < 4; k++) {

            float lift = (float) Math.sin(time * 6f + k) * 0.8f;

            float ly = sy - 2f + k * 1.6f;

            Threads.line(g, sx, ly, sx - 6f - k * 0.4f, ly - 3f + k * 1.8f + lift, body, 0.8f);
            Threads.line(g, sx - 6f - k * 0.4f, ly - 3f + k * 1.8f + lift, sx - 8f, ly + 1f + k * 2f, body, 0.7f);

            Threads.line(g, sx, ly, sx + 6f + k * 0.4f, ly - 3f + k * 1.8f - lift, body, 0.8f);
            Threads.line(g, sx + 6f + k * 0.4f, ly - 3f + k * 1.8f - lift, sx + 8f, ly + 1f + k * 2f, body, 0.7f);
        }

        // body
        Draw.circle(g, Math.round(sx), Math.round(sy + 2f), 3, body);
        Draw.circle(g, Math.round(sx), Math.round(sy - 2f), 2, body);

        // two eye dots
        g.method_25294(Math.round(sx) - 1, Math.round(sy) - 3, Math.round(sx), Math.round(sy) - 2,
                Theme.withAlpha(0xFFFF2020, alpha));
        g.method_25294(Math.round(sx) + 1, Math.round(sy) - 3, Math.round(sx) + 2, Math.round(sy) - 2,
                Theme.withAlpha(0xFFFF2020, alpha));
    }

    /** reduced mode: just the first two cobwebs, no trees or embers */
    public void renderWebsOnly(class_332 g, int w, int h,
                               double mx, double my, float alpha)
    {

        long now = System.nanoTime();

        // Shares time and lastNanos with render, so switching modes doesn't jump the animation.
        time += Math.min(0.1f, (now - lastNanos) / 1_000_000_000f);

        lastNanos = now;

        if (w != builtW || h != builtH) {
            build(w, h);
        }

        for (int i = 0; i < 2; i++) {
            webs.get(i).render(g, time, mx, my, alpha * 0.7f);
        }
    }
}
