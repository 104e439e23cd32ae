package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.core.Module;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.ui.Icons;

import java.util.Set;

import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_8685;

/** Applies one of the bundled INSOMN1A capes. */
public class Cosmetics extends Module {

    public static Cosmetics INSTANCE;

    private final ModeSetting cape = add(new ModeSetting("Cape", "Cape design.", "Blood Moon",
            "Blood Moon", "Cobweb", "Ember", "Void", "Static"));
    private final BoolSetting elytra = add(new BoolSetting("Elytra Texture", "Also use the design on your elytra.", true));
    private final BoolSetting keepReal = add(new BoolSetting("Keep Real Cape", "If you own a real cape, keep showing it.", false));

    public Cosmetics() {
        super("Cosmetics", "INSOMN1A capes: Blood Moon, Cobweb, Ember, Void, Static. "
                + "Other INSOMN1A users see yours too (Social).", Category.VISUAL, Icons.CHECKROOM, false);
        // The static accessors read the most recently constructed instance and return their
        // defaults while it is null.
        INSTANCE = this;
        isNew = true;
    }

    /** Cape id string for Social to broadcast; empty when the module is off. */
    public static String currentCapeId() {
        if (INSTANCE == null || !INSTANCE.enabled()) return "";
        // "Blood Moon" becomes "blood_moon". Every mode option maps onto an entry in VALID and the
        // capes/ texture path.
        return INSTANCE.cape.get().toLowerCase().replace(' ', '_');
    }

    private static final Set<String> VALID =
            Set.of("blood_moon", "cobweb", "ember", "void", "static");

    /** Applies a broadcast cape to another player's skin, unless they already have a real cape. */
    public static class_8685 applyId(class_8685 skin, String id) {
        // Only listed ids become texture paths. Null or unknown ids leave the skin unchanged. An
        // existing real cape always wins here, whatever Keep Real Cape says.
        if (id == null || !VALID.contains(id) || skin.comp_1627() != null) return skin;
        class_12079.class_12081 tex = new class_12079.class_10726(class_2960.method_60655("insomnia", "capes/" + id));
        // A broadcast cape is used for the elytra as well.
        return new class_8685(skin.comp_1626(), tex, tex,
                skin.comp_1629(), skin.comp_1630());
    }

    /** Replaces the cape (and optionally elytra) texture of the given skin with the selected design. */
    public static class_8685 apply(class_8685 skin) {
        if (INSTANCE == null || !INSTANCE.enabled()) return skin;
        // Keep Real Cape applies only to your own skin.
        if (INSTANCE.keepReal.on() && skin.comp_1627() != null) return skin;
        String file = INSTANCE.cape.get().toLowerCase().replace(' ', '_');
        class_12079.class_12081 tex = new class_12079.class_10726(class_2960.method_60655("insomnia", "capes/" + file));
        return new class_8685(
                skin.comp_1626(), tex, INSTANCE.elytra.on() ? tex : skin.comp_1628(),
                skin.comp_1629(), skin.comp_1630());
    }
}
