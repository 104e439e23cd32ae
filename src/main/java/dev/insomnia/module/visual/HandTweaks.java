/*
 * Holds view-model settings for the hands: main-hand and off-hand offsets and scales, a shield
 * lowering amount and a swing duration. They are exposed as public fields through the static
 * INSTANCE, which is set in the constructor. No rendering or ticking happens here. on() only
 * reports that the instance exists and is enabled.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.HeaderSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

public class HandTweaks extends dev.insomnia.core.Module {
    public static HandTweaks INSTANCE;

    /**
     * Offsets default to 0 within -1..1 in 0.02 steps. Scales default to 1 within 0.3..2 in 0.05
     * steps.
     */
    public final NumberSetting mainX, mainY, mainZ, mainScale;
    public final NumberSetting offX, offY, offZ, offScale;
    public final NumberSetting swing;
    public final NumberSetting shieldDrop;
    public final BoolSetting sameForBoth;

    public HandTweaks() {
        super("Hand Tweaks", "View model: hand position, size, swing speed and a lower shield.",
                Category.VISUAL, Icons.HAND, false);
        INSTANCE = this;

        add(new HeaderSetting("Main Hand"));
        mainX = add(new NumberSetting("Main X", "Left/right.", 0, -1, 1, 0.02));
        mainY = add(new NumberSetting("Main Y", "Up/down.", 0, -1, 1, 0.02));
        mainZ = add(new NumberSetting("Main Z", "Forward/back.", 0, -1, 1, 0.02));
        mainScale = add(new NumberSetting("Main Scale", "Size.", 1, 0.3, 2, 0.05, "x"));

        // This toggle only hides the off-hand sliders through visibleWhen. Their values stay
        // stored, so whatever reads these fields must check sameForBoth itself.
        sameForBoth = add(new BoolSetting("Mirror To Off Hand",
                "Use the main hand values for both hands.", true));
        add(new HeaderSetting("Off Hand"));
        offX = (NumberSetting) add(new NumberSetting("Off X", "Left/right.", 0, -1, 1, 0.02))
                .visibleWhen(() -> !sameForBoth.on());
        offY = (NumberSetting) add(new NumberSetting("Off Y", "Up/down.", 0, -1, 1, 0.02))
                .visibleWhen(() -> !sameForBoth.on());
        offZ = (NumberSetting) add(new NumberSetting("Off Z", "Forward/back.", 0, -1, 1, 0.02))
                .visibleWhen(() -> !sameForBoth.on());
        offScale = (NumberSetting) add(new NumberSetting("Off Scale", "Size.", 1, 0.3, 2, 0.05, "x"))
                .visibleWhen(() -> !sameForBoth.on());

        // Defaults to 0.2, adjustable from 0 to 0.6 in 0.02 steps.
        shieldDrop = add(new NumberSetting("Lower Shield",
                "Lower a held shield so it blocks less of your view.", 0.2, 0, 0.6, 0.02));

        add(new HeaderSetting("Swing"));
        // In ticks, defaulting to 6 within 2..20.
        swing = add(new NumberSetting("Swing Duration",
                "Ticks per swing animation (vanilla 6). Visual only.", 6, 2, 20, 1));
    }

    public static boolean on() { return INSTANCE != null && INSTANCE.enabled(); }
}
