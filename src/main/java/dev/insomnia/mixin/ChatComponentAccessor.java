package dev.insomnia.mixin;

import java.util.List;

import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Access to the chat's message list and its refresh method, used when stacking repeated lines. */
@Mixin(class_338.class)
public interface ChatComponentAccessor {
    /**
     * ChatComponentMixin removes entries from this list directly, so the refresh invoker must be
     * called after each change.
     */
    @Accessor("field_2061")
    List<class_303> insomnia$allMessages();

    @Invoker("method_44813")
    void insomnia$refresh();
}
