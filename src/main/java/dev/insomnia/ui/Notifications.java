/*
 * Keeps a short list of on-screen toasts and draws them each frame in the bottom-right corner.
 * push adds a toast only when notifications are enabled, drops any earlier toast with the same
 * title and body, and keeps at most five by discarding the oldest. render first removes toasts
 * past their fade-out, then walks from newest to oldest, stacking them upward from the bottom
 * edge. Each toast slides in from the right, eases toward its slot, fades and slides out, and
 * shows a draining bar. Both methods lock the shared list.
 */
package dev.insomnia.ui;

import dev.insomnia.module.util.ClientTheme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

/**
 * On-screen toasts that appear in the bottom-right. Slide in, hold, and fade out.
 * Controlled by {@link ClientTheme#notificationsEnabled()}.
 */
public final class Notifications {
    private Notifications() {}

    /**
     * A single toast. start is stamped at construction, and y starts at -1 to mark that render has
     * not placed it yet.
     */
    private static final class Toast {
        final String title; final String body; final char icon; final long start; final long duration;
        final int color;
        final dev.insomnia.ui.Anim.Smooth y = new dev.insomnia.ui.Anim.Smooth(-1, 14f);
        Toast(String title, String body, char icon, int color, long duration) {
            this.title = title; this.body = body; this.icon = icon; this.color = color;
            this.start = System.currentTimeMillis(); this.duration = duration;
        }
    }

    /**
     * Insertion order is age order, so index 0 is the oldest toast.
     */
    private static final List<Toast> TOASTS = new ArrayList<>();
    private static final dev.insomnia.ui.Anim.Clock CLOCK = new dev.insomnia.ui.Anim.Clock();

    public static void push(String title, String body, char icon) {
        // A color of 0 means the theme accent is read at draw time, and the toast holds for 2600
        // ms.
        push(title, body, icon, 0, 2600L);
    }

    public static void push(String title, String body, char icon, int color, long duration) {
        if (!ClientTheme.notificationsEnabled()) return;
        synchronized (TOASTS) {
            // coalesce identical pending messages
            TOASTS.removeIf(t -> t.title.equals(title) && t.body.equals(body));
            // Re-adding a repeated title and body moves it to the newest slot and restarts its
            // timer, and the loop below then trims the oldest entries beyond five.
            TOASTS.add(new Toast(title, body, icon, color, duration));
            while (TOASTS.size() > 5) TOASTS.remove(0);
        }
    }

    public static void render(class_332 g) {
        float dt = CLOCK.tick();
        long now = System.currentTimeMillis();
        synchronized (TOASTS) {
            // A toast lives for its duration plus 400 ms of fade-out. With the default 2600 ms, it
            // is removed once its age exceeds 3000.
            TOASTS.removeIf(t -> now - t.start > t.duration + 400);
            int sw = g.method_51421();
            int sh = g.method_51443();
            // slot counts positions upward from the bottom, and the newest toast takes slot 0.
            int slot = 0;
            // newest at the bottom, slide upward with queue
            for (int i = TOASTS.size() - 1; i >= 0; i--) {
                Toast t = TOASTS.get(i);
                long age = now - t.start;
                float in = Anim.outCubic(age / 260f);
                float out = age > t.duration ? Anim.outCubic((age - t.duration) / 400f) : 0f;
                float a = in * (1f - out);
                int w = Math.max(120, Math.max(Txt.width(t.title), Txt.width(t.body)) + 40);
                int h = 30;
                // With sh=480 and h=30, slot 0 targets 437 and slot 1 targets 402, so older toasts
                // are pushed up as newer ones arrive.
                float targetY = sh - 8 - (slot + 1) * (h + 5);
                // On its first frame, the toast is placed 20 px below its target so that it glides
                // upward into place.
                if (t.y.value < 0) t.y.snap(targetY + 20);
                t.y.to(targetY, dt);
                // With in=0 and out=0, x is sw+4, just past the right edge. With in=1, x is
                // sw-8-w, and a growing out pushes it right again.
                int x = Math.round(sw - 8 - w + (1f - in) * (w + 12) + out * (w + 12));
                int y = Math.round(t.y.value);
                // A stored color of 0 falls back to the live accent, so fully transparent black
                // cannot be requested.
                int accent = t.color != 0 ? t.color : Theme.accent();
                Draw.shadow(g, x, y, w, h, 6, 0xFF000000, 6, a);
                Draw.roundRect(g, x, y, w, h, 6, Theme.withAlpha(Theme.PANEL, a));
                Draw.roundOutline(g, x, y, w, h, 6, Theme.withAlpha(Theme.BORDER, a));
                Draw.roundRect(g, x + 6, y + 6, 18, 18, 5, Theme.withAlpha(Theme.lerp(accent, 0xFF000000, 0.6f), a));
                Txt.iconCentered(g, t.icon, x + 15, y + 15, 1.2f, Theme.withAlpha(accent, a));
                Txt.draw(g, t.title, x + 30, y + 6, Theme.withAlpha(Theme.TEXT, a));
                Txt.draw(g, t.body, x + 30, y + 17, Theme.withAlpha(Theme.MUTED, a));
                // progress bar draining
                float p = 1f - Math.min(1f, (float) age / t.duration);
                g.method_25294(x + 6, y + h - 2, x + 6 + Math.round((w - 12) * p), y + h - 1,
                       Theme.withAlpha(accent, a * 0.8f));
                slot++;
            }
        }
    }
}
