package dev.insomnia.module.perf;

import dev.insomnia.core.Category;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

/**
 * Caps how far block entities (chests, signs, banners, heads etc.) render.
 */
public class BlockEntityDistance extends dev.insomnia.core.Module {
    public static BlockEntityDistance INSTANCE;
    public final NumberSetting distance;

    public BlockEntityDistance() {
        super("Block Entity Distance", "Don't draw chests, signs, banners, heads etc. beyond this distance. Big FPS help in bases and spawns.",
                Category.PERFORMANCE, Icons.STORAGE, true);
        INSTANCE = this;
        distance = add(new NumberSetting("Distance", "Max block-entity render distance.", 48, 8, 128, 4, "m"));
    }

    /** Hook: the tighter of this and the vanilla render distance. */
    public static int limit(int vanilla) {
        // This can only tighten the limit. With vanilla at 32 and the setting at 48 it stays 32. A
        // null or disabled instance returns vanilla.
        return INSTANCE == null || !INSTANCE.enabled() ? vanilla : Math.min(vanilla, INSTANCE.distance.i());
    }
}
