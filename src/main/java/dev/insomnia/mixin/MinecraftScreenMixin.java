/*
 * Rewrites the screen argument of class_310.method_1507 before it is used: an exact class_442
 * becomes an InsomniaTitleScreen when titleScreen is on, and an exact class_433 whose method_53558
 * is true becomes an InsomniaPauseScreen when pauseScreen is on. Each bypassOnce flag lets one
 * such call through unreplaced and is cleared by it.
 */
package dev.insomnia.mixin;

import dev.insomnia.gui.InsomniaPauseScreen;
import dev.insomnia.gui.InsomniaTitleScreen;
import dev.insomnia.module.util.ClientTheme;

import net.minecraft.class_310;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_310.class)
public abstract class MinecraftScreenMixin {
    @ModifyVariable(method = "method_1507", at = @At("HEAD"), argsOnly = true)
    private class_437 insomnia$replaceScreen(class_437 screen) {
        if (ClientTheme.INSTANCE == null || screen == null) return screen;

        // The class must match exactly, so subclasses pass through unreplaced.
        if (screen.getClass() == class_442.class && ClientTheme.INSTANCE.titleScreen.on()) {
            if (InsomniaTitleScreen.bypassOnce) {
                InsomniaTitleScreen.bypassOnce = false;
                return screen;
            }
            return new InsomniaTitleScreen();
        }

        if (screen.getClass() == class_433.class && ((class_433) screen).method_53558()
                && ClientTheme.INSTANCE.pauseScreen.on()) {
            if (InsomniaPauseScreen.bypassOnce) {
                InsomniaPauseScreen.bypassOnce = false;
                return screen;
            }
            return new InsomniaPauseScreen();
        }
        return screen;
    }
}
