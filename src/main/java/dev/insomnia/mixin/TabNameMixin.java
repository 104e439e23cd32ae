/*
 * Passes every name component returned by class_355.method_1918 through Badge.decorate, keyed by
 * the id from the class_640's method_2966().
 */
package dev.insomnia.mixin;

import dev.insomnia.social.Badge;

import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
public abstract class TabNameMixin {
    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void insomnia$badge(class_640 info, CallbackInfoReturnable<class_2561> cir) {
        // The return value goes to Badge.decorate as it is, including when it is null.
        cir.setReturnValue(Badge.decorate(info.method_2966().id(), cir.getReturnValue()));
    }
}
