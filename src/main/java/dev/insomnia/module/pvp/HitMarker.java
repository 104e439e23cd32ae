/*
 * Records the time and target whenever mc.field_1724 attacks a class_1309, and a HUD element draws
 * a fading four-armed X around the screen centre for Duration seconds. hitAt, kill and last are
 * shared between the two callbacks. The HUD sets kill once last reports method_29504, so the red
 * colour can switch on partway through a flash.
 */
package dev.insomnia.module.pvp;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_2960;

/** The classic X that flashes at your crosshair when a hit lands (red on kills). */
public class HitMarker extends dev.insomnia.core.Module {
    private final ColorSetting color;
    private final NumberSetting size, duration;
    private final BoolSetting killColor;
    /**
     * Zero means no hit has been recorded yet, and the HUD draws nothing while it stays zero.
     */
    private long hitAt;
    private boolean kill;
    /**
     * Kept after the flash ends; it is re-checked on each frame while the flash lasts.
     */
    private class_1309 last;

    public HitMarker() {
        super("Hit Marker", "A small X flashes at your crosshair when a hit lands (red on kills).",
                Category.PVP, Icons.CLOSE, false);
        this.isNew = true;
        color = add(new ColorSetting("Color", "Marker color.", 0xFFFFFFFF));
        killColor = add(new BoolSetting("Red On Kill", "Turn red when the target dies.", true));
        size = add(new NumberSetting("Size", "Arm length.", 5, 2, 12, 1, "px"));
        duration = add(new NumberSetting("Duration", "How long it stays.", 0.25, 0.1, 1.0, 0.05, "s"));

        AttackEntityCallback.EVENT.register((p, w, h, e, hit) -> {
            if (w.method_8608() && enabled() && p == mc.field_1724 && e instanceof class_1309 le) {
                // Each new hit restarts the timer and clears kill, so a fresh hit starts in the
                // normal colour.
                hitAt = System.currentTimeMillis(); kill = false; last = le;
            }
            return class_1269.field_5811;
        });

        HudElementRegistry.addLast(class_2960.method_60655("insomnia", "hit_marker"), (g, delta) -> {
            if (!enabled() || hitAt == 0 || mc.field_1690.field_1842) return;
            // t is the elapsed fraction of Duration; with 0.25 s and 125 ms elapsed, t is 0.5.
            float t = (float) (System.currentTimeMillis() - hitAt) / (float) (duration.d() * 1000);
            if (t >= 1) return;
            if (last != null && last.method_29504()) kill = true;
            // Alpha falls as 1-t², giving 0.75 at t=0.5.
            int c = Theme.withAlpha(kill && killColor.on() ? 0xFFFF3030 : color.color(), 1f - t * t);
            int cx = g.method_51421() / 2, cy = g.method_51443() / 2;
            // The gap widens from 3 to 5 px as t runs from 0 to 1, through round(t*2).
            int s = size.i(), gap = 3 + Math.round(t * 2);
            // Each step draws a one-pixel square at diagonal offset o in all four quadrants. The
            // -o-1 terms mirror the left and upper squares, and s steps give arms s px long that
            // start gap px from the centre.
            for (int i = 0; i < s; i++) {
                int o = gap + i;
                g.method_25294(cx + o, cy + o, cx + o + 1, cy + o + 1, c);
                g.method_25294(cx - o - 1, cy + o, cx - o, cy + o + 1, c);
                g.method_25294(cx + o, cy - o - 1, cx + o + 1, cy - o, c);
                g.method_25294(cx - o - 1, cy - o - 1, cx - o, cy - o, c);
            }
        });
    }
}
