/*
 * Publishes the field_21013 texture of each newly built class_4608 to the static HitColor.overlay.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.pvp.HitColor;

import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Captures the vanilla overlay texture (used to tint mobs when hurt) for HitColor.
@Mixin(class_4608.class)
public abstract class OverlayTextureMixin {
    @Shadow @Final private class_1043 field_21013;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void insomnia$capture(CallbackInfo ci) {
        // This runs at the constructor tail, so the field is already assigned. If several
        // class_4608 instances are built, the last one constructed wins.
        HitColor.overlay = this.field_21013;
    }
}
