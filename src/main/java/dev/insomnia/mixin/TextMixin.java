/*
 * Both injectors replace the first String parameter at the method head, so everything after the
 * head in method_27473 and method_27474 works on NameProtect.filter's result.
 */
package dev.insomnia.mixin;

import dev.insomnia.module.util.NameProtect;

import net.minecraft.class_5223;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

// Run rendered text through NameProtect's filter.
@Mixin(class_5223.class)
public abstract class TextMixin {
    /**
     * The descriptor pins the overload of method_27473 that takes a String, an int and two
     * class_2583 values; ordinal 0 with argsOnly selects its String parameter.
     */
    @ModifyVariable(method = "method_27473(Ljava/lang/String;ILnet/minecraft/class_2583;Lnet/minecraft/class_2583;Lnet/minecraft/class_5224;)Z",
            at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private static String insomnia$formatted(String s) { return NameProtect.filter(s); }

    @ModifyVariable(method = "method_27474",
            at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private static String insomnia$plain(String s) { return NameProtect.filter(s); }
}
