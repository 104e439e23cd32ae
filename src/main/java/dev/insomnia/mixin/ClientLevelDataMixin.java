/*
 * Short-circuits class_638.class_5271.method_217 at its head: when WorldTweaks is on and its
 * timeOn switch is set, the method returns WorldTweaks' time setting widened to long and its own
 * body is skipped; otherwise it runs as usual.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.visual.WorldTweaks;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** World Tweaks: override the client-side time of day. */
@Mixin(class_638.class_5271.class)
public abstract class ClientLevelDataMixin {

    @Inject(method = "method_217", at = @At("HEAD"), cancellable = true)
    private void insomnia$time(CallbackInfoReturnable<Long> cir) {
        if (WorldTweaks.on() && WorldTweaks.INSTANCE.timeOn.on()) {
            cir.setReturnValue((long) WorldTweaks.INSTANCE.time.i());
        }
    }
}
