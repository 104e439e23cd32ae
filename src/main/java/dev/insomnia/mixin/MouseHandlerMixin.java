/*
 * Hooks class_312 mouse input at three points: a press feeds either MouseFx or Trackers, a
 * vertical scroll can be swallowed by Zoom, and the turn deltas sent to method_5872 are scaled by
 * Zoom and may be taken over by Freelook.
 */
package dev.insomnia.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.insomnia.core.Trackers;
import dev.insomnia.module.visual.Freelook;
import dev.insomnia.module.visual.Zoom;
import dev.insomnia.ui.MouseFx;

import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public abstract class MouseHandlerMixin {
    @Shadow @Final private class_310 field_1779;

    @Inject(method = "method_1601", at = @At("HEAD"))
    private void insomnia$click(long window, class_11910 info, int action, CallbackInfo ci) {
        // The two press branches test field_1755 for non-null and for null, so a press reaches at
        // most one of MouseFx and Trackers, and only when it comes from the window of
        // method_22683().
        if (action == GLFW.GLFW_PRESS && field_1779.field_1755 != null && window == field_1779.method_22683().method_4490())
            MouseFx.get().click(((class_312) (Object) this).method_68879(field_1779.method_22683()),
                    ((class_312) (Object) this).method_68883(field_1779.method_22683()));
        if (action == GLFW.GLFW_PRESS && field_1779.field_1755 == null && window == field_1779.method_22683().method_4490())
            Trackers.click(info.comp_4801());
    }

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void insomnia$zoomScroll(long window, double dh, double dv, CallbackInfo ci) {
        // Cancelling skips the vanilla scroll handling whenever Zoom.onScroll claims a non-zero
        // vertical delta.
        if (field_1779.field_1755 == null && window == field_1779.method_22683().method_4490() && dv != 0.0 && Zoom.onScroll(dv))
            ci.cancel();
    }

    // Scale turning (zoom) and reroute camera mouse-look into Freelook.
    @WrapOperation(method = "method_1606", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_746;method_5872(DD)V"))
    private void insomnia$turn(class_746 player, double dx, double dy, Operation<Void> original) {
        // Freelook and the vanilla turn both get the scaled deltas; with s = 0.25, dx = 8 becomes
        // 2. When consumeTurn returns true, method_5872 is skipped.
        double s = Zoom.sensitivityScale();
        if (Freelook.consumeTurn(dx * s, dy * s)) return;
        original.call(player, dx * s, dy * s);
    }
}
