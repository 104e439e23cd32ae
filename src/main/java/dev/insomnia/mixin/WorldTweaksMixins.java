/*
 * While the module is on, lets WorldTweaks replace one option value that class_765.method_3313
 * reads.
 */
package dev.insomnia.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.insomnia.module.visual.WorldTweaks;

import net.minecraft.class_310;
import net.minecraft.class_7172;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// Gamma override: when World Tweaks is on, return our target gamma instead of the option value.
@Mixin(class_765.class)
public abstract class WorldTweaksMixins {
    @WrapOperation(method = "method_3313", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_7172;method_41753()Ljava/lang/Object;"))
    private Object insomnia$gamma(class_7172<?> option, Operation<Object> original) {
        // The original getter always runs first. Its value is discarded only for the option
        // identical to method_42473(), so other options read in method_3313 pass through.
        Object v = original.call(option);
        if (WorldTweaks.on() && option == class_310.method_1551().field_1690.method_42473()) {
            // The brightness setting is treated as a percentage: 250 becomes 2.5, returned as a
            // boxed Double in place of the option's value.
            return WorldTweaks.INSTANCE.brightness.d() / 100.0;
        }
        return v;
    }
}
