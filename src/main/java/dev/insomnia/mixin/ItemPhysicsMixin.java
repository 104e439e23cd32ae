/*
 * Splits class_916 rendering into two stages that run in order: method_62470 copies method_24828
 * and method_5799 from the class_1542 into the class_10039 under ItemPhysics keys, and method_3996
 * later hands that state, the pose, the collector and the shadowed field_4725 to
 * ItemPhysics.render and cancels the original. Both hooks do nothing while ItemPhysics is off.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.visual.ItemPhysics;

import net.minecraft.class_10039;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1542;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_916;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_916.class)
public abstract class ItemPhysicsMixin {

    @Shadow
    @Final
    private class_5819 field_4725;

    /** Store the entity's on-ground and in-water state in the render state at extract time. */
    @Inject(method = "method_62470(Lnet/minecraft/class_1542;Lnet/minecraft/class_10039;F)V", at = @At("TAIL"))
    private void insomnia$extract(class_1542 e, class_10039 s, float pt, CallbackInfo ci) {
        if (!ItemPhysics.on()) return;
        s.setData(ItemPhysics.ON_GROUND, e.method_24828());
        s.setData(ItemPhysics.IN_WATER, e.method_5799());
    }

    @Inject(method = "method_3996(Lnet/minecraft/class_10039;Lnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("HEAD"), cancellable = true)
    private void insomnia$physics(class_10039 s, class_4587 pose, class_11659 c, class_12075 cam, CallbackInfo ci) {
        if (!ItemPhysics.on()) return;
        // When s.field_55310.method_65606() is true, the original rendering runs instead of
        // ItemPhysics.
        if (s.field_55310.method_65606()) return;
        ItemPhysics.INSTANCE.render(s, pose, c, this.field_4725);
        // Cancelled only after render returns, so the original draw is skipped for this state.
        ci.cancel();
    }
}
