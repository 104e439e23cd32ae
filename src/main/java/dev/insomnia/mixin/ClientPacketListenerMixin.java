/*
 * Feeds Trackers from two class_634 handlers. Right after method_11148 has made its method_11074
 * call, entity-event packets with id 30 or 35 are resolved against the shadowed level field_3699
 * and recorded, and every other id is ignored. After method_11079 finishes, Trackers.timePacket is
 * called without passing anything from the packet.
 */
package dev.insomnia.mixin;

import dev.insomnia.core.Trackers;
import dev.insomnia.module.pvp.TotemPopNotifier;

import net.minecraft.class_1297;
import net.minecraft.class_2663;
import net.minecraft.class_2761;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public abstract class ClientPacketListenerMixin {

    @Shadow
    private class_638 field_3699;

    @Inject(method = "method_11148", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_2600;method_11074(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_11980;)V",
            shift = At.Shift.AFTER))
    private void insomnia$entityEvent(class_2663 packet, CallbackInfo ci) {
        // Resolving the entity needs the level, so the hook does nothing while it is null.
        if (field_3699 == null) return;
        byte id = packet.method_11470();
        if (id != 35 && id != 30) return;

        class_1297 e = packet.method_11469(field_3699);
        if (e == null) return;

        if (id == 30) { // shield disabled
            // Records the current wall-clock millis under the entity's method_5667 value.
            Trackers.SHIELD_DISABLED.put(e.method_5667(), System.currentTimeMillis());
        } else {        // totem pop
            Trackers.pop(e);
            TotemPopNotifier.onPop(e);
        }
    }

    /** Notify the trackers that a time packet arrived. */
    @Inject(method = "method_11079", at = @At("TAIL"))
    private void insomnia$time(class_2761 packet, CallbackInfo ci) {
        Trackers.timePacket();
    }
}
