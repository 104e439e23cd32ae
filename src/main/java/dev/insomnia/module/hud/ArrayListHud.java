/*
 * Lists the enabled, non-always-on modules as rows that slide and grow in when a module is turned
 * on and shrink away when it is turned off. Rows are sorted widest name first. One smoothing
 * animation per module lives in a map and persists across frames. Each frame it steps every
 * animation with the same clock delta, then lays the rows out from the animated values and sets
 * the panel size to match.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_332;

public class ArrayListHud extends HudModule {
    private final ModeSetting color = add(new ModeSetting("Color", "Text color mode.",
            "Wave", "Wave", "Chroma", "Accent", "White"));
    private final ModeSetting align = add(new ModeSetting("Align", "Which side the text hugs.", "Right", "Right", "Left"));
    private final BoolSetting hideHud = add(new BoolSetting("Hide HUD Modules", "Don't list HUD elements.", true));
    private final BoolSetting bar = add(new BoolSetting("Side Bar", "Accent bar on the edge.", true));

    /**
     * Each module gets its own entry, created on first sight starting at 0. Entries are never
     * removed, so a module's slide position carries over between frames.
     */
    private final Map<Module, Anim.Smooth> slide = new HashMap<>();
    private final Anim.Clock clock = new Anim.Clock();

    public ArrayListHud() {
        super("Module List", "Animated list of your enabled modules, sorted by length.",
                Icons.LIST, false, 1f, 0.01f);
    }

    @Override
    public void render(class_332 g, float delta, boolean editor) {
        // The clock is ticked once per frame, and the same delta is fed to every module's
        // animation.
        float dt = clock.tick();
        List<Module> list = new ArrayList<>();
        for (Module m : Modules.all()) {
            // HUD modules are skipped only while Hide HUD Modules is on. Always-on modules are
            // skipped in every case.
            if (m.alwaysOn || hideHud.on() && m instanceof HudModule) continue;
            float progress = slide.computeIfAbsent(m, k -> new Anim.Smooth(0, 10))
                    .to(m.enabled() ? 1 : 0, dt);
            // Disabled modules stay listed until their animation falls to 0.01 or below, which
            // lets them animate out instead of vanishing.
            if (progress > 0.01f) list.add(m);
        }
        // Sorted by pixel width, widest first. The panel width uses the widest name plus 10 px of
        // padding, with a 40 px minimum.
        list.sort((a, b) -> HudStyle.width(b.name) - HudStyle.width(a.name));

        int maxW = 40;
        for (Module m : list) maxW = Math.max(maxW, HudStyle.width(m.name) + 10);
        width = maxW;

        int y = 0;
        int i = 0;
        boolean right = align.is("Right");
        for (Module m : list) {
            float p = slide.get(m).value;
            int w = HudStyle.width(m.name) + 10;
            int rowH = Math.round(12 * p);
            // With right alignment, a row of width 50 at progress 0.5 in an 80 px panel starts at
            // x 55. With left alignment it starts at round(−50 · 0.5) = −25, sliding in from the
            // left.
            int x = right ? Math.round(maxW - w * p) : Math.round(-w * (1 - p));
            if (background.on()) g.method_25294(x, y, x + w, y + rowH, Theme.withAlpha(bgColor.color(), p));
            int c = switch (color.get()) {
                // Each row is shifted 18 along the hue so the colours cascade down the list; the
                // time is wrapped to one 4.32 s turn first, as a float of epoch ms is too coarse.
                case "Chroma" -> Theme.hsv((System.currentTimeMillis() % 4320L) / 12f + i * 18, 0.6f, 1f, 255);
                case "Accent" -> Theme.accent();
                case "White" -> 0xFFFFFFFF;
                default -> Theme.lerp(Theme.accent(), Theme.accentLight(),
                        (float) (Math.sin(System.currentTimeMillis() / 400.0 - i * 0.6) * 0.5 + 0.5));
            };
            if (bar.on()) g.method_25294(right ? x + w - 1 : x, y, right ? x + w : x + 1, y + rowH, Theme.withAlpha(c, p));
            // The label is only drawn once its row has grown past 6 px, so text never overlaps a
            // collapsing row.
            if (rowH > 6) text(g, m.name, x + 5, y + 2, Theme.withAlpha(c, p));
            y += rowH;
            i++;
        }
        // The height is the sum of the animated row heights, but at least 12 px, so an empty list
        // keeps a visible box.
        height = Math.max(12, y);
    }
}
