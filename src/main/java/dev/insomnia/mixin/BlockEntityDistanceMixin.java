/*
 * Passes the int that class_827.method_33893 returns through BlockEntityDistance.limit and
 * replaces it only when the limit changes it, so callers get the unchanged value whenever the
 * module leaves it alone.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.perf.BlockEntityDistance;

import net.minecraft.class_827;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_827.class)
public interface BlockEntityDistanceMixin {
    @Inject(method = "method_33893", at = @At("RETURN"), cancellable = true)
    private void insomnia$distance(CallbackInfoReturnable<Integer> cir) {
        int v = BlockEntityDistance.limit(cir.getReturnValueI());
        if (v != cir.getReturnValueI()) cir.setReturnValue(v);
    }
}
