/*
 * Spawns cosmetic particles around the local player each tick. The particle type is chosen from
 * the Type mode and the count is derived from the per-second Density. Positions are random within
 * a square around the player, and each particle gets a small drift.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.core.Module;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2394;
import net.minecraft.class_2398;

/** Cosmetic particles floating around the player purely for visuals. */
public class AmbientParticles extends Module {

    private final ModeSetting type = add(new ModeSetting("Type", "Particle type.", "Fireflies",
            "Fireflies", "Snow", "Ash", "Embers", "Souls", "Cherry Petals", "Spores", "End Rods"));
    private final NumberSetting density = add(new NumberSetting("Density", "Particles per second.", 12.0, 1.0, 60.0, 1.0));
    private final NumberSetting radius = add(new NumberSetting("Radius", "Spawn radius around you.", 10.0, 3.0, 24.0, 1.0, "m"));

    public AmbientParticles() {
        super("Ambient Particles", "Fireflies, snow, ash, embers or petals floating around you.",
                Category.VISUAL, Icons.GRAIN, false);
        isNew = true;
    }

    @Override
    public void onTick() {
        // Nothing spawns without both a player and a world, or when method_1493 returns true.
        if (mc.field_1724 == null || mc.field_1687 == null || mc.method_1493()) return;
        class_2394 p = switch (type.get()) {
            case "Snow" -> class_2398.field_28013;
            case "Ash" -> class_2398.field_22247;
            case "Embers" -> class_2398.field_11239;
            case "Souls" -> class_2398.field_23114;
            case "Cherry Petals" -> class_2398.field_43379;
            case "Spores" -> class_2398.field_28803;
            case "End Rods" -> class_2398.field_11207;
            // Covers "Fireflies" and any unrecognised mode.
            default -> class_2398.field_56509;
        };
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // density/second converted to per-tick count
        float perTick = density.f() / 20f;
        // Uses the whole part plus one extra with probability equal to the fraction, so the
        // average matches Density. At 30/s, perTick is 1.5: one particle always, plus a second
        // half the time. At 12/s (0.6), a tick spawns one particle 60% of the time.
        int n = (int) perTick + (r.nextFloat() < (perTick % 1f) ? 1 : 0);
        double rad = radius.d();
        for (int i = 0; i < n; i++) {
            // x and z are uniform over a square of side 2·radius centred on the player, not a
            // circle. y spans from 0.5 below to 3.5 above the player's y.
            double x = mc.field_1724.method_23317() + (r.nextDouble() - 0.5) * rad * 2;
            double y = mc.field_1724.method_23318() + r.nextDouble() * 4 - 0.5;
            double z = mc.field_1724.method_23321() + (r.nextDouble() - 0.5) * rad * 2;
            // Gives each particle a horizontal drift of up to ±0.01 per axis and a slight fixed
            // downward velocity.
            mc.field_1687.method_8406(p, x, y, z, (r.nextDouble() - 0.5) * 0.02, -0.01, (r.nextDouble() - 0.5) * 0.02);
        }
    }
}
