/*
 * Draws a card for Trackers.target: the head, the name, health, a lagging health meter, a
 * distance, ping and pops line, a winning tag and an equipment row. current() accepts the target
 * only if method_5805 is true, it was set within six seconds and it is within 24 of you. The alpha
 * fade-in applies to every drawn element. shouldRender keeps render being called until alpha drops
 * below 0.02. In the editor, your own player is shown at full opacity.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.core.Trackers;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_7532;

/** The player you're fighting — health, armor, distance, pops and winning state on a meter card. */
public class TargetHud extends HudModule {
    private final BoolSetting armor = add(new BoolSetting("Show Armor", "Show the target's armor.", true));
    private final BoolSetting pops = add(new BoolSetting("Show Totem Pops", "How many totems the target has popped.", true));
    private final BoolSetting winning = add(new BoolSetting("Winning Indicator", "Compare your health to theirs.", true));
    private final BoolSetting ping = add(new BoolSetting("Show Ping", "The target's ping.", true));

    /**
     * Fast follower for the solid health fill.
     */
    private final Anim.Smooth hp = new Anim.Smooth(1f, 8f);
    /**
     * Slower follower, so a trailing white segment shows recent damage.
     */
    private final Anim.Smooth lag = new Anim.Smooth(1f, 2.5f);
    /**
     * Starts at 0 so the card fades in the first time it shows.
     */
    private final Anim.Smooth alpha = new Anim.Smooth(0f, 10f);
    private final Anim.Clock clock = new Anim.Clock();

    public TargetHud() {
        super("Target HUD", "Card showing the player you're fighting: health, armor, distance and totem pops.",
                Icons.GPS, true, 0.58f, 0.62f);
    }

    private class_1309 current() {
        class_1309 t = Trackers.target;
        if (t == null || !t.method_5805() || System.currentTimeMillis() - Trackers.targetTime > 6000) return null;
        // The distance check is skipped when there is no local player.
        if (mc.field_1724 != null && t.method_5739(mc.field_1724) > 24.0f) return null;
        return t;
    }

    @Override public boolean shouldRender() { return current() != null || alpha.value > 0.02f; }

    @Override
    public void render(class_332 graphics, float partialTick, boolean editor) {
        float dt = clock.tick();
        class_1309 target = editor ? mc.field_1724 : current();
        // Alpha is eased before the null return, so it keeps falling each frame after the target
        // is lost.
        alpha.to(target == null && !editor ? 0 : 1, dt);
        float a = editor ? 1f : alpha.value;

        width = 150;
        // 52 px leaves room for the 16-px item row at y=35; 36 px is used without it.
        height = armor.on() ? 52 : 36;
        if (target == null) return;
        // The fraction is clamped to 0..1 and feeds both followers and the hue of the health text.
        float frac = Math.max(0, Math.min(1, target.method_6032() / target.method_6063()));
        hp.to(frac, dt);
        lag.to(frac, dt);

        if (background.on()) HudStyle.panel(graphics, width, height, bgColor.color(), a);

        // Head.
        if (target instanceof class_1657 p && mc.method_1562() != null) {
            class_640 info = mc.method_1562().method_2871(p.method_5667());
            if (info != null) class_7532.method_52722(graphics, info.method_52810(), 5, 5, 26);
            else Draw.roundRect(graphics, 5, 5, 26, 26, 4, Theme.withAlpha(0xFF1F232A, a));
        } else {
            Draw.roundRect(graphics, 5, 5, 26, 26, 4, Theme.withAlpha(0xFF1F232A, a));
            Txt.iconCentered(graphics, Icons.FACE, 18, 18, 1.8f, Theme.withAlpha(Theme.MUTED, a));
        }

        String name = target.method_5477().getString();
        text(graphics, HudStyle.fit(name, 80), 36, 6, Theme.withAlpha(textColor.color(), a));
        // The shown value adds method_6067 to health. Its hue goes from 0 (red) to 120 (green);
        // for example, frac 0.5 gives hue 60.
        String hpText = String.format("%.1f", target.method_6032() + target.method_6067());
        text(graphics, hpText, width - 6 - HudStyle.width(hpText), 6, Theme.withAlpha(Theme.hsv(frac * 120f, 0.7f, 1f, 255), a));

        // Health meter — lagging translucent bar behind the solid fill.
        int bx = 36, bw = width - 42, by = 19;
        Draw.roundRect(graphics, bx, by, bw, 5, 2, Theme.withAlpha(0xFF2A2D33, a));
        // The half-transparent white bar sits under the solid fill and catches up more slowly.
        Draw.roundRect(graphics, bx, by, Math.round(bw * lag.value), 5, 2, Theme.withAlpha(0xFFFFFFFF, a * 0.5f));
        // At least 2 px wide, so the fill stays visible at zero health.
        Draw.roundRect(graphics, bx, by, Math.max(2, Math.round(bw * hp.value)), 5, 2,
                Theme.withAlpha(Theme.hsv(hp.value * 120f, 0.7f, 1f, 255), a));
        if (target.method_6067() > 0) {
            // A 2-px yellow strip along the top, scaled against max health and capped at a full
            // bar.
            float ab = Math.min(1f, target.method_6067() / target.method_6063());
            Draw.roundRect(graphics, bx, by, Math.round(bw * ab), 2, 1, Theme.withAlpha(0xFFFFD54F, a));
        }

        // Distance / ping / pops line.
        StringBuilder info = new StringBuilder();
        // Parts are joined by two spaces, for example "3.4m  45ms  2 pops".
        if (mc.field_1724 != null) info.append(String.format("%.1fm", mc.field_1724.method_5739(target)));
        if (ping.on() && target instanceof class_1657 p && mc.method_1562() != null) {
            class_640 pi = mc.method_1562().method_2871(p.method_5667());
            if (pi != null) info.append("  ").append(pi.method_2959()).append("ms");
        }
        if (pops.on() && target instanceof class_1657 p) {
            int n = Trackers.POPS.getOrDefault(p.method_5667(), 0);
            if (n > 0) info.append("  ").append(n).append(n == 1 ? " pop" : " pops");
        }
        text(graphics, info.toString(), 36, 27, Theme.withAlpha(Theme.MUTED, a));

        // Skipped when the target is you, which is always the case in the editor.
        if (winning.on() && mc.field_1724 != null && target != mc.field_1724) {
            float mine = mc.field_1724.method_6032() + mc.field_1724.method_6067();
            float theirs = target.method_6032() + target.method_6067();
            // A 1-point margin avoids flicker: 15 vs 13.5 gives WINNING, and 14 vs 13.5 gives
            // EVEN.
            String w = mine > theirs + 1 ? "WINNING" : mine < theirs - 1 ? "LOSING" : "EVEN";
            int c = w.equals("WINNING") ? 0xFF6EE7A0 : w.equals("LOSING") ? 0xFFF87171 : 0xFFF2C14E;
            text(graphics, w, width - 6 - HudStyle.width(w), 27, Theme.withAlpha(c, a));
        }

        // Armor row (helmet to boots, then both hands).
        if (armor.on()) {
            class_1304[] slots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
                    class_1304.field_6166, class_1304.field_6173, class_1304.field_6171};
            int x = 6;
            // Each slot moves x by 18 even when empty, so every item keeps a fixed position.
            for (class_1304 s : slots) {
                class_1799 st = target.method_6118(s);
                if (!st.method_7960()) {
                    graphics.method_51427(st, x, 35);
                    graphics.method_51431(mc.field_1772, st, x, 35);
                }
                x += 18;
            }
        }
    }
}
