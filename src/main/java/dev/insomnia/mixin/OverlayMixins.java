/*
 * Suppresses parts of class_329 drawing according to OverlayTweaks. Texture overlays drawn through
 * method_31977 inside method_55798 are filtered by texture path, and method_1735 and method_1746
 * are cancelled outright when their toggles are on. Every check first requires OverlayTweaks.on(),
 * so the sub-toggles do nothing while the module is off.
 */
package dev.insomnia.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.insomnia.module.visual.OverlayTweaks;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class OverlayMixins {
    // Wrap texture overlay calls: skip pumpkin / powder-snow when configured.
    @WrapOperation(method = "method_55798", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_329;method_31977(Lnet/minecraft/class_332;Lnet/minecraft/class_2960;F)V"))
    private void insomnia$overlay(class_329 gui, class_332 g, class_2960 tex, float alpha, Operation<Void> original) {
        if (OverlayTweaks.on()) {
            // Matching is a substring test on the path, so any overlay texture whose path contains
            // "pumpkin" or "powder_snow" is skipped, not just one exact resource. Returning
            // without calling original draws nothing.
            String path = tex.method_12832();
            if (OverlayTweaks.INSTANCE.pumpkin.on() && path.contains("pumpkin")) return;
            if (OverlayTweaks.INSTANCE.powderSnow.on() && path.contains("powder_snow")) return;
        }
        original.call(gui, g, tex, alpha);
    }

    @Inject(method = "method_1735", at = @At("HEAD"), cancellable = true)
    private void insomnia$vignette(class_332 g, class_1297 entity, CallbackInfo ci) {
        if (OverlayTweaks.on() && OverlayTweaks.INSTANCE.vignette.on()) ci.cancel();
    }

    @Inject(method = "method_1746", at = @At("HEAD"), cancellable = true)
    private void insomnia$portal(class_332 g, float time, CallbackInfo ci) {
        if (OverlayTweaks.on() && OverlayTweaks.INSTANCE.portal.on()) ci.cancel();
    }
}
