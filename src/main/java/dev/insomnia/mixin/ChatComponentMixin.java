package dev.insomnia.mixin;

import dev.insomnia.module.util.ChatTweaks;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Chat hook on {@code ChatComponent.addMessage(Component, MessageSignature, GuiMessageTag)}:
 * collapses repeated lines and lets ChatTweaks decorate the message before it is added.
 * Self-gated via ChatTweaks.
 */
@Mixin(class_338.class)
public abstract class ChatComponentMixin {

    /**
     * Runs at HEAD, so the returned component replaces the argument before it is stored. Only
     * consecutive identical raw strings stack.
     */
    @ModifyVariable(method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V",
            at = @At("HEAD"), argsOnly = true)
    private class_2561 insomnia$decorate(class_2561 c, class_2561 same, class_7469 sig, class_7591 tag) {
        if (!ChatTweaks.on()) return c;

        ChatTweaks t = ChatTweaks.INSTANCE;
        String raw = c.getString();
        int count = 1;
        // Blank lines never stack, and any different line resets the counter to 1. Three identical
        // lines leave one entry showing a count of 3.
        if (t.stack.on() && raw.equals(t.lastRaw) && !raw.isBlank()) {
            count = ++t.repeat;
            // Drop the previous copy of this line (the newest entry sits at index 0).
            List<class_303> all = ((ChatComponentAccessor) this).insomnia$allMessages();
            if (!all.isEmpty()) {
                all.remove(0);
                ((ChatComponentAccessor) this).insomnia$refresh();
            }
        } else {
            t.repeat = 1;
        }
        // Updated even with stacking off, so turning it on compares against the latest line.
        t.lastRaw = raw;

        return t.decorate(c, count);
    }
}
