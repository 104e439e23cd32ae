/*
 * Gives EntityOptimizer.allow a veto over class_898.method_3950: at the head it is passed the
 * entity and the x, y, z arguments, and a false answer makes the method return false without
 * running its body; a true answer leaves the original check to decide.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.perf.EntityOptimizer;

import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Entity Optimizer: skip entities the optimizer rejects before they're rendered. */
@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {

    @Inject(method = "method_3950", at = @At("HEAD"), cancellable = true)
    private <E extends class_1297> void insomnia$optimize(E entity, class_4604 frustum,
                                                          double x, double y, double z,
                                                          CallbackInfoReturnable<Boolean> cir) {
        if (!EntityOptimizer.allow(entity, x, y, z)) cir.setReturnValue(false);
    }
}
