/*
 * Wraps several vanilla HUD elements so that, while the module is enabled, they can be hidden or
 * drawn scaled about a screen-relative pivot. Each wrapper reads its settings at render time, so
 * changes apply on the next frame, and when the module is off it calls the vanilla renderer.
 * Status effects get a separate wrapper that depends on PotionHud.hideVanilla().
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.module.hud.PotionHud;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.HeaderSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;

/** Classic HUD tweaks: scale and hide boss bars, scoreboard, titles, action bar and held‑item name. */
public class VanillaHudTweaks extends dev.insomnia.core.Module {

    private final NumberSetting bossScale;
    private final NumberSetting scoreScale;
    private final NumberSetting scoreY;
    private final NumberSetting titleScale;
    private final NumberSetting actionScale;
    private final NumberSetting tooltipScale;

    private final BoolSetting hideBoss;
    private final BoolSetting hideScore;
    private final BoolSetting hideTitle;
    private final BoolSetting hideAction;
    private final BoolSetting hideTooltip;

    public VanillaHudTweaks() {
        super("Vanilla HUD Tweaks", "Scale or hide boss bars, the scoreboard, titles, the action bar and item names.",
                Category.VISUAL, Icons.TUNE, true);

        add(new HeaderSetting("Boss Bar"));
        hideBoss = add(new BoolSetting("Hide Boss Bars", "Hide boss bars.", false));
        bossScale = add(new NumberSetting("Boss Bar Scale", "Size.", 1.0, 0.4, 1.5, 0.05, "x"));
        add(new HeaderSetting("Scoreboard"));
        hideScore = add(new BoolSetting("Hide Scoreboard", "Hide the sidebar.", false));
        scoreScale = add(new NumberSetting("Scoreboard Scale", "Size.", 1.0, 0.4, 1.5, 0.05, "x"));
        scoreY = add(new NumberSetting("Scoreboard Offset", "Move it up/down.", 0, -150, 150, 5, "px"));
        add(new HeaderSetting("Titles"));
        hideTitle = add(new BoolSetting("Hide Titles", "Hide big title text.", false));
        titleScale = add(new NumberSetting("Title Scale", "Size.", 1.0, 0.3, 1.5, 0.05, "x"));
        add(new HeaderSetting("Action Bar"));
        hideAction = add(new BoolSetting("Hide Action Bar", "Hide the action bar message.", false));
        actionScale = add(new NumberSetting("Action Bar Scale", "Size.", 1.0, 0.4, 1.5, 0.05, "x"));
        add(new HeaderSetting("Item Name"));
        hideTooltip = add(new BoolSetting("Hide Item Name", "Hide the held item name.", false));
        tooltipScale = add(new NumberSetting("Item Name Scale", "Size.", 1.0, 0.4, 1.5, 0.05, "x"));

        // Replace vanilla elements: scale around a pivot, or skip rendering entirely when hidden.
        wrap(VanillaHudElements.BOSS_BAR, hideBoss, bossScale, null, 0.5f, 0f);
        // These calls must come after the assignments above, because each wrapper keeps the
        // setting references passed in. The scoreboard scales about the middle of the right edge,
        // and boss bars about the top centre.
        wrap(VanillaHudElements.SCOREBOARD, hideScore, scoreScale, scoreY, 1.0f, 0.5f);
        wrap(VanillaHudElements.TITLE_AND_SUBTITLE, hideTitle, titleScale, null, 0.5f, 0.45f);
        wrap(VanillaHudElements.OVERLAY_MESSAGE, hideAction, actionScale, null, 0.5f, 0.85f);
        wrap(VanillaHudElements.HELD_ITEM_TOOLTIP, hideTooltip, tooltipScale, null, 0.5f, 0.88f);

        // Hide status effects when the Potion HUD module is taking its place.
        HudElementRegistry.replaceElement(VanillaHudElements.STATUS_EFFECTS, vanilla -> (graphics, tickCounter) -> {
            // This check does not use enabled(), so vanilla status effects stay hidden whenever
            // PotionHud.hideVanilla() is true, even with this module off.
            if (!PotionHud.hideVanilla()) vanilla.render(graphics, tickCounter);
        });
    }

    /**
     * ax and ay place the pivot as fractions of the width and height from graphics. offsetY may be
     * null, which means no offset.
     */
    private void wrap(class_2960 id, BoolSetting hide, NumberSetting scale, NumberSetting offsetY,
            float ax, float ay) {
        HudElementRegistry.replaceElement(id, vanilla -> (graphics, tickCounter) -> {
            if (!enabled()) { vanilla.render(graphics, tickCounter); return; }
            if (hide.on()) return;
            float s = scale.f();
            float oy = offsetY == null ? 0 : offsetY.f();
            // At scale 1 with no offset, the vanilla renderer runs directly without a matrix push.
            if (s == 1f && oy == 0f) { vanilla.render(graphics, tickCounter); return; }
            float px = graphics.method_51421() * ax;
            float py = graphics.method_51443() * ay;
            // Translate, scale, then translate back maps a point p to pivot + s*(p - pivot) + (0,
            // oy). With pivot x 480 and s 0.5, x = 400 draws at 440. The offset sits outside the
            // scale, so it is in unscaled pixels.
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(px, py + oy);
            graphics.method_51448().scale(s, s);
            graphics.method_51448().translate(-px, -py);
            vanilla.render(graphics, tickCounter);
            // Popping restores the matrix so later elements are not affected.
            graphics.method_51448().popMatrix();
        });
    }
}
