/*
 * Replaces the name component that method_62426 returns for class_1657 entities, passing it first
 * through NametagTweaks.extras and then through Badge.decorate, keyed by the player's method_5667
 * id.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.visual.NametagTweaks;
import dev.insomnia.social.Badge;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_897.class)
public abstract class NameTagMixin {
    // Append status extras + client badge
    @Inject(method = "method_62426", at = @At("RETURN"), cancellable = true)
    private void insomnia$badge(class_1297 entity, CallbackInfoReturnable<class_2561> cir) {
        // Null results and entities that are not class_1657 are left untouched, so neither helper
        // gets a null component from here.
        if (entity instanceof class_1657 p && cir.getReturnValue() != null)
            cir.setReturnValue(Badge.decorate(p.method_5667(), NametagTweaks.extras(p, cir.getReturnValue())));
    }
}
