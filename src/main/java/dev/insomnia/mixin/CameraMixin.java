/*
 * Wraps the two float reads that class_4184.method_19321 makes on an entity and returns
 * Freelook.yaw() in place of method_5705 and Freelook.pitch() in place of method_5695, but only
 * while Freelook is active and the entity is the very instance held in
 * class_310.method_1551().field_1724; any other entity, or an inactive Freelook, goes through the
 * original call with the same partial tick.
 */
package dev.insomnia.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.insomnia.module.visual.Freelook;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_4184.class)
public abstract class CameraMixin {

    @WrapOperation(method = "method_19321",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5705(F)F"))
    private float insomnia$freelookYaw(class_1297 e, float pt, Operation<Float> original) {
        if (Freelook.active() && e == class_310.method_1551().field_1724) return Freelook.yaw();
        return original.call(e, pt);
    }

    @WrapOperation(method = "method_19321",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5695(F)F"))
    private float insomnia$freelookPitch(class_1297 e, float pt, Operation<Float> original) {
        if (Freelook.active() && e == class_310.method_1551().field_1724) return Freelook.pitch();
        return original.call(e, pt);
    }
}
