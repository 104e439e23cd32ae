/*
 * Replaces the results of class_1937.method_8430 and method_8478 at their head for class_638
 * instances while WorldTweaks is on, according to its weather choice: Clear gives 0 and 0, Rain
 * gives 1 and 0, Thunder gives 1 and 1. Any other weather string sets no value, so the original
 * methods run.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.visual.WorldTweaks;

import net.minecraft.class_1937;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * World Tweaks weather override. The rain/thunder strengths live in {@link class_1937};
 * only client levels ({@link class_638}) are affected.
 */
@Mixin(class_1937.class)
public abstract class LevelWeatherMixin {

    @Inject(method = "method_8430", at = @At("HEAD"), cancellable = true)
    private void insomnia$rain(float pt, CallbackInfoReturnable<Float> cir) {
        // The hook sits in the shared class_1937, so this instanceof check is what limits the
        // override to class_638.
        if (!((Object) this instanceof class_638)) return;
        if (!WorldTweaks.on()) return;
        switch (WorldTweaks.INSTANCE.weather.get()) {
            case "Clear" -> cir.setReturnValue(0f);
            case "Rain", "Thunder" -> cir.setReturnValue(1f);
        }
    }

    @Inject(method = "method_8478", at = @At("HEAD"), cancellable = true)
    private void insomnia$thunder(float pt, CallbackInfoReturnable<Float> cir) {
        if (!((Object) this instanceof class_638)) return;
        if (!WorldTweaks.on()) return;
        switch (WorldTweaks.INSTANCE.weather.get()) {
            case "Clear", "Rain" -> cir.setReturnValue(0f);
            case "Thunder" -> cir.setReturnValue(1f);
        }
    }
}
