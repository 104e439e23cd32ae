package dev.insomnia.core;

import dev.insomnia.Insomnia;
import dev.insomnia.gui.HudEditorScreen;
import dev.insomnia.module.util.AutoHideHud;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** In-game HUD layer: draws every enabled {@link HudModule}. */
public final class Hud {
    private Hud() {}

    /** Renders all enabled HUD modules, unless the GUI is hidden, there is no player, the HUD editor
     *  is open or the HUD is auto-hidden. */
    public static void render(class_332 g, class_9779 delta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690.field_1842 || mc.field_1724 == null) return;
        if (mc.field_1755 instanceof HudEditorScreen) return;
        if (AutoHideHud.hidden()) return;
        float pt = delta.method_60637(false);
        for (HudModule m : Modules.hud()) {
            if (!m.enabled() || !m.shouldRender()) continue;
            draw(g, m, pt, false);
        }
    }

    /** Draws one module translated to its screen position and scaled by its scale setting. */
    public static void draw(class_332 g, HudModule m, float pt, boolean editor) {
        int x = m.screenX(g.method_51421());
        int y = m.screenY(g.method_51443());
        // Push and pop sit outside the try, so a module that throws still leaves the matrix stack
        // balanced.
        g.method_51448().pushMatrix();
        g.method_51448().translate(x, y);
        // Scale is applied after translate, so the position is in unscaled screen pixels and
        // contents grow from the top-left corner.
        g.method_51448().scale(m.s(), m.s());
        try {
            m.render(g, pt, editor);
            m.particles.render(g, m.width, m.height);
        } catch (Exception e) {
            Insomnia.LOG.error("HUD module {} failed to render", m.name, e);
        }
        g.method_51448().popMatrix();
    }
}
