/*
 * Replaces class_757.method_3198 entirely whenever BetterHurtCam is active: the original is
 * cancelled even when the camera entity from method_1560 is not a class_1309, in which case no
 * rotation is applied. For a class_1309 it adds an optional death tilt and then a hurt rotation
 * scaled by the strength setting and by field_1690.method_48974().method_41753().
 */
package dev.insomnia.mixin;

import dev.insomnia.module.pvp.BetterHurtCam;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public abstract class GameRendererHurtMixin {

    @Inject(method = "method_3198", at = @At("HEAD"), cancellable = true)
    private void insomnia$hurtCam(class_4587 pose, float pt, CallbackInfo ci) {
        if (!BetterHurtCam.active()) return;
        ci.cancel();

        class_310 mc = class_310.method_1551();
        if (!(mc.method_1560() instanceof class_1309 e)) return;

        if (e.method_29504() && BetterHurtCam.INSTANCE.deathTilt.on()) {
            // The tilt grows with death time, capped at 20: death = 0 gives 0 degrees, death = 20
            // about 3.6.
            float death = Math.min(e.field_6213 + pt, 20f);
            pose.method_22907(class_7833.field_40718.rotationDegrees(40f - 8000f / (death + 200f)));
        }

        float hurt = e.field_6235 - pt;
        if (hurt < 0 || e.field_6254 <= 0) return;
        // field_6235 minus the partial tick over field_6254 gives the fraction that is raised to
        // the fourth power and multiplied by PI before method_15374; a zero or negative field_6254
        // returns above so it is never divided by.
        hurt /= e.field_6254;
        hurt = class_3532.method_15374(hurt * hurt * hurt * hurt * (float) Math.PI);
        float dir = e.method_48157();
        float scale = BetterHurtCam.INSTANCE.strength.f() / 100f;
        // Turning by -dir, tilting, then turning back by dir applies the tilt about an axis
        // rotated by method_48157.
        pose.method_22907(class_7833.field_40716.rotationDegrees(-dir));
        pose.method_22907(class_7833.field_40718.rotationDegrees(
                (float) (-hurt * 14.0 * scale * mc.field_1690.method_48974().method_41753())));
        pose.method_22907(class_7833.field_40716.rotationDegrees(dir));
    }
}
