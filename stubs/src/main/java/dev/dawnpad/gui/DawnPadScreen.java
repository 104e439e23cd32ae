// Stand-in for DawnPad's controller settings screen: opens from the mod menu and closes back to it.
package dev.dawnpad.gui;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class DawnPadScreen extends class_437 {
    private final class_437 parent;

    public DawnPadScreen(class_437 parent) {
        super(class_2561.method_43470("DawnPad"));
        // Absent unless the host was started with --mods dawnpad, as the real mod would be.
        if (!FabricLoader.getInstance().isModLoaded("dawnpad")) throw new IllegalStateException("DawnPad is not loaded");
        this.parent = parent;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
