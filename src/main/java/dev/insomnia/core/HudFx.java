package dev.insomnia.core;

import dev.insomnia.module.util.HudStyle;
import dev.insomnia.ui.Theme;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_332;

/**
 * Small pixel particles around a HUD element: stationary sparks on its edge and upward-drifting
 * debris. Uses a fixed-size pool with swap-remove; state is per instance.
 */
public final class HudFx {
    private static final int MAX = 48;
    private final float[] x = new float[MAX], y = new float[MAX];
    private final float[] vx = new float[MAX], vy = new float[MAX];
    private final float[] life = new float[MAX], max = new float[MAX];
    private final boolean[] spark = new boolean[MAX];
    private int count;
    private float acc;
    private long last = System.nanoTime();

    public void render(class_332 g, int w, int h) {
        // Clearing count drops live particles, so turning particles back on starts from an empty
        // pool.
        if (!HudStyle.particlesOn() || w <= 0 || h <= 0) {
            count = 0;
            return;
        }
        long now = System.nanoTime();
        // The 0.1 s cap keeps a long gap between frames, such as while particles were off, from
        // moving or expiring everything at once.
        float dt = Math.min(0.1f, (now - last) / 1_000_000_000f);
        last = now;

        ThreadLocalRandom r = ThreadLocalRandom.current();
        // Spawn rate scales with the element's size and the density setting; the backlog is capped.
        acc += dt * (w + h) * 0.05f * HudStyle.density();
        // A full pool stops spawning. Leftover acc is then clamped to 1 so no burst follows once
        // slots free up.
        while (acc >= 1f && count < MAX) {
            acc -= 1f;
            int i = count++;
            spark[i] = r.nextFloat() < 0.35f;
            if (spark[i]) {
                // Spark: a stationary point at a random spot on the element's perimeter.
                float p = r.nextFloat() * (w + h) * 2f;
                if (p < w) { x[i] = p; y[i] = 0; }
                else if (p < w + h) { x[i] = w; y[i] = p - w; }
                else if (p < 2 * w + h) { x[i] = p - w - h; y[i] = h; }
                else { x[i] = 0; y[i] = p - 2 * w - h; }
                vx[i] = vy[i] = 0;
                // life counts down from max, so life/max runs from 1 at spawn to 0 at death.
                max[i] = life[i] = 0.4f + r.nextFloat() * 0.6f;
            } else {
                // debris: drifts upward with a little sideways motion
                x[i] = r.nextFloat() * w;
                y[i] = r.nextFloat() < 0.6f ? 0 : r.nextFloat() * h;
                vx[i] = (r.nextFloat() - 0.5f) * 6f;
                vy[i] = -(4f + r.nextFloat() * 10f);
                max[i] = life[i] = 0.8f + r.nextFloat() * 1.4f;
            }
        }
        if (acc > 1f) acc = 1f;

        // palette read per frame, so theme changes apply immediately
        int accent = Theme.accent(), light = Theme.accentLight();
        for (int i = 0; i < count; i++) {
            life[i] -= dt;
            // Swap-remove: the last particle moves into slot i and i is rechecked. Draw order is
            // not preserved.
            if (life[i] <= 0) {
                count--;
                x[i] = x[count]; y[i] = y[count]; vx[i] = vx[count]; vy[i] = vy[count];
                life[i] = life[count]; max[i] = max[count]; spark[i] = spark[count];
                i--; continue;
            }
            x[i] += vx[i] * dt;
            y[i] += vy[i] * dt;
            float t = life[i] / max[i];
            int px = Math.round(x[i]), py = Math.round(y[i]);
            if (spark[i]) {
                // sin(t·π) fades in and out, peaking at half life. The four-pixel halo only shows
                // above 0.6.
                float a = (float) Math.sin(t * Math.PI);
                int c = Theme.withAlpha(0xFFFFFFFF, a * 0.9f);
                g.method_25294(px, py, px + 1, py + 1, c);
                if (a > 0.6f) {
                    int c2 = Theme.withAlpha(light, a * 0.5f);
                    g.method_25294(px - 1, py, px, py + 1, c2);
                    g.method_25294(px + 1, py, px + 2, py + 1, c2);
                    g.method_25294(px, py - 1, px + 1, py, c2);
                    g.method_25294(px, py + 1, px + 1, py + 2, c2);
                }
            } else {
                // Debris starts halfway between accent and the second colour, shifting to pure
                // accent as its alpha fades.
                int c = Theme.withAlpha(Theme.lerp(accent, 0xFFFFB070, t * 0.5f), t * 0.85f);
                g.method_25294(px, py, px + 1, py + 1, c);
            }
        }
    }
}
