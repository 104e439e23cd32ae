/*
 * Each tick, checks whether the player's method_6079 stack is class_1802.field_8288 and whether
 * the inventory holds any more of it. When the offhand stops holding one, since gets a timestamp,
 * and the HUD element blinks "NO TOTEM" below the crosshair until the offhand is filled again. had
 * and since carry that state from one tick to the next.
 */
package dev.insomnia.module.pvp;

import dev.insomnia.core.Category;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

/** Big flashing "NO TOTEM" + sound when your offhand totem pops/disappears. */
public class TotemWarning extends dev.insomnia.core.Module {
    private final BoolSetting sound, onlyIfHaveMore;
    /**
     * Records whether the offhand held one on the previous tick, which is how a loss is detected.
     */
    private boolean had;
    /**
     * Zero means no warning is showing; any other value is the moment the warning started, and the
     * HUD only tests that it is non-zero.
     */
    private long since;

    public TotemWarning() {
        super("Totem Warning", "Flashing \"NO TOTEM\" + sound when your offhand totem pops or is missing.",
                Category.PVP, Icons.WARNING, false);
        this.isNew = true;
        sound = add(new BoolSetting("Sound", "Play an alert when it disappears.", true));
        onlyIfHaveMore = add(new BoolSetting("Only If You Have Spares", "Only warn while totems are still in your inventory.", true));
        HudElementRegistry.addLast(class_2960.method_60655("insomnia", "totem_warning"), (g, delta) -> {
            if (!enabled() || mc.field_1724 == null || since == 0 || mc.field_1690.field_1842) return;
            // Alternates every 250 ms between full red and 0.4 alpha.
            boolean blink = (System.currentTimeMillis() / 250) % 2 == 0;
            String s = "NO TOTEM";
            int w = HudStyle.width(s);
            // Centred horizontally, 18 px below the screen's vertical centre.
            int x = (g.method_51421() - w) / 2, y = g.method_51443() / 2 + 18;
            HudStyle.text(g, s, x, y, blink ? 0xFFFF3030 : Theme.withAlpha(0xFFFF3030, 0.4f), true);
        });
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null) { since = 0; return; }
        boolean has = mc.field_1724.method_6079().method_31574(class_1802.field_8288);
        boolean spare = mc.field_1724.method_31548().method_18861(class_1802.field_8288) > 0;
        // Refilling the offhand clears the warning at once.
        if (has) { since = 0; }
        else if (had || since != 0) {
            if (since == 0) {
                since = System.currentTimeMillis();
                // The alert plays once per loss, when the warning starts, and respects the spares
                // setting.
                if (sound.on() && (!onlyIfHaveMore.on() || spare)) Sounds.play("error", 1.4f, 0.8f);
            }
            // With the spares setting on and no spares left, since is cleared in the same tick it
            // was set, so the warning never shows and stays off afterwards because had becomes
            // false.
            if (onlyIfHaveMore.on() && !spare) since = 0;
        }
        had = has;
    }
}
