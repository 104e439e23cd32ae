/*
 * Keeps a pool of at most 400 point particles, fed by burst (sparks flying out from one point) and
 * dust (slow risers spawned at the panel's bottom edge). Each frame, update pushes particles away
 * from the point last given to repel, then ages, moves and damps them. render fades each particle
 * by its remaining life and draws it as a small square.
 */
package dev.insomnia.gui;

import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_332;

/** particle system, pure point sprites */
public final class UiParticles {

    private static final class Particle {

        float x, y, vx, vy;
        float life, max, size;
        boolean accent;
    }

    private final List<Particle> list = new ArrayList<>();
    /**
     * Carries fractional spawns between frames: at 30 per second and dt 0.016, each call adds
     * 0.48, so one particle is emitted about every second or third frame.
     */
    private float emitAcc;

    /** click burst */
    public void burst(float x, float y, int n, float speed)
    {

        ThreadLocalRandom r = ThreadLocalRandom.current();

        for (int i = 0; i < n && list.size() < 400; i++) {

            Particle p = new Particle();

            double a = r.nextDouble() * Math.PI * 2;
            float s = speed * (0.3f + r.nextFloat() * 0.7f);

            p.x = x;
            p.y = y;

            p.vx = (float) Math.cos(a) * s;
            p.vy = (float) Math.sin(a) * s;

            // Spark lifetimes stay between 0.35 and 0.8 s, always under 1. Dust lives 4 to 8 s, so
            // update and render use max > 1 to tell dust from sparks, even for dust flagged
            // accent.
            p.max = p.life = 0.35f + r.nextFloat() * 0.45f;

            p.size = 1 + r.nextInt(2);
            p.accent = true;

            list.add(p);
        }
    }

    /** background dust inside the panel, rising slow */
    public void dust(float dt, int x, int y, int w, int h, float perSecond)
    {

        emitAcc += dt * perSecond;

        ThreadLocalRandom r = ThreadLocalRandom.current();

        while (emitAcc >= 1f && list.size() < 400) {

            emitAcc -= 1f;

            Particle p = new Particle();

            p.x = x + r.nextFloat() * w;
            p.y = y + h;

            p.vx = (r.nextFloat() - 0.5f) * 6f;
            p.vy = -(6f + r.nextFloat() * 14f);

            p.max = p.life = 4f + r.nextFloat() * 4f;

            p.size = r.nextFloat() < 0.2f ? 2f : 1f;

            p.accent = r.nextFloat() < 0.35f;

            list.add(p);
        }
    }

    private float rx = -9999, ry = -9999;

    /** mouse repulsion point for the frame being drawn. transient */
    public void repel(float mx, float my)
    {

        this.rx = mx;
        this.ry = my;
    }

    public void update(float dt)
    {

        // cursor shoves nearby particles off course
        for (Particle p : list) {

            float dx = p.x - rx;
            float dy = p.y - ry;

            float d2 = dx * dx + dy * dy;

            // Push reaches 60 px. The lower bound avoids dividing by zero when a particle sits on
            // the cursor. At d = 30, f = 0.5 * 260 * dt.
            if (d2 < 60f * 60f && d2 > 0.01f) {

                float d = (float) Math.sqrt(d2);
                float f = (60f - d) / 60f * 260f * dt;

                p.vx += (dx / d) * f;
                p.vy += (dy / d) * f;
            }
        }

        // Walks backward so remove(i) never skips the next particle.
        for (int i = list.size() - 1; i >= 0; i--) {

            Particle p = list.get(i);

            p.life -= dt;

            if (p.life <= 0f) {
                list.remove(i);
            } else {

                p.x += p.vx * dt;
                p.y += p.vy * dt;

                // Keeps 20% of the speed per second, whatever the frame rate.
                p.vx *= (float) Math.pow(0.2, dt);

                // ambient dust keeps its rise. spark burst bleeds vertical off too

                if (p.accent && !(p.max > 1f)) {
                    p.vy *= (float) Math.pow(0.2, dt);
                }
            }
        }
    }

    public void render(class_332 g, float alpha)
    {

        for (Particle p : list) {

            float t = p.life / p.max;

            // t falls from 1 to 0. The first factor fades out over the last third of life. The
            // second starts at 0.2 and reaches full within the first 13%.
            float a = Math.min(1f, t * 3f) * Math.min(1f, (1f - t) * 6f + 0.2f) * alpha;

            int base = p.accent ? Theme.accent() : 0xFFFFFFFF;

            int c = Theme.withAlpha(base, a * (p.max > 1f ? 0.35f : 0.9f));

            int s = Math.round(p.size);

            Draw.rect(g, Math.round(p.x), Math.round(p.y), s, s, c);
        }
    }

    public void clear()
    {

        list.clear();
    }
}
