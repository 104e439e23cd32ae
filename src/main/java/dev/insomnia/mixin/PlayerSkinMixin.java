/*
 * Swaps the result of class_742.method_52814 for cape cosmetics. The entity whose method_5667 id
 * matches field_1724 goes through Cosmetics.apply, and any other goes through Cosmetics.applyId
 * with the cape id that SocialClient.users holds for its id. Nothing changes while field_1724 is
 * null.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.util.Social;
import dev.insomnia.module.visual.Cosmetics;
import dev.insomnia.social.SocialClient;

import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public abstract class PlayerSkinMixin {
    @Inject(method = "method_52814", at = @At("RETURN"), cancellable = true)
    private void insomnia$cape(CallbackInfoReturnable<class_8685> cir) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        // Own cape.
        if ((Object) this instanceof class_742 pp && pp.method_5667().equals(mc.field_1724.method_5667())) {
            cir.setReturnValue(Cosmetics.apply(cir.getReturnValue()));
            return;
        }
        // Other Insomnia players' online cape.
        Social s = Social.INSTANCE;
        // The other-player path needs the Social instance present, enabled and with otherCapes on;
        // a missing or empty cape id keeps the vanilla result.
        if (s == null || !s.enabled() || !s.otherCapes.on()) return;
        if (!(((Object) this) instanceof class_742 op)) return;
        String cape = SocialClient.users.get(op.method_5667());
        if (cape != null && !cape.isEmpty()) cir.setReturnValue(Cosmetics.applyId(cir.getReturnValue(), cape));
    }
}
