/*
 * Drops a class_368 before class_374.method_1999 handles it whenever ToastControl.block returns
 * true for that toast; otherwise the method runs unchanged, so a false answer keeps vanilla
 * behaviour.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.util.ToastControl;

import net.minecraft.class_368;
import net.minecraft.class_374;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_374.class)
public abstract class ToastMixin {
    @Inject(method = "method_1999", at = @At("HEAD"), cancellable = true)
    private void insomnia$block(class_368 toast, CallbackInfo ci) {
        if (ToastControl.block(toast)) ci.cancel();
    }
}
