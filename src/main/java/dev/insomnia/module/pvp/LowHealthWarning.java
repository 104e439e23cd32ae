/*
 * Turns the health of mc.field_1724, optionally plus method_6067, into a danger level measured
 * against Threshold. render uses that level to draw pulsing red gradient strips on all four screen
 * edges, and onTick uses it to space out heartbeat sounds. Each caller computes danger()
 * separately. It returns 0 when the module is disabled, the player is missing, or method_68878,
 * method_7325 or method_29504 is true.
 */
package dev.insomnia.module.pvp;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/** Pulsing red screen edges + heartbeat sound when your health drops. */
public class LowHealthWarning extends dev.insomnia.core.Module {
    private final NumberSetting threshold = add(new NumberSetting("Threshold",
            "Warn at or below this many hearts.", 4, 1, 10, 0.5, " hearts"));
    private final NumberSetting intensity = add(new NumberSetting("Intensity",
            "How strong the red edges are.", 0.7, 0.1, 1.0, 0.05));
    private final BoolSetting heartbeat = add(new BoolSetting("Heartbeat Sound",
            "Play INSOMN1A's heartbeat.", true));
    private final BoolSetting absorption = add(new BoolSetting("Count Absorption",
            "Golden hearts count toward your health.", true));

    /**
     * Counts ticks until the next beat. It is reset to 0 outside danger, so the first beat plays
     * on the first tick back in danger.
     */
    private int beatTicks;

    public LowHealthWarning() {
        super("Low Health Warning", "Red pulsing screen edges and a heartbeat sound when you're about to die.",
                Category.PVP, Icons.HEART_MONITOR, true);
        HudElementRegistry.addFirst(class_2960.method_60655("insomnia", "low_health"),
                (g, delta) -> render(g));
    }

    private float danger() {
        if (!enabled() || mc.field_1724 == null || mc.field_1724.method_68878() || mc.field_1724.method_7325()
                || mc.field_1724.method_29504()) return 0;
        float hp = mc.field_1724.method_6032() + (absorption.on() ? mc.field_1724.method_6067() : 0);
        // Hearts are doubled into health points: 4 hearts gives 8.
        float th = threshold.f() * 2;
        if (hp > th) return 0;
        // For example, hp 4 against th 8 gives 1 - 0.5*0.6 = 0.7.
        return 1f - (hp / th) * 0.6f; // 0.4 (at threshold) .. 1 (at 0)
    }

    private void render(class_332 g) {
        float d = danger();
        if (d <= 0) return;
        // Since d lies in 0.4..1, the sine divisor runs from 348 down to 240, so the pulse
        // quickens with danger while staying within 0.6..1.
        float pulse = 0.6f + 0.4f * (float) Math.abs(Math.sin(System.currentTimeMillis() / (420.0 - d * 180.0f)));
        // For example, d=0.7 at the peak of the pulse with intensity 0.7 gives alpha 0.49.
        float a = d * pulse * intensity.f();
        int w = g.method_51421(), h = g.method_51443();
        int c = Theme.withAlpha(0xFFB00010, a);
        // The strip depth is w/7 with a floor of 30 px; w=420 gives 60.
        int edge = Math.max(30, w / 7);
        // Top + bottom strips.
        g.method_25296(0, 0, w, edge, c, 0);
        // The gradient colour order is swapped between opposite strips, so each mirrors its
        // partner.
        g.method_25296(0, h - edge, w, h, 0, c);
        // Left + right strips.
        Draw.hGradient(g, 0, 0, edge, h, c, 0);
        Draw.hGradient(g, w - edge, 0, edge, h, 0, c);
    }

    @Override
    public void onTick() {
        float d = danger();
        if (d <= 0 || !heartbeat.on()) { beatTicks = 0; return; }
        // The interval is round(22-10d) ticks: 18 at the threshold (d=0.4) and 12 at zero health.
        if (--beatTicks <= 0) {
            // The last argument rises from 0.7 at the threshold to 1.0 at zero health.
            Sounds.play("heartbeat", 1.0f, 0.5f + d * 0.5f); // louder when lower
            beatTicks = Math.round(22f - d * 10f);
        }
    }
}
