/*
 * Adjusts class_4603 screen effects from OverlayTweaks: the method_23070 call inside method_23067
 * is either skipped or drawn lower by fireOffset, and method_70938 is cancelled when the totem
 * toggle is on.
 */
package dev.insomnia.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.insomnia.module.visual.OverlayTweaks;

import net.minecraft.class_1058;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4603.class)
public abstract class ScreenEffectMixin {
    @WrapOperation(method = "method_23067", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_4603;method_23070(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1058;)V"))
    private void insomnia$fire(class_4587 pose, class_4597 buffers, class_1058 sprite, Operation<Void> original) {
        // With the module off, the call passes through unchanged and the pose is never pushed.
        if (!OverlayTweaks.on()) { original.call(pose, buffers, sprite); return; }
        if (OverlayTweaks.INSTANCE.hideFire.on()) return;
        // method_22903 and method_22909 bracket the shift, so the translation affects only this
        // draw. For example, fireOffset 0.3 moves y by -0.3 before the original call, and the pop
        // restores the pose afterwards.
        pose.method_22903();
        pose.method_46416(0.0F, -OverlayTweaks.INSTANCE.fireOffset.f(), 0.0F);
        original.call(pose, buffers, sprite);
        pose.method_22909();
    }

    // Totem: hide the activation item animation when configured.
    @Inject(method = "method_70938", at = @At("HEAD"), cancellable = true)
    private void insomnia$totem(class_1799 stack, class_5819 rng, CallbackInfo ci) {
        if (OverlayTweaks.on() && OverlayTweaks.INSTANCE.totem.on()) ci.cancel();
    }
}
