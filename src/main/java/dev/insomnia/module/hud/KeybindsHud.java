/*
 * Lists every module whose toggle key is not -1, with its name on the left and its bracketed key
 * right-aligned; both are dimmed when the module is off. Width fits the longest name-and-key pair
 * or the title, whichever is wider, and height fits a title line plus 11 px per module.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.core.Modules;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

/** Shows each module's toggle key and enabled state. */
public class KeybindsHud extends HudModule {

    public KeybindsHud() {
        super("Keybinds", "Your module toggle keys and whether each module is on.", Icons.KEYBOARD, false, 0.005f, 0.72f);
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        List<dev.insomnia.core.Module> list = new ArrayList<>();
        for (dev.insomnia.core.Module m : Modules.all())
            if (m.toggleKey.get() != -1) list.add(m);
        // In the editor an empty list gets the module with id zoom as a sample row.
        if (list.isEmpty() && editor) list.add(Modules.byId("zoom"));

        int w = HudStyle.width("KEYBINDS") + 12;
        for (dev.insomnia.core.Module m : list)
            w = Math.max(w, HudStyle.width(m.name) + HudStyle.width(m.toggleKey.display()) + 24);
        width = w;
        height = 14 + list.size() * 11 + 3;
        panel(g, width, height);
        label(g, "KEYBINDS", 6, 3);
        int y = 15;
        for (dev.insomnia.core.Module m : list) {
            text(g, m.name, 6, y, m.enabled() ? textColor.color() : Theme.DIM);
            String keyText = "[" + m.toggleKey.display() + "]";
            // The key text is right-aligned 6 px from the panel edge, so the width only has to fit
            // the longest name-and-key pair.
            text(g, keyText, width - 6 - HudStyle.width(keyText), y,
                    m.enabled() ? Theme.accent() : Theme.DIM);
            y += 11;
        }
    }
}
