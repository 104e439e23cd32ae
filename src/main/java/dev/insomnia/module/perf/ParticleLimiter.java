/*
 * Holds particle-limiting settings and a per-tick counter as public fields for callers to consult.
 * The class enforces none of the settings itself. on() reports whether an instance exists and is
 * enabled, and onTick zeroes addedThisTick so the counter always covers a single tick.
 */
package dev.insomnia.module.perf;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

/**
 * Caps how many new particles can spawn per tick and skips far-away or spammy ones, configurable
 * per category.
 */
public class ParticleLimiter extends dev.insomnia.core.Module {
    public static ParticleLimiter INSTANCE;

    public final NumberSetting maxPerTick;
    public final NumberSetting distance;
    public final BoolSetting explosions;
    public final BoolSetting blockBreak;
    public final BoolSetting potions;
    public final BoolSetting totems;
    public final BoolSetting campfire;

    public ParticleLimiter() {
        super("Particle Limiter", "Caps particles per tick and skips far-away or spammy ones. Huge FPS help in crystal PvP.",
                Category.PERFORMANCE, Icons.GRAIN, true);
        INSTANCE = this;

        maxPerTick = add(new NumberSetting("Max New Per Tick", "Hard cap on new particles per tick.", 400, 50, 2000, 50));
        distance = add(new NumberSetting("Cull Distance", "Skip particles farther than this.", 48, 8, 128, 4, "m"));
        explosions = add(new BoolSetting("Reduce Explosions", "Spawn only a few explosion particles.", true));
        blockBreak = add(new BoolSetting("Reduce Block Break", "Fewer block-break particles.", false));
        potions = add(new BoolSetting("Hide Own Potion Swirls", "Hide effect particles around you.", true));
        totems = add(new BoolSetting("Reduce Totem Particles", "Fewer totem pop particles.", false));
        campfire = add(new BoolSetting("Reduce Campfire Smoke", "Fewer campfire smoke particles.", true));
    }

    /**
     * Public and mutable so callers can increment it per added particle and compare it with
     * maxPerTick. Because onTick resets it, the count never spans more than one tick.
     */
    public int addedThisTick;

    @Override
    public void onTick() {
        addedThisTick = 0;
    }

    /**
     * Usable before construction: it returns false while INSTANCE is null, as well as when the
     * module is disabled.
     */
    public static boolean on() {
        return INSTANCE != null && INSTANCE.enabled();
    }
}
