package dev.insomnia.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.insomnia.gui.ModMenuScreen;

/** Mod Menu's gear icon opens Insomnia's own GUI. */
public class ModMenuCompat implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu calls this with the parent screen, and each call builds a fresh screen.
        return ModMenuScreen::new;
    }
}
