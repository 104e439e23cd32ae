/*
 * Draws a grid of key tiles whose fill fades in while each bound key reports pressed, and sizes
 * the HUD box to fit whichever rows are enabled. render lays out the rows from top to bottom,
 * moving a running y down after each row, and calls key for every tile with the frame delta from
 * one shared clock. Each tile owns a fixed slot in anim, so a slot must stay tied to the same key
 * from frame to frame for its fade to carry over. The box height is only known after the last row,
 * so width and height are written inside render.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.core.Trackers;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.minecraft.class_304;
import net.minecraft.class_315;
import net.minecraft.class_332;

public class KeystrokesHud extends HudModule {

    private final BoolSetting mouse = add(new BoolSetting("Mouse Buttons", "Show LMB and RMB.", true));
    private final BoolSetting cps = (BoolSetting) add(new BoolSetting("CPS On Buttons", "Show clicks per second on the mouse keys.", true)).visibleWhen(mouse::on);
    private final BoolSetting space = add(new BoolSetting("Space Bar", "Show the jump key.", true));
    private final BoolSetting modifiers = add(new BoolSetting("Sneak & Sprint", "Show Shift and Ctrl keys.", false));
    private final ColorSetting pressed = add(new ColorSetting("Pressed Color", "Fill color when pressed.", 0xE0FFFFFF));
    private final NumberSetting size = add(new NumberSetting("Key Size", "Size of each key.", 22, 16, 32, 1, "px"));
    private final NumberSetting radius = add(new NumberSetting("Corner Radius", "Roundness of the keys.", 4, 0, 10, 1, "px"));

    /**
     * One smoother per tile: slots 0-3 are W, A, S, D, 4-5 are LMB and RMB, 6 is the bar, and 7-8
     * are SNEAK and SPRINT; a new tile needs a new slot.
     */
    private final Anim.Smooth[] anim = new Anim.Smooth[9];
    private final Anim.Clock clock = new Anim.Clock();

    public KeystrokesHud() {
        super("Keystrokes", "Shows WASD, mouse buttons and space with press animations.", Icons.KEYBOARD, true, 0.005f, 0.82f);
        for (int i = 0; i < anim.length; i++) anim[i] = new Anim.Smooth(0f, 18f);
    }

    /**
     * Eases slot i toward 1 while the binding reports pressed and toward 0 otherwise, then uses
     * that progress t three ways: the panel alpha drops from 1 to 0.3, the overlay alpha is t, and
     * the text blends from textColor toward near-black. A label containing | is split into a name
     * line and a smaller CPS line, and the five-dash label draws a 24px line instead of text.
     */
    private void key(class_332 g, int i, class_304 k, String label, int x, int y, int w, int h, float dt) {
        float t = anim[i].to(k.method_1434() ? 1f : 0f, dt);
        if (background.on()) {
            g.method_51448().pushMatrix();
            g.method_51448().translate(x, y);
            HudStyle.panel(g, w, h, bgColor.color(), 1f - t * 0.7f);
            g.method_51448().popMatrix();
        }
        // The overlay is skipped once the fade is nearly done, so idle keys draw no extra rect.
        if (t > 0.01f) {
            Draw.roundRect(g, x, y, w, h, radius.i(), Theme.withAlpha(pressed.color(), t));
        }
        int tc = Theme.lerp(textColor.color(), 0xFF101010, t);
        if (label.contains("|")) {
            String[] parts = label.split("\\|");
            text(g, parts[0], Math.round(x + w / 2f - HudStyle.width(parts[0]) * 0.5f), Math.round(y + h / 2f - 8), tc);
            g.method_51448().pushMatrix();
            // The CPS line is drawn at 0.7 scale, so centring it takes 0.35 of its unscaled width,
            // which is half of 0.7.
            g.method_51448().translate(x + w / 2f - HudStyle.width(parts[1] + " CPS") * 0.35f, y + h / 2f + 2);
            g.method_51448().scale(0.7f, 0.7f);
            HudStyle.text(g, parts[1] + " CPS", 0, 0, tc, false);
            g.method_51448().popMatrix();
        } else if (label.equals("-----")) {
            g.method_25294(x + w / 2 - 12, y + h / 2, x + w / 2 + 12, y + h / 2 + 1, tc);
        } else {
            text(g, label, x + w / 2 - HudStyle.width(label) / 2, y + h / 2 - 4, tc);
        }
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        float dt = clock.tick();
        // With the default size 22, width is 22*3 + 2*2 = 70, W sits at x=24, and the A/S/D row
        // starts at y=24.
        int s = size.i(), gap = 2;
        this.width = s * 3 + gap * 2;
        class_315 o = mc.field_1690;
        int y = 0;
        key(g, 0, o.field_1894, "W", s + gap, y, s, s, dt);
        key(g, 1, o.field_1913, "A", 0, y + s + gap, s, s, dt);
        key(g, 2, o.field_1881, "S", s + gap, y + s + gap, s, s, dt);
        key(g, 3, o.field_1849, "D", (s + gap) * 2, y + s + gap, s, s, dt);
        y += (s + gap) * 2;

        if (mouse.on()) {
            // The right tile takes the remainder so odd widths still fill the row; size 23 gives
            // width 73, split into 35 and 36.
            int mw = (this.width - gap) / 2;
            key(g, 4, o.field_1886, cps.on() ? "LMB|" + Trackers.cps(0) : "LMB", 0, y, mw, s, dt);
            key(g, 5, o.field_1904, cps.on() ? "RMB|" + Trackers.cps(1) : "RMB", mw + gap, y, this.width - mw - gap, s, dt);
            y += s + gap;
        }
        if (space.on()) {
            // The bar is half a key tall but never under 10px; size 16 gives 10 and size 22 gives
            // 11.
            key(g, 6, o.field_1903, "-----", 0, y, this.width, Math.max(10, s / 2), dt);
            y += Math.max(10, s / 2) + gap;
        }
        if (modifiers.on()) {
            int mw = (this.width - gap) / 2, mh = Math.max(10, s / 2);
            key(g, 7, o.field_1832, "SNEAK", 0, y, mw, mh, dt);
            key(g, 8, o.field_1867, "SPRINT", mw + gap, y, this.width - mw - gap, mh, dt);
            y += mh + gap;
        }
        // Every row adds a trailing gap, so one is taken off here; with only the WASD rows this
        // gives 2s+2.
        this.height = y - gap;
    }
}
