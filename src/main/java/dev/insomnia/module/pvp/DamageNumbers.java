/*
 * Spawns floating numbers from health changes. onTick compares each nearby class_1309's sum of
 * method_6032 and method_6067 with the value stored under its id on the previous tick, queuing a
 * Pop for drops or, with Show Heals on, gains. The AFTER_ENTITIES callback expires pops older than
 * 1100 ms and draws the rest in world space, rising, drifting and fading. Both callbacks share the
 * pops list.
 */
package dev.insomnia.module.pvp;

import dev.insomnia.core.Category;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_327;
import net.minecraft.class_4587;

/** Floating damage numbers that pop out of players/mobs when they get hit. */
public class DamageNumbers extends dev.insomnia.core.Module {
    /**
     * amount is old minus new health, so it is positive for damage and negative for heals. vx and
     * vz are the drift over the full lifetime, and start is wall-clock milliseconds.
     */
    private record Pop(double x, double y, double z, float amount, long start, double vx, double vz) {}

    private final List<Pop> pops = new ArrayList<>();
    private final Map<Integer, Float> lastHp = new HashMap<>();

    private final BoolSetting playersOnly = add(new BoolSetting("Players Only", "Only show for players.", false));
    private final BoolSetting heals = add(new BoolSetting("Show Heals", "Green numbers when health goes up.", true));
    private final BoolSetting hearts = add(new BoolSetting("In Hearts", "Show hearts (damage / 2) instead of health points.", false));
    private final NumberSetting scale = add(new NumberSetting("Size", "Number size.", 1.0, 0.5, 2.5, 0.1, "x"));

    public DamageNumbers() {
        super("Damage Numbers", "Floating numbers pop out of players and mobs when they take damage.",
                Category.PVP, Icons.TRENDING, false);
        isNew = true;

        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> {
            if (!enabled() || pops.isEmpty()) return;
            long now = System.currentTimeMillis();
            // Expiring first keeps t within 0 to 1 for every pop drawn below.
            pops.removeIf(p -> now - p.start() > 1100);
            class_243 cam = WorldFx.cam(ctx);
            class_4587 ps = ctx.matrices();
            class_327 font = mc.field_1772;
            for (Pop p : pops) {
                float t = (now - p.start()) / 1100f;
                // Ease-out rise of 0.6 blocks; at t 0.5 the offset is 0.6 × 0.75 = 0.45.
                double y = p.y() + 0.6 * (1 - (1 - t) * (1 - t));
                ps.method_22903();
                ps.method_22904(p.x() + p.vx() * t - cam.field_1352, y - cam.field_1351, p.z() + p.vz() * t - cam.field_1350);
                ps.method_22907(ctx.worldState().field_63082.field_63081);
                // Grows from 0.6 to 1.2 over the first 15% of life, then shrinks slowly to 0.945
                // at t 1. The y scale is negated below to flip the axis for text drawing.
                float s = 0.03f * scale.f() * (t < 0.15f ? 0.6f + t / 0.15f * 0.6f : 1.2f - (t - 0.15f) * 0.3f);
                ps.method_22905(s, -s, s);
                float v = hearts.on() ? p.amount() / 2f : p.amount();
                // Heals get a + prefix. Magnitudes of 10 or more are rounded and smaller ones show
                // one decimal, so 12.4 shows 12 and 7 damage in hearts shows 3.5.
                String txt = (p.amount() > 0 ? "" : "+") + (Math.abs(v) >= 10 ? String.valueOf(Math.round(Math.abs(v))) : String.format("%.1f", Math.abs(v)));
                // Alpha stays full until t reaches 2/3, then falls linearly to 0 at t 1.
                int a = (int) (255 * Math.min(1, (1 - t) * 3));
                // Color uses the raw amount, not hearts: 6 or more damage is red, less is orange,
                // and heals are green.
                int col = p.amount() > 0
                        ? (p.amount() >= 6 ? 0xFF3030 : 0xFF8A3A)
                        : 0x6EE7A0;
                font.method_27521(txt, -font.method_1727(txt) / 2f, 0, (a << 24) | col, true, ps.method_23760().method_23761(), ctx.consumers(), class_327.class_6415.field_33994, 0, 0xF000F0);
                ps.method_22909();
            }
        });
    }

    @Override
    public void onTick() {
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        Set<Integer> seen = new HashSet<>();
        ThreadLocalRandom r = ThreadLocalRandom.current();
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!(e instanceof class_1309 le) || e == mc.field_1724) continue;
            if (playersOnly.on() && !(e instanceof class_1657)) continue;
            // Entities farther than 32 blocks, compared squared against 1024, are skipped and,
            // being unseen, forgotten below.
            if (le.method_5858(mc.field_1724) > 32 * 32) continue;
            seen.add(le.method_5628());
            float hp = le.method_6032() + le.method_6067();
            Float old = lastHp.put(le.method_5628(), hp);
            // A first sighting only records a baseline, so entities entering range produce no pop.
            if (old == null) continue;
            float diff = old - hp;
            // Drops of 0.05 or less are ignored. Heals must exceed 0.5, so a 0.3 regain shows
            // nothing.
            if (diff > 0.05f || (heals.on() && diff < -0.5f)) {
                pops.add(new Pop(le.method_23317(), le.method_23318() + le.method_17682() + 0.2, le.method_23321(),
                        diff, System.currentTimeMillis(), (r.nextDouble() - 0.5) * 0.6, (r.nextDouble() - 0.5) * 0.6));
                // Caps the list at 60 entries by dropping the oldest.
                if (pops.size() > 60) pops.remove(0);
            }
        }
        // Removes ids not seen this tick, so a returning entity starts from a fresh baseline.
        lastHp.keySet().retainAll(seen);
    }
}
