/*
 * Static helpers for animation: two easing curves over an input clamped to 0 to 1, a time base,
 * and the theme's speed multiplier. A Clock held by the caller yields capped frame gaps, which
 * feed Smooth.update or Smooth.to so a value closes in on its target at its rate times speed().
 */
package dev.insomnia.ui;

import dev.insomnia.module.util.ClientTheme;

/** Easing curves and frame-rate independent smoothing for menu and HUD animation. */
public final class Anim {
    /**
     * Read once when the class is initialised, so time() counts from that moment.
     */
    private static final long START = System.nanoTime();

    private Anim() {}

    public static float clamp01(float t) { return Math.max(0f, Math.min(1f, t)); }

    /** Fast start, gentle stop. */
    public static float outCubic(float t) {
        float u = 1f - clamp01(t);
        // t 0.5 gives u 0.5 and 1 - 0.125 = 0.875.
        return 1f - u * u * u;
    }

    /** Like outCubic but overshoots by about 10% before settling at 1. */
    public static float outBack(float t) {
        float u = clamp01(t) - 1f;
        float c = 1.70158f;
        // The ends are exact: t 0 gives u -1 and 1 - 2.70158 + 1.70158 = 0, and t 1 gives u 0 and
        // 1.
        return 1f + (c + 1f) * u * u * u + c * u * u;
    }

    /** Seconds since the client started. */
    public static float time() { return (System.nanoTime() - START) / 1_000_000_000f; }

    /** Global animation speed multiplier from the Client Theme; 1000 means instant. */
    public static float speed() { return ClientTheme.animSpeed(); }

    /** Measures the time between frames. */
    public static final class Clock {
        private long last = System.nanoTime();

        /** Seconds since the last tick, capped at 0.1 s so a stall doesn't jump animations. */
        public float tick() {
            long now = System.nanoTime();
            // The first tick measures from when the Clock was constructed.
            float dt = Math.min(0.1f, (now - last) / 1_000_000_000f);
            last = now;
            return dt;
        }
    }

    /** A value that eases exponentially towards its target. */
    public static final class Smooth {
        public float value;
        public float target;
        private final float rate;

        public Smooth(float value, float rate) {
            this.value = value;
            this.target = value;
            this.rate = rate;
        }

        public float update(float dt) {
            // The same frame-rate independent approach Zoom uses; speed 1000 lands in one frame.
            float k = 1f - (float) Math.exp(-dt * rate * speed());
            value += (target - value) * k;
            return value;
        }

        public float to(float target, float dt) {
            this.target = target;
            return update(dt);
        }

        /** Jumps straight to v with no animation. */
        public void snap(float v) {
            value = v;
            target = v;
        }
    }
}
