package dev.insomnia.module.pvp;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;

/**
 * Two independent controls: how much the camera shakes when hurt, and whether the camera tilts
 * sideways when you die. Optionally draws a red flash on the screen edges when hurt.
 */
public class BetterHurtCam extends dev.insomnia.core.Module {
    public static BetterHurtCam INSTANCE;

    public final NumberSetting strength;
    public final BoolSetting deathTilt;
    public final BoolSetting hurtFlash;

    public BetterHurtCam() {
        super("Better Hurt Cam", "Control how much the camera shakes when you take damage (0% = no shake).",
                Category.PVP, Icons.HEALING, true);
        INSTANCE = this;

        strength = add(new NumberSetting("Shake Strength", "100% = vanilla, 0% = none.", 30, 0, 150, 5, "%"));
        deathTilt = add(new BoolSetting("Death Tilt", "Keep the sideways tilt when you die.", false));
        hurtFlash = add(new BoolSetting("Hurt Flash", "Short red flash on the screen edges instead of shaking.", true));

        // The red edge flash fades over the player's hurt time.
        HudElementRegistry.addFirst(class_2960.method_60655("insomnia", "hurt_flash"), (g, d) -> {
            if (!enabled() || !hurtFlash.on() || mc.field_1724 == null) return;
            // These checks also guard the division below, where a zero field_6254 would give
            // infinity or NaN.
            if (mc.field_1724.field_6235 <= 0 || mc.field_1724.field_6254 <= 0) return;
            // Subtracting the partial tick fades smoothly between ticks. For example, 7 of 10 with
            // 0.5 elapsed gives 0.65, and an alpha factor of about 0.36.
            float t = (mc.field_1724.field_6235 - d.method_60637(false)) / mc.field_1724.field_6254;
            if (t <= 0) return;
            int c = Theme.withAlpha(0xFFB00010, t * 0.55f);
            int w = g.method_51421(), h = g.method_51443();
            // The edge band is a ninth of the screen width, with a minimum of 24. A width of 1920
            // gives 213.
            int size = Math.max(24, w / 9);
            // Each edge goes from full colour at the border to transparent toward the centre.
            g.method_25296(0, 0, w, size, c, 0x00000000);
            g.method_25296(0, h - size, w, h, 0x00000000, c);
            Draw.hGradient(g, 0, 0, size, h, c, 0x00000000);
            Draw.hGradient(g, w - size, 0, size, h, 0x00000000, c);
        });
    }

    /** Hook: is the module on? */
    public static boolean active() {
        return INSTANCE != null && INSTANCE.enabled();
    }
}
