/*
 * Throttles particle creation in class_702.method_3056 while ParticleLimiter is on, returning null
 * instead of building a particle. A request is dropped when the per-tick budget is spent, when it
 * lies farther from the camera than the distance setting, or by a random roll for types with an
 * enabled reduction. Only surviving requests increment addedThisTick, so the budget counts created
 * particles, not attempts.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.perf.ParticleLimiter;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_702.class)
public abstract class ParticleEngineMixin {
    @Inject(method = "method_3056", at = @At("HEAD"), cancellable = true)
    private void insomnia$limit(class_2394 p, double x, double y, double z,
                                double vx, double vy, double vz,
                                CallbackInfoReturnable<class_703> cir) {
        if (!ParticleLimiter.on()) return;
        ParticleLimiter L = ParticleLimiter.INSTANCE;
        if (L.addedThisTick >= L.maxPerTick.i()) { cir.setReturnValue(null); return; }
        class_310 mc = class_310.method_1551();
        class_243 cam = mc.field_1773.method_19418().method_71156();
        double dx = x - cam.field_1352, dy = y - cam.field_1351, dz = z - cam.field_1350;
        double maxD = L.distance.d();
        // Squared distances are compared, which avoids a square root; with distance 16, an offset
        // of (10, 10, 10) gives 300 > 256, and the particle is dropped.
        if (dx * dx + dy * dy + dz * dz > maxD * maxD) { cir.setReturnValue(null); return; }
        class_2396<?> type = p.method_10295();
        float keep = 1f;
        if (L.explosions.on() && (type == class_2398.field_11236
                || type == class_2398.field_11221
                || type == class_2398.field_11203)) keep = 0.25f;
        else if (L.blockBreak.on() && type == class_2398.field_11217) keep = 0.35f;
        else if (L.totems.on() && type == class_2398.field_11220) keep = 0.30f;
        else if (L.campfire.on() && (type == class_2398.field_17430
                || type == class_2398.field_17431)) keep = 0.25f;
        else if (L.potions.on() && type == class_2398.field_11226
                && mc.field_1724 != null && mc.field_1724.method_5649(x, y, z) < 2.5) keep = 0f; // potion particles around yourself
        // keep is the survival chance, and a roll in [0, 1) at or above it rejects the particle.
        // So 0.25 keeps about one in four, and 0 rejects every potion particle where method_5649
        // is under 2.5. Only the first enabled matching category applies.
        if (keep < 1f && ThreadLocalRandom.current().nextFloat() >= keep)
            { cir.setReturnValue(null); return; }
        L.addedThisTick++;
    }
}
