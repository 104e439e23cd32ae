/*
 * Draws a cone "hat" above selected players during the world's translucent render pass. For each
 * player, the callback interpolates the position between the previous and current tick using the
 * partial tick and subtracts the camera position. cone() then emits 40 triangular segments plus a
 * base ring at that point. Colours are either the fixed setting or a rainbow whose hue rotates
 * once every 3 seconds.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.core.Module;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/** Adds a rotating cone above the player's head, just for you. */
public class ChinaHat extends Module {

    private final NumberSetting radius = add(new NumberSetting("Radius", "Hat radius.", 0.65, 0.3, 1.2, 0.05, "m"));
    private final NumberSetting heightS = add(new NumberSetting("Height", "Cone height.", 0.3, 0.1, 0.8, 0.05, "m"));
    private final ColorSetting color = add(new ColorSetting("Color", "Hat color.", 0xFFC8102E));
    private final BoolSetting rainbow = add(new BoolSetting("Rainbow", "Rotating hue gradient.", true));
    private final BoolSetting firstPerson = add(new BoolSetting("Show In First Person", "Also draw while in first person.", false));
    private final BoolSetting others = add(new BoolSetting("Other Players", "Give everyone a hat.", false));

    public ChinaHat() {
        super("China Hat", "A glowing cone hat above your head. Only you can see it.",
                Category.VISUAL, Icons.CHECKROOM, false);
        isNew = true;

        WorldRenderEvents.BEFORE_TRANSLUCENT.register(ctx -> {
            if (!enabled() || mc.field_1687 == null || mc.field_1724 == null) return;
            class_243 cam = WorldFx.cam(ctx);
            var vc = WorldFx.quads(ctx);
            float pt = mc.method_61966().method_60637(false);
            for (class_1657 p : mc.field_1687.method_18456()) {
                // The local player is skipped when method_31034 is true and Show In First Person
                // is off. Every other player is skipped unless Other Players is on.
                if (p == mc.field_1724 ? (mc.field_1690.method_31044().method_31034() && !firstPerson.on()) : !others.on()) continue;
                if (p.method_5767()) continue;
                // Linear interpolation prev + (current − prev)·pt gives smooth motion between
                // ticks. The camera is subtracted because vertices are camera-relative.
                double x = p.field_6014 + (p.method_23317() - p.field_6014) * pt - cam.field_1352;
                // The cone sits at the player's height (method_17682), lowered by 0.15 when
                // method_18276 is true and otherwise raised by 0.08.
                double y = p.field_6036 + (p.method_23318() - p.field_6036) * pt - cam.field_1351 + p.method_17682() + (p.method_18276() ? -0.15 : 0.08);
                double z = p.field_5969 + (p.method_23321() - p.field_5969) * pt - cam.field_1350;
                cone(vc, WorldFx.mat(ctx), (float) x, (float) y, (float) z);
            }
        });
    }

    private void cone(class_4588 vc, Matrix4f m, float x, float y, float z) {
        int segs = 40;
        float r = radius.f();
        float h = heightS.f();
        // The base hue cycles 0–360° every 3000 ms, e.g. 1500 ms into the cycle gives 180°.
        float base = (System.currentTimeMillis() % 3000L) / 3000f * 360;
        for (int i = 0; i < segs; i++) {
            double a0 = Math.PI * 2 * i / segs;
            double a1 = Math.PI * 2 * (i + 1) / segs;
            // Each segment adds 9° of hue, so 40 segments span exactly 360° around the rim.
            int c0 = rainbow.on() ? Theme.hsv(base + i * 9, 0.7f, 1f, 255) : color.color();
            int c1 = rainbow.on() ? Theme.hsv(base + (i + 1) * 9, 0.7f, 1f, 255) : color.color();
            // Both top vertices sit at the apex, so each quad collapses into a triangle. The apex
            // uses alpha 0.55 and the rim 0.35.
            vc.method_22918(m, x, y + h, z).method_39415(WorldFx.argb(c0, 0.55f));
            vc.method_22918(m, x, y + h, z).method_39415(WorldFx.argb(c1, 0.55f));
            vc.method_22918(m, x + (float) Math.cos(a1) * r, y, z + (float) Math.sin(a1) * r).method_39415(WorldFx.argb(c1, 0.35f));
            vc.method_22918(m, x + (float) Math.cos(a0) * r, y, z + (float) Math.sin(a0) * r).method_39415(WorldFx.argb(c0, 0.35f));
        }
        // Adds a thin ring straddling the cone's base edge. It uses the same per-segment hue
        // formula, so its colours line up with the sides.
        WorldFx.ring(vc, m, x, y, z, r - 0.02f, r + 0.015f,
                k -> rainbow.on() ? Theme.hsv(base + k * 9, 0.7f, 1f, 255) : color.color(), 0.9f, 0.9f, segs);
    }
}
