/*
 * Keeps cursor animation state in one shared instance and advances it on each render call. Elapsed
 * time drives exponential smoothing of the cursor, an averaged speed and the parallax offsets;
 * when effects are enabled, a trailing glow, speed-spawned sparks and click ripples are then drawn
 * and aged. click only queues ripples, while render ages and removes them, so effects move only as
 * often as render is called.
 */
package dev.insomnia.ui;

import dev.insomnia.module.util.ClientTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_332;

/**
 * Mouse-movement effects: a soft radial glow that trails the cursor, a speed-driven spark
 * trail, and expanding click ripples. State is global and advanced by {@link #render}.
 */
public final class MouseFx {
    private static final MouseFx INSTANCE = new MouseFx();

    /**
     * sx below 0 marks the smoothed position as unset until the first render.
     */
    private float sx = -1, sy = -1, lastX, lastY;
    private float speed;
    /**
     * At most 120 sparks live at once, a cap enforced where they spawn.
     */
    private final List<float[]> sparks = new ArrayList<>();   // x,y,vx,vy,age,maxage
    private final List<float[]> ripples = new ArrayList<>();  // x,y,age
    /**
     * Timestamp of the previous render; dt is capped at 0.1 s, so a long idle stretch counts as
     * one short step.
     */
    private long last = System.nanoTime();

    /** Mouse-parallax offset (-0.5..0.5) exposed for backgrounds. */
    public float parallaxX, parallaxY;

    private MouseFx() {}

    public static MouseFx get() { return INSTANCE; }

    public static boolean enabled() {
        // With no ClientTheme instance, the effects count as on.
        return ClientTheme.INSTANCE == null || ClientTheme.INSTANCE.mouseFx.on();
    }

    /** Records a click ripple at the given position. */
    public void click(double x, double y) {
        if (!enabled()) return;
        ripples.add(new float[]{(float) x, (float) y, 0});
        // Dropping the oldest keeps at most 8 ripples.
        if (ripples.size() > 8) ripples.remove(0);
    }

    public void render(class_332 g, int w, int h, int mx, int my, float alpha) {
        long now = System.nanoTime();
        float dt = Math.min(0.1f, (now - last) / 1_000_000_000f);
        last = now;
        // The first call snaps everything to the cursor so no trail starts from 0,0.
        if (sx < 0) { sx = mx; sy = my; lastX = mx; lastY = my; }

        // Frame-rate independent smoothing: at dt 1/60 s, k is about 0.14; at the 0.1 s cap it is
        // about 0.59.
        float k = 1f - (float) Math.exp(-dt * 9f);
        sx += (mx - sx) * k;
        sy += (my - sy) * k;

        // Velocity in pixels per second; the 1 ms floor keeps a zero dt from dividing by zero.
        float vx = (mx - lastX) / Math.max(dt, 1e-3f), vy = (my - lastY) / Math.max(dt, 1e-3f);
        lastX = mx;
        lastY = my;
        speed = speed * 0.85f + (float) Math.sqrt(vx * vx + vy * vy) * 0.15f;

        // Parallax updates before the enabled check, so it stays current with effects off.
        parallaxX = sx / Math.max(1, w) - 0.5f;
        parallaxY = sy / Math.max(1, h) - 0.5f;

        // Returning here also stops sparks and ripples from aging; they resume where they were.
        if (!enabled()) return;

        // glow — concentric translucent circles
        int r = Math.max(40, Math.min(w, h) / 4);
        for (int i = 3; i >= 1; i--) {
            // Three circles at r, 2r/3 and r/3, each with alpha 9*alpha, so the centre stacks all
            // three.
            Draw.circle(g, Math.round(sx), Math.round(sy), r * i / 3, Theme.accent((int) (9 * alpha)));
        }

        // spawn sparks proportional to speed
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        // A speed of 1000 px/s spawns 4 sparks a frame, with at most 6.
        int spawn = Math.min(6, (int) (speed / 220f));
        for (int i = 0; i < spawn && sparks.size() < 120; i++) {
            double a = rnd.nextDouble() * Math.PI * 2;
            float sp = 20 + rnd.nextFloat() * 50;
            // Random direction at 20 to 70 px/s, pushed against the cursor's motion by 2% of its
            // velocity; each spark lives 0.4 to 0.9 s.
            sparks.add(new float[]{mx, my, (float) Math.cos(a) * sp - vx * 0.02f,
                    (float) Math.sin(a) * sp - vy * 0.02f, 0, 0.4f + rnd.nextFloat() * 0.5f});
        }
        // Walks backwards so remove(i) skips nothing.
        for (int i = sparks.size() - 1; i >= 0; i--) {
            float[] s = sparks.get(i);
            s[4] += dt;
            if (s[4] >= s[5]) { sparks.remove(i); continue; }
            s[0] += s[2] * dt;
            s[1] += s[3] * dt;
            s[2] *= (float) Math.pow(0.1, dt);
            // Velocity keeps a tenth per second, and vy also gains 30 px/s each second.
            s[3] = s[3] * (float) Math.pow(0.1, dt) + 30f * dt;
            float t = 1f - s[4] / s[5];
            g.method_25294(Math.round(s[0]), Math.round(s[1]), Math.round(s[0]) + 1, Math.round(s[1]) + 1,
                    Theme.withAlpha(Theme.lerp(Theme.accent(), 0xFFFFE0B0, t), t * alpha));
        }

        // click ripples
        for (int i = ripples.size() - 1; i >= 0; i--) {
            float[] rp = ripples.get(i);
            rp[2] += dt;
            if (rp[2] > 0.6f) { ripples.remove(i); continue; }
            float t = rp[2] / 0.6f;
            // Ripples expire after 0.6 s; t runs from 0 to 1 over that span, feeding the radius
            // through Anim.outCubic while alpha falls linearly from 200.
            int rad = Math.round(4 + 40 * Anim.outCubic(t));
            Draw.ring(g, Math.round(rp[0]), Math.round(rp[1]), rad, 1,
                    Theme.accent((int) (200 * (1f - t) * alpha)));
            // A fainter inner ring 6 pixels in is added once the outer ring passes 8.
            if (rad > 8) Draw.ring(g, Math.round(rp[0]), Math.round(rp[1]), rad - 6, 1,
                    Theme.accent((int) (90 * (1f - t) * alpha)));
        }
    }

    /**
     * Smoothed cursor speed in px/s, updated on every render even when effects are off.
     */
    public float speed() { return speed; }
}
