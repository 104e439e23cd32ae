// Stand-in for Mod Menu's mod list screen: a "Configure" button per mod that offers a config screen; closes to its parent.
package com.terraformersmc.modmenu.gui;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.PlainScreen;
import net.minecraft.class_437;

public class ModsScreen extends PlainScreen {
    // Filled by the host from the "modmenu" entrypoints.
    public static final List<ConfigScreenFactory<?>> CONFIGS = new ArrayList<>();

    public ModsScreen(class_437 parent) { super("Mods", parent); }

    @Override
    protected void method_25426() {
        for (ConfigScreenFactory<?> f : CONFIGS) button("Configure", () -> field_22787.method_1507(f.create(this)));
        button("Done", this::method_25419);
    }
}
