/*
 * Draws a fixed-height compass strip whose marks scroll with the player's yaw. A mark is placed
 * every 15 degrees relative to the centre: a direction name at multiples of 45, a small tick
 * otherwise. Marks fade toward the edges and are clipped to the panel. Accent markers at the top
 * and bottom show the centre line.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.minecraft.class_332;

/** Scrolling compass strip. */
public class DirectionHud extends HudModule {
    private final NumberSetting stripWidth = add(new NumberSetting("Width", "Width of the compass strip.", 160, 80, 320, 10, "px"));

    public DirectionHud() {
        super("Direction HUD", "A scrolling compass strip with cardinal directions and degrees.", Icons.NAVIGATION, false, 0.5f, 0.06f);
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        width = stripWidth.i();
        height = 18;
        panel(g, width, height);
        float yaw = mc.field_1724 == null ? 0 : mc.field_1724.method_5705(pt);
        yaw = ((yaw % 360) + 360) % 360; // 0..360, 0 = south, increases westward
        String[] names = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};
        float pxPerDeg = 1.4f;
        g.method_44379(0, 0, width, height);
        for (int d = 0; d < 360; d += 15) {
            // Adding 540 before the modulo keeps the operand positive; yaw 350 and mark 0 give
            // (190 % 360) - 180 = 10, so the mark sits 14 px right of centre.
            float diff = (d - yaw + 540) % 360 - 180; // -180..180 relative to facing
            float x = width / 2f + diff * pxPerDeg;
            // Marks more than 10 px outside the strip are skipped; the clip set by method_44379
            // trims the rest.
            if (x < -10 || x > width + 10) continue;
            // Fade is 1 at the centre and 0 at either edge; names keep at least 30% alpha so they
            // never vanish.
            float fade = 1f - Math.min(1f, Math.abs(diff) * pxPerDeg / (width / 2f));
            if (d % 45 == 0) {
                String name = names[d / 45];
                int c = name.equals("N") ? Theme.accent() : textColor.color();
                text(g, name, Math.round(x - HudStyle.width(name) / 2f), 5,
                        Theme.withAlpha(c, 0.3f + 0.7f * fade));
            } else {
                g.method_25294(Math.round(x), 7, Math.round(x) + 1, 11, Theme.withAlpha(0xFFFFFFFF, 0.5f * fade));
            }
        }
        // Paired with method_44379 above; the centre markers are drawn after this call.
        g.method_44380();
        g.method_25294(width / 2, 0, width / 2 + 1, 3, Theme.accent());
        g.method_25294(width / 2, height - 3, width / 2 + 1, height, Theme.accent());
    }
}
