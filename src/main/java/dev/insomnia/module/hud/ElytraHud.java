/*
 * Shows a five-row panel of speed, pitch, altitude, chest-slot durability and the count listed
 * under ROCKETS, only while method_6128 is true for the player. In the editor, or without a
 * player, it shows fixed sample numbers. All values are read fresh on each frame, and nothing is
 * kept between frames.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;

/** Speedometer-style readout that only shows while gliding. */
public class ElytraHud extends HudModule {
    public ElytraHud() {
        super("Elytra HUD", "Speed, pitch, altitude, elytra durability and rocket count while flying.", Icons.NAVIGATION, false, 0.5f, 0.75f);
        isNew = true;
    }

    @Override
    public boolean shouldRender() {
        return mc.field_1724 != null && mc.field_1724.method_6128();
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        double speed = 0, pitch = 0, y = 120;
        int rockets = 32, dur = 87;
        if (mc.field_1724 != null && !editor) {
            double dx = mc.field_1724.method_23317() - mc.field_1724.field_6014;
            double dy = mc.field_1724.method_23318() - mc.field_1724.field_6036;
            double dz = mc.field_1724.method_23321() - mc.field_1724.field_5969;
            // Distance moved since the previous tick's position, times 20 ticks per second; a 0.5
            // block step gives 10.0 b/s.
            speed = Math.sqrt(dx * dx + dy * dy + dz * dz) * 20; // blocks/sec
            // Negated so that looking up reads as positive.
            pitch = -mc.field_1724.method_36455();
            y = mc.field_1724.method_23318();
            rockets = mc.field_1724.method_31548().method_18861(class_1802.field_8639);
            class_1799 chest = mc.field_1724.method_6118(class_1304.field_6174);
            // Remaining durability as a rounded percent; when method_7963 is false the value is
            // 100. A maximum of 432 with 54 damage gives 88.
            dur = chest.method_7963()
                    ? Math.round(100f * (chest.method_7936() - chest.method_7919()) / chest.method_7936()) : 100;
        }
        String[][] rows = {
                {"SPD", String.format("%.1f b/s", speed)},
                {"PITCH", String.format("%+.0f°", pitch)},
                {"ALT", String.format("%.0f", y)},
                {"ELYTRA", dur + "%"},
                {"ROCKETS", String.valueOf(rockets)}
        };
        width = 96;
        height = rows.length * 11 + 5;
        panel(g, width, height);
        int ry = 4;
        for (String[] r : rows) {
            label(g, r[0], 6, ry);
            // The durability hue is dur * 1.2, so 100% gives 120 and 0% gives 0; fewer than 8
            // rockets switches that row to a fixed colour.
            int col = r[0].equals("ELYTRA") ? Theme.hsv(dur * 1.2f, 0.7f, 1f, 255)
                    : r[0].equals("ROCKETS") && rockets < 8 ? 0xFFFF6B6B : textColor.color();
            text(g, r[1], 52, ry, col);
            ry += 11;
        }
    }
}
