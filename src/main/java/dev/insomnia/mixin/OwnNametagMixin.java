/*
 * Widens method_4055's result for the entity held in field_1724 when NametagTweaks.showOwn() is
 * set; it can only turn false into true.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.visual.NametagTweaks;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Show your own nametag in third person.
@Mixin(class_922.class)
public abstract class OwnNametagMixin {
    @Inject(method = "method_4055(Lnet/minecraft/class_1309;D)Z",
            at = @At("RETURN"), cancellable = true)
    private void insomnia$own(class_1309 entity, double distSq, CallbackInfoReturnable<Boolean> cir) {
        class_310 mc = class_310.method_1551();
        // True results are kept as they are. The override further requires both
        // method_31044().method_31034() and field_1842 to be false.
        if (cir.getReturnValueZ()) return;
        if (entity == mc.field_1724 && NametagTweaks.showOwn()
                && !mc.field_1690.method_31044().method_31034() && !mc.field_1690.field_1842)
            cir.setReturnValue(true);
    }
}
