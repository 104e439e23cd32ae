package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Icons;

import net.minecraft.class_5498;

/** Switches to third person automatically while flying an elytra, riding a mount or swimming,
 *  and back to first person when you stop. Only ever switches back if it was the one that changed it. */
public class AutoPerspective extends dev.insomnia.core.Module {
    private final BoolSetting elytra = add(new BoolSetting("Elytra", "While gliding.", true));
    private final BoolSetting riding = add(new BoolSetting("Riding", "While riding a mount, boat or minecart.", true));
    private final BoolSetting swimming = add(new BoolSetting("Swimming", "While swimming.", false));

    private class_5498 previous;

    public AutoPerspective() {
        super("Auto Perspective", "Third person automatically while flying an elytra, riding or swimming.",
                Category.UTILITY, Icons.AR, false);
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null) return;
        boolean want = (elytra.on() && mc.field_1724.method_6128())
                || (riding.on() && mc.field_1724.method_5765())
                || (swimming.on() && mc.field_1724.method_5681());
        // previous doubles as the "we switched it" flag. It is kept only when the view passed
        // method_31034 and was changed, so a view the player picked is never restored over.
        if (want && previous == null) {
            previous = mc.field_1690.method_31044();
            if (previous.method_31034()) mc.field_1690.method_31043(class_5498.field_26665);
            else previous = null;
        } else if (!want && previous != null) {
            // Restores the exact perspective saved when the switch happened.
            mc.field_1690.method_31043(previous);
            previous = null;
        }
    }
}
