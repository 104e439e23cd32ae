/*
 * Reacts to a dying entity through the static onKill entry point, which reaches the module through
 * the instance saved by the constructor. onKill does nothing before construction, while the module
 * is disabled, or with no world loaded. Players Only can also filter the entity out. A kill that
 * passes spawns a burst of the chosen particle over the entity's bounding box. Depending on the
 * toggles, it also pushes a notification with the session kill count and plays the "kill" sound.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.core.Trackers;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Sounds;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2398;

public class KillEffects extends dev.insomnia.core.Module {
    /**
     * Assigned in the constructor; the static onKill reads the settings and client through it.
     */
    public static KillEffects INSTANCE;

    private final ModeSetting effect = add(new ModeSetting("Effect", "Particle style.",
            "Blood", "Blood", "Totem", "Flames", "Hearts", "Souls", "Firework", "Ender", "Lightning Sparks"));
    private final NumberSetting amount = add(new NumberSetting("Amount", "Particle count.", 40, 5, 150, 5));
    private final BoolSetting sound = add(new BoolSetting("Kill Sound", "Play INSOMN1A's kill chime.", true));
    private final BoolSetting playersOnly = add(new BoolSetting("Players Only", "Ignore mobs.", true));
    private final BoolSetting toast = add(new BoolSetting("Kill Toast", "\"Killed <name>\" notification with your session kill count.", true));

    public KillEffects() {
        super("Kill Effects", "Client-side particle bursts and a sound when someone you hit dies.", Category.VISUAL, Icons.CELEBRATION, true);
        INSTANCE = this;
    }

    public static void onKill(class_1309 e) {
        if (INSTANCE == null || !INSTANCE.enabled() || INSTANCE.mc.field_1687 == null) return;
        // With Players Only on, any entity that is not a player is ignored entirely: no particles,
        // toast or sound.
        if (INSTANCE.playersOnly.on() && !(e instanceof class_1657)) return;
        INSTANCE.spawn(e);
        // The count comes from Trackers.sessionKills and is not incremented here. The toast shows
        // whatever value that field holds when onKill runs.
        if (INSTANCE.toast.on()) Notifications.push("Killed " + e.method_5477().getString(),
                "Session kills: " + Trackers.sessionKills, Icons.MILITARY, 0, 2500);
        if (INSTANCE.sound.on()) Sounds.play("kill", 1f, 0.9f);
    }

    private void spawn(class_1309 e) {
        // Any mode string not listed, including "Blood", falls to the default branch, which builds
        // a block-state particle.
        class_2394 particle = switch (effect.get()) {
            case "Totem" -> class_2398.field_11220;
            case "Flames" -> class_2398.field_11240;
            case "Hearts" -> class_2398.field_11201;
            case "Souls" -> class_2398.field_22246;
            case "Firework" -> class_2398.field_11248;
            case "Ender" -> class_2398.field_11214;
            case "Lightning Sparks" -> class_2398.field_29644;
            default -> new class_2388(class_2398.field_11217, class_2246.field_10002.method_9564());
        };
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // One particle per iteration, so the Amount setting (5 to 150) is the exact particle
        // count.
        for (int i = 0; i < amount.i(); i++) {
            // X and Z are spread evenly across the entity's width, centred on it, while Y runs
            // from its feet to its full height. For a width of 0.6 the horizontal offset is in
            // [-0.3, 0.3).
            double x = e.method_23317() + (r.nextDouble() - 0.5) * e.method_17681();
            double y = e.method_23318() + r.nextDouble() * e.method_17682();
            double z = e.method_23321() + (r.nextDouble() - 0.5) * e.method_17681();
            // Velocity is random in [-0.2, 0.2) horizontally and [0, 0.4) vertically, so particles
            // burst outward and upward.
            mc.field_1687.method_8406(particle, x, y, z,
                    (r.nextDouble() - 0.5) * 0.4, r.nextDouble() * 0.4, (r.nextDouble() - 0.5) * 0.4);
        }
    }
}
