// Stand-in for Fabric API's VanillaHudElements: ids of the game's own HUD layers the mod wraps.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;

import net.minecraft.class_2960;

public final class VanillaHudElements {
    private VanillaHudElements() {}

    public static final class_2960 CROSSHAIR = id("crosshair");
    public static final class_2960 HELD_ITEM_TOOLTIP = id("held_item_tooltip");
    public static final class_2960 STATUS_EFFECTS = id("status_effects");
    public static final class_2960 BOSS_BAR = id("boss_bar");
    public static final class_2960 SCOREBOARD = id("scoreboard");
    public static final class_2960 OVERLAY_MESSAGE = id("overlay_message");
    public static final class_2960 TITLE_AND_SUBTITLE = id("title_and_subtitle");

    /** Drawing order, bottom to top. */
    static final List<class_2960> ORDER = List.of(CROSSHAIR, HELD_ITEM_TOOLTIP, STATUS_EFFECTS, BOSS_BAR,
            SCOREBOARD, OVERLAY_MESSAGE, TITLE_AND_SUBTITLE);

    private static class_2960 id(String path) { return class_2960.method_60655("minecraft", path); }
}
