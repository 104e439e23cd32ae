/*
 * Multiplies the float returned by class_757.method_3196 by Zoom.fovMultiplier, but only when the
 * useFovSetting argument is true and the multiplier is not exactly 1; otherwise the return is left
 * alone. A multiplier of 0.25 turns a returned 70 into 17.5.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.visual.Zoom;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public abstract class GameRendererMixin {

    /** Zoom: scale the rendered FOV only when the FOV setting is used. */
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void insomnia$zoom(class_4184 camera, float partialTick, boolean useFovSetting,
                               CallbackInfoReturnable<Float> cir) {
        if (!useFovSetting) return;
        float m = Zoom.fovMultiplier();
        if (m != 1f) cir.setReturnValue(cir.getReturnValueF() * m);
    }
}
