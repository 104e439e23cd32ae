/*
 * Draws an animated marker each frame on the entity in Trackers.target, in the style picked by the
 * Style setting. Nothing is drawn once the target fails method_5805 or more than 5000 ms have
 * passed since Trackers.targetTime. The position is blended between the last and current tick
 * using the frame's partial tick, and all animation runs on wall-clock time.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.core.Trackers;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.ui.Icons;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_4588;

public class TargetMarker extends dev.insomnia.core.Module {

    private final ModeSetting mode = add(new ModeSetting("Style", "Marker style.", "Ring", "Ring", "Souls", "Diamond"));
    private final ColorSetting color = add(new ColorSetting("Color", "Marker color.", 0xFFC8102E));

    public TargetMarker() {
        super("Target Marker", "Animated ring, orbiting souls or a spinning diamond on your current target.",
                Category.VISUAL, Icons.GPS, false);
        isNew = true;

        WorldRenderEvents.BEFORE_TRANSLUCENT.register((ctx) -> {
            if (!enabled()) return;
            class_1309 t = Trackers.target;
            if (t == null || !t.method_5805() || System.currentTimeMillis() - Trackers.targetTime > 5000) return;

            class_243 cam = WorldFx.cam(ctx);
            float pt = mc.method_61966().method_60637(false);
            // With pt = 0.5, a target that moved from x = 10 to x = 11 is drawn at 10.5, and the
            // camera position is then subtracted.
            float x = (float) (t.field_6014 + (t.method_23317() - t.field_6014) * pt - cam.field_1352);
            float y = (float) (t.field_6036 + (t.method_23318() - t.field_6036) * pt - cam.field_1351);
            float z = (float) (t.field_5969 + (t.method_23321() - t.field_5969) * pt - cam.field_1350);
            // Seconds within a 100 s cycle; the wrap keeps the value small enough for float
            // precision in the sin and cos arguments.
            float time = (System.currentTimeMillis() % 100000) / 1000f;
            float w = t.method_17681() * 0.8f;
            float h = t.method_17682();
            class_4588 vc = WorldFx.quads(ctx);
            var m = WorldFx.mat(ctx);
            int c = color.color();

            switch (mode.get()) {
                case "Souls" -> {
                    // three small orbs each leaving a fading trail
                    for (int k = 0; k < 3; k++) {
                        // The orbs sit 2π/3 apart and orbit at 2.5 rad/s. Each bobs between 0.15h
                        // and 0.85h with its own phase k.
                        double a = time * 2.5 + k * Math.PI * 2 / 3.0;
                        float ox = (float) Math.cos(a) * w;
                        float oz = (float) Math.sin(a) * w;
                        float oy = h * (0.5f + 0.35f * (float) Math.sin(time * 1.7 + k));
                        for (int tr = 0; tr < 8; tr++) {
                            // Eight ghost rings trail each orb, 0.12 rad apart. Ring tr has size
                            // 0.09*(1 - tr/8) and alpha 0.8*(1 - tr/8), so at tr = 7 it is about
                            // 0.011 across at alpha 0.1.
                            double ta = a - tr * 0.12;
                            float tx = (float) Math.cos(ta) * w, tz = (float) Math.sin(ta) * w;
                            float s = 0.09f * (1f - tr / 8f);
                            WorldFx.billboardRing(vc, m, ctx.worldState().field_63082.field_63081,
                                    x + tx, y + oy, z + tz, 0, s, c, 0.8f * (1f - tr / 8f), 10);
                        }
                    }
                }
                case "Diamond" -> {
                    // double pyramid above the target
                    float dy = y + h + 0.45f + (float) Math.sin(time * 3f) * 0.08f;
                    float s = 0.18f;
                    double a = time * 2f;
                    for (int k = 0; k < 4; k++) {
                        double a0 = a + k * Math.PI / 2, a1 = a + (k + 1) * Math.PI / 2;
                        float x0 = (float) Math.cos(a0) * s, z0 = (float) Math.sin(a0) * s;
                        float x1 = (float) Math.cos(a1) * s, z1 = (float) Math.sin(a1) * s;
                        // Each of the four sides emits two quads whose last two vertices coincide,
                        // so each one draws as a triangle. One goes down to an apex 0.288 below dy
                        // (s*1.6), and the other goes up to an apex 0.198 above it (s*1.1).
                        vc.method_22918(m, x + x0, dy, z + z0).method_39415(WorldFx.argb(c, 0.8f));
                        vc.method_22918(m, x + x1, dy, z + z1).method_39415(WorldFx.argb(c, 0.8f));
                        vc.method_22918(m, x,      dy - s * 1.6f, z).method_39415(WorldFx.argb(c, 0.95f));
                        vc.method_22918(m, x,      dy - s * 1.6f, z).method_39415(WorldFx.argb(c, 0.95f));
                        vc.method_22918(m, x + x0, dy, z + z0).method_39415(WorldFx.argb(c, 0.8f));
                        vc.method_22918(m, x + x1, dy, z + z1).method_39415(WorldFx.argb(c, 0.8f));
                        vc.method_22918(m, x,      dy + s * 1.1f, z).method_39415(WorldFx.argb(c, 0.5f));
                        vc.method_22918(m, x,      dy + s * 1.1f, z).method_39415(WorldFx.argb(c, 0.5f));
                    }
                }
                default -> {
                    // bob the ring up and down
                    float ry = y + h * (0.5f + 0.45f * (float) Math.sin(time * 2.2));
                    WorldFx.ring(vc, m, x, ry, z, w, w + 0.06f, i -> c, 0.9f, 0.9f, 40);
                    // fading band trailing the ring
                    float tail = 0.35f * (float) Math.cos(time * 2.2);
                    for (int i = 0; i < 40; i++) {
                        double a0 = (Math.PI * 2) * i / 40.0, a1 = (Math.PI * 2) * (i + 1) / 40.0;
                        float x0 = (float) Math.cos(a0) * w, z0 = (float) Math.sin(a0) * w;
                        float x1 = (float) Math.cos(a1) * w, z1 = (float) Math.sin(a1) * w;
                        vc.method_22918(m, x + x0, ry, z + z0).method_39415(WorldFx.argb(c, 0.45f));
                        vc.method_22918(m, x + x1, ry, z + z1).method_39415(WorldFx.argb(c, 0.45f));
                        vc.method_22918(m, x + x1, ry - tail, z + z1).method_39415(WorldFx.argb(c, 0f));
                        vc.method_22918(m, x + x0, ry - tail, z + z0).method_39415(WorldFx.argb(c, 0f));
                    }
                }
            }
        });
    }
}
