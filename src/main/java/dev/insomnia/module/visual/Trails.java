/*
 * Keeps a time-stamped history of the player's positions and shows it either as a vertical ribbon
 * drawn every frame or as particles. onTick drops points older than Length seconds and adds a
 * point once the player has moved more than 0.1 blocks from the last one; in Particles mode it
 * also spawns a particle there. The render callback walks the same deque from oldest to newest and
 * joins each pair of points with a quad.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_4588;

public class Trails extends dev.insomnia.core.Module {

    /**
     * A position plus the wall-clock time in ms when it was recorded, used for fading and pruning.
     */
    private record P(double x, double y, double z, long t) {}
    private final Deque<P> points = new ArrayDeque<>();

    private final ModeSetting mode = add(new ModeSetting("Mode", "Ribbon or particles.", "Ribbon", "Ribbon", "Particles"));
    private final ModeSetting particle = (ModeSetting) add(new ModeSetting("Particle", "Particle used in Particles mode.", "Soul Fire",
            "Soul Fire", "Flame", "End Rod", "Hearts", "Ash", "Electric", "Cherry"))
            .visibleWhen(() -> mode.is("Particles"));
    private final NumberSetting length = add(new NumberSetting("Length", "Trail duration.", 1.2, 0.2, 4.0, 0.1, "s"));
    private final NumberSetting ribbonHeight = (NumberSetting) add(new NumberSetting("Ribbon Height", "Height of the ribbon.", 1.6, 0.2, 2.0, 0.1, "m"))
            .visibleWhen(() -> mode.is("Ribbon"));
    private final ColorSetting color = add(new ColorSetting("Color", "Trail color.", 0xFFC8102E));
    private final BoolSetting rainbow = add(new BoolSetting("Rainbow", "Hue changes along the trail.", true));
    private final BoolSetting firstPerson = add(new BoolSetting("Show In First Person",
            "Draw while in first person (you'll see it behind you when turning).", false));

    public Trails() {
        super("Trails", "A glowing ribbon or particle trail follows you around.", Category.VISUAL, Icons.MOTION, false);
        isNew = true;

        WorldRenderEvents.BEFORE_TRANSLUCENT.register((ctx) -> {
            if (!enabled() || !mode.is("Ribbon") || points.size() < 2 || mc.field_1724 == null) return;
            // in first person the ribbon shows up when turning, so it is hidden there unless enabled
            if (mc.field_1690.method_31044().method_31034() && !firstPerson.on()) return;
            class_243 cam = WorldFx.cam(ctx);
            class_4588 vc = WorldFx.quads(ctx);
            var m = WorldFx.mat(ctx);
            long now = System.currentTimeMillis();
            float life = (float) (length.d() * 1000f);
            // One hue turn every 7.2 s. The time is wrapped first: a float of epoch ms has no room
            // left for the per-point steps.
            float drift = (now % 7200L) / 20f;

            P prev = null;
            int i = 0;
            float h = ribbonHeight.f();
            for (P p : points) {
                if (prev != null) {
                    // Alpha falls linearly with age. With Length 1.2 s, a point 600 ms old gets 1
                    // - 600/1200 = 0.5, which is 0.3 after the 0.6 factor on the lower edge.
                    float a0 = 1f - (now - prev.t()) / life;
                    float a1 = 1f - (now - p.t()) / life;
                    // Hue rises by 7 per point on top of drift, so with drift 90 segment 3 runs
                    // from hue 111 to 118. With Rainbow off, both ends use the fixed color.
                    int c0 = rainbow.on() ? Theme.hsv(i * 7 + drift, 0.7f, 1f, 0xFF) : color.color();
                    int c1 = rainbow.on() ? Theme.hsv((i + 1) * 7 + drift, 0.7f, 1f, 0xFF) : color.color();
                    float x0 = (float) (prev.x() - cam.field_1352);
                    float y0 = (float) (prev.y() - cam.field_1351);
                    float z0 = (float) (prev.z() - cam.field_1350);
                    float x1 = (float) (p.x() - cam.field_1352);
                    float y1 = (float) (p.y() - cam.field_1351);
                    float z1 = (float) (p.z() - cam.field_1350);
                    // vertical ribbon quad
                    vc.method_22918(m, x0, y0, z0).method_39415(WorldFx.argb(c0, a0 * 0.6f));
                    vc.method_22918(m, x1, y1, z1).method_39415(WorldFx.argb(c1, a1 * 0.6f));
                    // The top edge at height h has alpha 0, so each quad fades upward from the
                    // recorded positions.
                    vc.method_22918(m, x1, y1 + h, z1).method_39415(WorldFx.argb(c1, 0));
                    vc.method_22918(m, x0, y0 + h, z0).method_39415(WorldFx.argb(c0, 0));
                }
                prev = p;
                i++;
            }
        });
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        long now = System.currentTimeMillis();
        long life = (long) (length.d() * 1000);
        while (!points.isEmpty() && now - points.peekFirst().t() > life) points.pollFirst();

        P last = points.peekLast();
        double x = mc.field_1724.method_23317(), y = mc.field_1724.method_23318(), z = mc.field_1724.method_23321();
        // Squared distance against 0.01 means a new point needs more than 0.1 blocks of movement.
        // While standing still nothing is added, and the trail drains away as points expire.
        if (last == null || (x - last.x()) * (x - last.x()) + (z - last.z()) * (z - last.z())
                + (y - last.y()) * (y - last.y()) > 0.01) {
            points.add(new P(x, y, z, now));
            if (mode.is("Particles") && (!mc.field_1690.method_31044().method_31034() || firstPerson.on())) {
                // Soul Fire and any unmatched name fall to the default. The particle spawns 0.1
                // above the point with an upward velocity of 0.01.
                mc.field_1687.method_8406(switch (particle.get()) {
                    case "Flame" -> class_2398.field_11240;
                    case "End Rod" -> class_2398.field_11207;
                    case "Hearts" -> class_2398.field_11201;
                    case "Ash" -> class_2398.field_23956;
                    case "Electric" -> class_2398.field_29644;
                    case "Cherry" -> class_2398.field_43379;
                    default -> class_2398.field_22246;
                }, x, y + 0.1, z, 0, 0.01, 0);
            }
        }
    }

    @Override
    protected void onDisable() { points.clear(); }
}
