/*
 * While HandTweaks is on, overrides the integer result of class_1309.method_6028 with the swing
 * setting for the entity equal to field_1724.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.visual.HandTweaks;

import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class SwingMixin {
    @Inject(method = "method_6028", at = @At("RETURN"), cancellable = true)
    private void insomnia$swing(CallbackInfoReturnable<Integer> cir) {
        if (!HandTweaks.on()) return;
        // Only a result of exactly 6 is replaced, so any other value that method_6028 computes is
        // kept.
        if ((Object) this == class_310.method_1551().field_1724 && cir.getReturnValueI() == 6)
            cir.setReturnValue(HandTweaks.INSTANCE.swing.i());
    }
}
