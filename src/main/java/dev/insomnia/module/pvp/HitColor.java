package dev.insomnia.module.pvp;

import dev.insomnia.core.Category;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.ui.Icons;

import net.minecraft.class_1011;
import net.minecraft.class_1043;

/**
 * Configurable hit flash. Repaints the pixels of the vanilla hurt overlay texture directly.
 */
public class HitColor extends dev.insomnia.core.Module {
    public static HitColor INSTANCE;
    /** The vanilla hurt-overlay texture; repainted whenever the colour changes. */
    public static class_1043 overlay;

    private final ColorSetting color = add(new ColorSetting("Hit Color", "Damage tint color and opacity.", 0xB2C8102E));
    /**
     * 0 means nothing has been painted yet.
     */
    private int applied = 0;

    public HitColor() {
        super("Hit Color", "Change the red flash entities get when they take damage (color + opacity).",
                Category.PVP, Icons.BRUSH, false);
        INSTANCE = this;
    }

    @Override
    public void onTick() {
        int c = color.color();
        // Repainting only on change keeps texture updates to once per colour change.
        if (c != applied) paint(c);
    }

    @Override
    protected void onDisable() {
        paint(0xB2FF0000); // restore vanilla red
        // Resetting to 0 makes the next onTick see a difference and repaint the chosen colour.
        applied = 0;
    }

    /** Fill the hurt rows (16×8) of the overlay texture with the colour. Does nothing while the texture is missing. */
    private void paint(int argb) {
        // applied is left unchanged here, so the paint is retried on later ticks until the texture
        // exists.
        if (overlay == null || overlay.method_4525() == null) return;
        class_1011 img = overlay.method_4525();
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 16; x++)
                img.method_61941(x, y, argb);
        // Called once after all 128 pixels are set, not once per pixel.
        overlay.method_4524();
        applied = argb;
    }
}
