/*
 * Swaps the camera perspective while a key is held, and restores the saved one on release or when
 * the module is turned off.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.KeySetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.ui.Icons;

import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;

/** Hold a key to instantly look behind, like pressing F5 only while held. */
public class Snaplook extends dev.insomnia.core.Module {

    private final KeySetting key = add(new KeySetting("Snaplook Key", "Hold to look behind.", GLFW.GLFW_KEY_X));
    private final ModeSetting view = add(new ModeSetting("View", "Which camera to use while held.", "Front", "Front", "Back"));

    /**
     * Perspective saved when the key went down. Null means no swap is active, so the swap runs
     * once per press.
     */
    private class_5498 previous;

    public Snaplook() {
        super("Snaplook", "Hold a key to instantly check behind you, release to snap back.",
                Category.VISUAL, Icons.SWAP, false);
    }

    @Override
    public void onTick() {
        // The key counts only while mc.field_1755 is null; otherwise it reads as released, and the
        // saved view is restored.
        boolean down = mc.field_1755 == null && key.isDown();
        if (down && previous == null) {
            previous = mc.field_1690.method_31044();
            mc.field_1690.method_31043(view.is("Front") ? class_5498.field_26666 : class_5498.field_26665);
        } else if (!down && previous != null) {
            mc.field_1690.method_31043(previous);
            previous = null;
        }
    }

    // Turned off while held: the saved view comes back as on release.
    @Override
    protected void onDisable() { if (previous != null) { mc.field_1690.method_31043(previous); previous = null; } }
}
