/*
 * Animates class_465 screens on opening by bracketing each method_25394 call. The HEAD hook turns
 * elapsed time since the first frame into progress t over MenuAnimations.duration seconds, then
 * pushes a translated or scaled matrix or sets a fade alpha; the RETURN hook pops that matrix and
 * draws the cover. Both hooks share the per-instance fields, so begin resets them before any early
 * return.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.visual.MenuAnimations;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Theme;

import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class ContainerScreenAnimMixin {

    /**
     * Millis of the first animated frame; it is set only while 0, so the animation plays once per
     * screen instance.
     */
    @Unique private long insomnia$opened;
    @Unique private boolean insomnia$pushed;
    /** Alpha of the Fade style's cover for this frame, 0 when none is drawn. */
    @Unique private float insomnia$fade;

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void insomnia$begin(class_332 g, int mx, int my, float pt, CallbackInfo ci) {
        insomnia$pushed = false;
        insomnia$fade = 0;
        if (!MenuAnimations.on()) return;
        if (insomnia$opened == 0) insomnia$opened = System.currentTimeMillis();
        // With a duration of 0.5, 250 ms after the first frame gives t = 250 / 500 = 0.5; from 500
        // ms on t >= 1 and nothing is pushed.
        float t = (System.currentTimeMillis() - insomnia$opened)
                / (float) (MenuAnimations.INSTANCE.duration.d() * 1000.0);
        if (t >= 1f) return; // finished

        float e = Anim.outBack(t);
        float w = g.method_51421();
        float h = g.method_51443();
        g.method_51448().pushMatrix();
        insomnia$pushed = true;
        switch (MenuAnimations.INSTANCE.style.get()) {
            case "Slide Up" -> g.method_51448().translate(0, (1 - Anim.outCubic(t)) * 30f);
            case "Slide Down" -> g.method_51448().translate(0, -(1 - Anim.outCubic(t)) * 30f);
            case "Fade" -> insomnia$fade = 1 - t; // no transform: a cover drawn over the screen clears
            default -> { // Scale (default)
                // Scaling about the screen centre keeps the shrunken screen centred.
                float s = 0.85f + 0.15f * e;
                g.method_51448().translate(w / 2f, h / 2f);
                g.method_51448().scale(s, s);
                g.method_51448().translate(-w / 2f, -h / 2f);
            }
        }
    }

    @Inject(method = "method_25394", at = @At("RETURN"))
    private void insomnia$end(class_332 g, int mx, int my, float pt, CallbackInfo ci) {
        if (insomnia$pushed) { g.method_51448().popMatrix(); insomnia$pushed = false; }
        // Fade: the cover goes from opaque black to clear over the duration.
        if (insomnia$fade > 0) g.method_25294(0, 0, g.method_51421(), g.method_51443(), Theme.withAlpha(0xFF000000, insomnia$fade));
    }
}
