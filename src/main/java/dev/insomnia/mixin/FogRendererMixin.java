/*
 * Intercepts the method_71110 call inside class_758.method_3211 and edits its arguments before
 * forwarding them. With WorldTweaks on, fogOn multiplies the four start and end distances by
 * fogDistance, and fogTint blends the Vector4f color in place toward fogColor. The sky and cloud
 * values pass through unchanged, and the original call always runs.
 */
package dev.insomnia.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.insomnia.module.visual.WorldTweaks;

import java.nio.ByteBuffer;

import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** World Tweaks: scale/tint the computed fog. */
@Mixin(class_758.class)
public abstract class FogRendererMixin {

    /**
     * Wrap the call that writes the fog parameters to the buffer.
     * Scale the starts/ends and blend the fog color toward the tint.
     */
    @WrapOperation(method = "method_3211",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_758;method_71110(Ljava/nio/ByteBuffer;ILorg/joml/Vector4f;FFFFFF)V"))
    private void insomnia$fog(class_758 self, ByteBuffer buf, int i, Vector4f color,
                              float envStart, float envEnd, float rdStart, float rdEnd,
                              float sky, float cloud,
                              Operation<Void> original) {
        if (WorldTweaks.on()) {
            WorldTweaks w = WorldTweaks.INSTANCE;
            if (w.fogOn.on()) {
                float m = w.fogDistance.f();
                envStart *= m; envEnd *= m; rdStart *= m; rdEnd *= m;
            }
            if (w.fogTint.on()) {
                int c = w.fogColor.color();
                // The alpha byte of fogColor is the blend weight: alpha 0x80 gives tr of about
                // 0.502, so a red channel of 0.2 blended toward tint red 0xFF becomes 0.2 * 0.498
                // + 1.0 * 0.502, about 0.60; alpha 0 leaves the color as it was.
                float tr = ((c >>> 24) & 0xFF) / 255f;
                color.x = color.x * (1 - tr) + ((c >> 16) & 0xFF) / 255f * tr;
                color.y = color.y * (1 - tr) + ((c >> 8) & 0xFF) / 255f * tr;
                color.z = color.z * (1 - tr) + (c & 0xFF) / 255f * tr;
            }
        }
        original.call(self, buf, i, color, envStart, envEnd, rdStart, rdEnd, sky, cloud);
    }
}
