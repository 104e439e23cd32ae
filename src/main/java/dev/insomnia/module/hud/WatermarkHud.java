/*
 * Draws a fixed name and a frame-rate text side by side on a panel, resizing the module to fit
 * both strings on every render.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.minecraft.class_332;

public class WatermarkHud extends HudModule {
    public WatermarkHud() {
        super("Watermark", "INSOMN1A logo with FPS.", Icons.DARK, false, 0.995f, 0.04f); // off by default
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        String s = "INSOMN1A";
        String f = mc.method_47599() + " fps";
        // Padding of 30 px covers the 17 px inset before the name, the 5 px gap before the fps
        // text and 8 px trailing. It is recomputed each frame so the panel follows the changing
        // number's width.
        width = HudStyle.width(s) + HudStyle.width(f) + 30;
        height = 16;
        panel(g, width, height);
        // The 10 px accent square at 3,3 sits left of the name, which starts at x 17.
        Draw.roundRect(g, 3, 3, 10, 10, 3, Theme.accent());
        text(g, s, 17, 4, textColor.color());
        text(g, f, 22 + HudStyle.width(s), 4, Theme.MUTED);
    }
}
