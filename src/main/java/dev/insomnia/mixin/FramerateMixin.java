/*
 * Passes the int returned by class_9919.method_61937 through BackgroundFps.limit and substitutes
 * the result only if it differs, so with no change the original return stands untouched.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.perf.BackgroundFps;

import net.minecraft.class_9919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Background FPS: let the module adjust the frame rate limit. */
@Mixin(class_9919.class)
public abstract class FramerateMixin {

    @Inject(method = "method_61937", at = @At("RETURN"), cancellable = true)
    private void insomnia$limit(CallbackInfoReturnable<Integer> cir) {
        int v = BackgroundFps.limit(cir.getReturnValueI());
        if (v != cir.getReturnValueI()) cir.setReturnValue(v);
    }
}
