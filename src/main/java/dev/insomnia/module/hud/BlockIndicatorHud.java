/*
 * Shows the name and item icon of the block under the crosshair, with an optional line for
 * coordinates and optional hardness and blast-resistance numbers. It renders only while the
 * crosshair target is a block hit. With no world or no block hit it falls back to a sample block
 * at the origin position, which the editor preview uses.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2680;
import net.minecraft.class_332;
import net.minecraft.class_3965;

public class BlockIndicatorHud extends HudModule {
    private final BoolSetting coords = add(new BoolSetting("Coordinates", "Show the block position.", true));
    private final BoolSetting hardness = add(new BoolSetting("Hardness", "Show block hardness and blast resistance.", false));

    public BlockIndicatorHud() {
        super("Block Indicator", "Name, icon and position of the block you're looking at.",
                Icons.CROP, false, 0.5f, 0.02f);
    }

    @Override
    public boolean shouldRender() {
        // This hides the element unless the crosshair target's method_17783() is the block-hit
        // type.
        return mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1332;
    }

    @Override
    public void render(class_332 g, float delta, boolean editor) {
        class_2680 state = null;
        class_2338 pos = class_2338.field_10980;
        if (mc.field_1687 != null && mc.field_1765 instanceof class_3965 bhr) {
            pos = bhr.method_17777();
            state = mc.field_1687.method_8320(pos);
        }
        String name = state == null ? "Obsidian" : state.method_26204().method_9518().getString();
        class_1799 icon = state == null ? new class_1799(class_1802.field_8281) : new class_1799(state.method_26204().method_8389());
        String sub = coords.on() ? pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() : "";
        // When coordinates are off, the hardness text starts the line with no leading separator.
        // Otherwise the two parts are joined by two spaces. Blast resistance is rounded to a whole
        // number, but hardness is not.
        if (hardness.on() && state != null) {
            sub += (sub.isEmpty() ? "" : "  ") + "H " + state.method_26204().method_36555()
                    + "  BR " + Math.round(state.method_26204().method_9520());
        }
        width = Math.max(HudStyle.width(name), HudStyle.width(sub)) + 30;
        // A single-line panel is 20 px tall and a two-line panel is 26 px. The icon offset (height
        // − 16) / 2 is therefore 2 or 5 px.
        height = sub.isEmpty() ? 20 : 26;
        panel(g, width, height);
        if (!icon.method_7960()) g.method_51427(icon, 4, (height - 16) / 2);
        text(g, name, 24, sub.isEmpty() ? 6 : 4, textColor.color());
        if (!sub.isEmpty()) text(g, sub, 24, 14, Theme.MUTED);
    }
}
