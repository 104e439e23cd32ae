/*
 * Reacts to attacks that mc.field_1724 makes on class_1309 entities by spawning particles, queuing
 * expanding ring bubbles and playing a chosen sound. The attack callback hands the target to
 * onHit, which appends Bubble records to a shared list. The translucent-world render hook later
 * ages those bubbles out and draws them. Both hooks return early while the module is disabled.
 */
package dev.insomnia.module.pvp;

import dev.insomnia.core.Category;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1109;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3417;
import net.minecraft.class_4588;

/** Extra hit particles, expanding hit bubbles and per-hit sounds. */
public class HitEffects extends dev.insomnia.core.Module {
    /**
     * The position is the hit point, and start is System.currentTimeMillis() at the hit; the age
     * since start drives both the radius and the fade.
     */
    private record Bubble(class_243 pos, long start) {}

    /**
     * Holds at most 16 entries, because onHit drops the oldest, and loses any entry older than 450
     * ms on each render pass.
     */
    private final List<Bubble> bubbles = new ArrayList<>();

    private final ModeSetting particle, sound;
    private final NumberSetting amount, volume, bubbleSize;
    private final BoolSetting doParticles, doBubbles, alwaysCrit;
    private final ColorSetting bubbleColor;

    public HitEffects() {
        super("Hit Effects", "Extra hit particles, expanding hit bubbles and custom hit sounds.",
                Category.PVP, Icons.FLARE, true);
        this.isNew = true;

        doParticles = add(new BoolSetting("Hit Particles", "Spawn particles on every hit.", true));
        // Labels must match the case strings in onHit's switch exactly; a label with no case falls
        // to the default particle.
        particle = (ModeSetting) add(new ModeSetting("Particle", "Particle type.",
                "Crit", "Crit", "Magic Crit", "Blood", "Hearts", "Flame", "Soul", "Totem", "Snow", "End Rod"))
                .visibleWhen(doParticles::on);
        amount = (NumberSetting) add(new NumberSetting("Particle Amount", "Particles per hit.", 12, 1, 60, 1))
                .visibleWhen(doParticles::on);
        alwaysCrit = add(new BoolSetting("Always Show Crits", "Show crit + sharpness particles on every hit.", false));

        doBubbles = add(new BoolSetting("Hit Bubbles", "An expanding ring pops at the hit point.", true));
        bubbleColor = (ColorSetting) add(new ColorSetting("Bubble Color", "Hit bubble color.", 0xFFC8102E))
                .visibleWhen(doBubbles::on);
        bubbleSize = (NumberSetting) add(new NumberSetting("Bubble Size", "How big hit bubbles grow.", 1.0, 0.4, 2.5, 0.1, "x"))
                .visibleWhen(doBubbles::on);

        // "None" has no case in onHit's sound switch, so it plays nothing, and the volume slider
        // is hidden for it.
        sound = add(new ModeSetting("Hit Sound", "Sound on hit.",
                "None", "None", "Ding", "Click", "Bell", "XP", "Bass", "Crit"));
        volume = (NumberSetting) add(new NumberSetting("Sound Volume", "Hit sound volume.", 0.7, 0.05, 1, 0.05))
                .visibleWhen(() -> !sound.is("None"));

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Effects run only when world.method_8608() holds, the module is enabled and the
            // attacker is mc.field_1724.
            if (world.method_8608() && enabled() && player == mc.field_1724) onHit(entity);
            return class_1269.field_5811;
        });

        WorldRenderEvents.BEFORE_TRANSLUCENT.register(ctx -> {
            if (!enabled() || bubbles.isEmpty()) return;
            long now = System.currentTimeMillis();
            // Pruning before drawing keeps every remaining bubble's age at 450 ms or less, so t
            // below stays within 0..1.
            bubbles.removeIf(b -> now - b.start() > 450);
            class_243 cam = WorldFx.cam(ctx);
            class_4588 vc = WorldFx.quads(ctx);
            for (Bubble b : bubbles) {
                float t = (now - b.start()) / 450f;
                // Ease-out growth: at t=0 the radius is 0.15, at t=0.5 it is 0.15+0.6*0.75=0.6,
                // and at t=1 it is 0.75, each scaled by Bubble Size.
                float r = (0.15f + 0.6f * (1 - (1 - t) * (1 - t))) * bubbleSize.f();
                // Positions are made camera-relative by subtracting cam; the ring spans radius
                // r*0.8 to r, and its alpha 1-t fades to zero as the bubble expires.
                WorldFx.billboardRing(vc, WorldFx.mat(ctx), ctx.worldState().field_63082.field_63081,
                        (float) (b.pos().field_1352 - cam.field_1352), (float) (b.pos().field_1351 - cam.field_1351),
                        (float) (b.pos().field_1350 - cam.field_1350),
                        r * 0.8f, r, bubbleColor.color(), 1f - t, 28);
            }
        });
    }

    private void onHit(class_1297 e) {
        // A target that is not a class_1309, or a null mc.field_1687, yields nothing at all, sound
        // included.
        if (!(e instanceof class_1309) || mc.field_1687 == null) return;
        var r = ThreadLocalRandom.current();
        // c is the centre of the entity's method_5829 box, shared by the particles and the bubble.
        class_243 c = e.method_5829().method_1005();

        if (doParticles.on()) {
            // The default branch covers "Crit" as well as any unrecognised label.
            class_2394 type = switch (particle.get()) {
                case "Magic Crit" -> class_2398.field_11208;
                // "Blood" builds a fresh class_2388 from field_11217 and a block state on every
                // hit.
                case "Blood" -> new class_2388(class_2398.field_11217, class_2246.field_10002.method_9564());
                case "Hearts" -> class_2398.field_11201;
                case "Flame" -> class_2398.field_11240;
                case "Soul" -> class_2398.field_22246;
                case "Totem" -> class_2398.field_11220;
                case "Snow" -> class_2398.field_28013;
                case "End Rod" -> class_2398.field_11207;
                default -> class_2398.field_11205;
            };
            // Spawn points spread ±half of method_17681 on x and z and ±0.3 of method_17682 on y;
            // a width of 0.6, for example, gives x within ±0.3. Velocities lie within ±0.25 on x
            // and z and within 0..0.3 on y.
            for (int i = 0; i < amount.i(); i++)
                mc.field_1687.method_8406(type,
                        c.field_1352 + (r.nextDouble() - 0.5) * e.method_17681(),
                        c.field_1351 + (r.nextDouble() - 0.5) * e.method_17682() * 0.6,
                        c.field_1350 + (r.nextDouble() - 0.5) * e.method_17681(),
                        (r.nextDouble() - 0.5) * 0.5, r.nextDouble() * 0.3, (r.nextDouble() - 0.5) * 0.5);
        }

        // This runs independently of Hit Particles, so crit particles still appear when that
        // setting is off.
        if (alwaysCrit.on()) {
            mc.field_1713.method_3061(e, class_2398.field_11205);
            mc.field_1713.method_3061(e, class_2398.field_11208);
        }
        if (doBubbles.on()) {
            bubbles.add(new Bubble(c, System.currentTimeMillis()));
            // Removing index 0 drops the oldest bubble, so at most 16 rings are drawn at once.
            if (bubbles.size() > 16) bubbles.remove(0);
        }

        float v = volume.f();
        // v is passed as the last argument of every sound call; an unmatched label plays nothing.
        switch (sound.get()) {
            case "Ding" -> Sounds.play("hit", 1.0f, v);
            case "Click" -> Sounds.play("click", 1.3f, v);
            case "Bell" -> mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_14793.comp_349(), 1.6f, v));
            case "XP" -> mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_14627, 1.2f, v));
            case "Bass" -> mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_14624.comp_349(), 0.8f, v));
            case "Crit" -> mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_15016, 1.0f, v));
        }
    }
}
