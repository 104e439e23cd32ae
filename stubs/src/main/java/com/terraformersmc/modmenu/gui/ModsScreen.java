// Stand-in for Mod Menu's mod list screen: an empty screen that returns to its parent on close.
package com.terraformersmc.modmenu.gui;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ModsScreen extends class_437 {
    private final class_437 parent;

    public ModsScreen(class_437 parent) {
        super(class_2561.method_43470("Mods"));
        this.parent = parent;
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }
}
