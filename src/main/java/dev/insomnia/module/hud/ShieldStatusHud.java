/*
 * Draws up to two centred rows: your own cooldown, then the shield state of an enemy player.
 * aimed() picks the player under the crosshair first, and falls back to the tracked target only
 * while that target is under three seconds old. Each row goes through line(), which centres an
 * icon and text inside the fixed 90-pixel width and can add a timer bar. line() reads the bar's
 * length as a fraction of the row width, and a negative fraction draws no bar. In the editor, one
 * sample row is drawn and nothing else runs.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.core.Trackers;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_3966;

/** Your own shield cooldown, plus whether the aimed (or recently fought) player is blocking or has their shield disabled. */
public class ShieldStatusHud extends HudModule {
    private final BoolSetting own = add(new BoolSetting("Own Cooldown", "Show your shield cooldown after it gets disabled.", true));
    private final BoolSetting enemy = add(new BoolSetting("Enemy Shield", "Show the aimed player's shield state.", true));
    private final BoolSetting bar = add(new BoolSetting("Timer Bar", "Draw a shrinking bar under the text.", true));

    public ShieldStatusHud() {
        super("Shield Status", "Your shield cooldown + enemy blocking / shield-disabled timer by your crosshair.", Icons.SHIELD, true, 0.5f, 0.57f);
        // Starts with the background turned off; line() still honours it when the user turns it
        // on.
        background.set(false);
    }

    /**
     * The crosshair hit wins over Trackers.target, so aiming at someone else switches the row to
     * that player.
     */
    private class_1657 aimed() {
        if (mc.field_1765 instanceof class_3966 eh && eh.method_17782() instanceof class_1657 p) return p;
        if (Trackers.target instanceof class_1657 p
                && System.currentTimeMillis() - Trackers.targetTime < 3000) return p;
        return null;
    }

    @Override public void render(class_332 graphics, float partialTick, boolean editor) {
        // The size is fixed whether zero, one or two rows are shown, so the HUD box does not jump
        // around.
        width = 90; height = 26;
        int y = 0;
        if (editor) { line(graphics, y, Icons.SHIELD, "SHIELD DOWN 3.2s", 0xFFF87171, 0.64f); return; }

        if (own.on() && mc.field_1724 != null) {
            // A fresh stack exists only to query the cooldown. cd is treated as the remaining
            // fraction: it is shown as cd × 5 seconds (0.5 → "2.5s") and passed on as the bar
            // fraction.
            class_1799 shield = new class_1799(class_1802.field_8255);
            float cd = mc.field_1724.method_7357().method_7905(shield, partialTick);
            if (cd > 0) {
                line(graphics, y, Icons.SHIELD, "YOUR SHIELD " + String.format("%.1fs", cd * 5f), 0xFFF2C14E, cd);
                // The next row starts 13 px lower: 12 px of row plus a 1 px gap.
                y += 13;
            }
        }
        class_1657 p = enemy.on() ? aimed() : null;
        if (p != null) {
            // Players with no entry default to 0, which makes since huge, so they skip the
            // five-second window and only the blocking check applies.
            long since = System.currentTimeMillis() - Trackers.SHIELD_DISABLED.getOrDefault(p.method_5667(), 0L);
            // With since=1800 the text reads "3.2s" and the bar fraction is 1 − 0.36 = 0.64, which
            // matches the editor preview.
            if (since < 5000) {
                line(graphics, y, Icons.SHIELD, "SHIELD DOWN " + String.format("%.1fs", (5000 - since) / 1000f),
                        0xFFF87171, 1f - since / 5000f);
            } else if (p.method_6039()) {
                // A fraction of -1 hides the bar, because blocking has no timer.
                line(graphics, y, Icons.SHIELD, "BLOCKING", 0xFF60A5FA, -1);
            }
        }
    }

    /**
     * The row width is the text width plus 16 px for the icon and padding, centred in width; for
     * example, width 90 and w=70 give x=10. The background reaches 2 px past the row on each side.
     */
    private void line(class_332 graphics, int y, char icon, String s, int color, float frac) {
        int w = HudStyle.width(s) + 16;
        int x = (width - w) / 2;
        if (background.on()) Draw.roundRect(graphics, x - 2, y, w + 4, 12, 3, bgColor.color());
        Txt.iconCentered(graphics, icon, x + 5, y + 6, 0.9f, color);
        text(graphics, s, x + 12, y + 2, color);
        if (bar.on() && frac >= 0) {
            // The bar is a 1-px line at the row's bottom edge, with width w × frac rounded.
            graphics.method_25294(x, y + 11, x + Math.round(w * frac), y + 12, Theme.withAlpha(color, 0.8f));
        }
    }
}
