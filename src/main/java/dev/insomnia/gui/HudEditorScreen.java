/*
 * Lets the user arrange HUD modules on screen. Each frame draws every enabled module from
 * Modules.hud() with an outline and a name and scale tooltip, adds a grip and quick buttons for
 * the selected module, and draws snap guides while dragging plus a bottom button bar. Clicks are
 * routed in a fixed order: the bottom bar first, then the selected module's quick buttons and
 * grip, then the topmost module under the cursor. The dragging, resizing and selected fields carry
 * state from press through drag to release, and render reads the same fields. Button layouts are
 * computed the same way in rendering and in click handling, so the two must be changed together.
 */
package dev.insomnia.gui;

import dev.insomnia.core.Hud;
import dev.insomnia.core.HudModule;
import dev.insomnia.core.Modules;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class HudEditorScreen extends BaseScreen {
    /**
     * Snap distance in pixels: a dragged edge less than 4 px from a target jumps onto it.
     */
    private static final int SNAP = 4;
    /**
     * dragging and resizing live only between press and release, while selected persists until a
     * click on empty space or Delete.
     */
    private HudModule dragging, selected, resizing;
    /**
     * Captured on press. grabX and grabY keep the cursor's offset inside the module so it does not
     * jump to the cursor's corner. resizeStartX and resizeStartScale are the baseline that the
     * drag delta is measured from.
     */
    private double resizeStartX, resizeStartScale, grabX, grabY;
    /**
     * Pixel positions of the snap guide lines to draw; -1 means no guide.
     */
    private int guideX = -1, guideY = -1;
    /**
     * Static, so the grid toggle survives closing and reopening the editor.
     */
    private static boolean grid = false;

    public HudEditorScreen(class_437 parent) { super("HUD Editor", parent); }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Calls method_57728 only when field_1687 is null, then dims the whole screen with an
        // overlay that fades with the open animation.
        if (field_22787.field_1687 == null) method_57728(g, partialTick);
        g.method_25294(0, 0, field_22789, field_22790, Theme.withAlpha(0x50000000, open.value));
    }

    @Override
    protected void renderContent(class_332 g, int mx, int my, float pt) {
        float o = open.value;
        if (grid) {
            // Faint grid lines every 20 px in both directions.
            for (int x = 0; x < field_22789; x += 20) g.method_25294(x, 0, x + 1, field_22790, 0x14FFFFFF);
            for (int y = 0; y < field_22790; y += 20) g.method_25294(0, y, field_22789, y + 1, 0x14FFFFFF);
        }
        // Vertical and horizontal centre lines, always drawn as alignment references.
        g.method_25294(field_22789 / 2, 0, field_22789 / 2 + 1, field_22790, Theme.withAlpha(0x22FFFFFF, o));
        g.method_25294(0, field_22790 / 2, field_22789, field_22790 / 2 + 1, Theme.withAlpha(0x22FFFFFF, o));

        HudModule hover = null;
        // Modules are drawn in list order, so later ones land on top; at() scans in reverse to hit
        // that same topmost module.
        for (HudModule m : Modules.hud()) {
            if (!m.enabled()) continue;
            Hud.draw(g, m, pt, true);
            int x = m.screenX(field_22789), y = m.screenY(field_22790);
            int w = Math.round(m.width * m.s()), h = Math.round(m.height * m.s());
            boolean hv = in(mx, my, x, y, w, h);
            // Hover is ignored while dragging so the tooltip stays on the dragged module.
            if (hv && dragging == null) hover = m;
            int col = m == dragging || m == selected ? Theme.accent() : (hv ? 0xC0FFFFFF : 0x50FFFFFF);
            Draw.roundOutline(g, x - 2, y - 2, w + 4, h + 4, 3, Theme.withAlpha(col, o));
            if (m == selected || hv || m == resizing) {
                int hc = m == resizing ? Theme.accentLight() : Theme.accent();
                // resize grip
                g.method_25294(x + w - 1, y + h - 1, x + w + 4, y + h + 4, Theme.withAlpha(0xFF000000, o));
                g.method_25294(x + w, y + h, x + w + 3, y + h + 3, Theme.withAlpha(hc, o));
                // anchor ticks
                g.method_25294(x - 3, y - 3, x, y, Theme.withAlpha(hc, o));
                g.method_25294(x + w, y - 3, x + w + 3, y, Theme.withAlpha(hc, o));
                g.method_25294(x - 3, y + h, x, y + h + 3, Theme.withAlpha(hc, o));
            }
            hotspot(x, y, w, h);
        }
        // snap guides while dragging
        if (dragging != null) {
            if (guideX >= 0) g.method_25294(guideX, 0, guideX + 1, field_22790, Theme.accent(200));
            if (guideY >= 0) g.method_25294(0, guideY, field_22789, guideY + 1, Theme.accent(200));
        }

        // tooltip for hovered / dragged module
        HudModule label = dragging != null ? dragging : hover;
        if (label != null) {
            int x = label.screenX(field_22789), y = label.screenY(field_22790);
            String s = label.name + "  " + Math.round(label.s() * 100) + "%";
            int tw = Txt.width(s) + 8;
            // The tooltip goes 15 px above the module, or 4 px below its scaled bottom when above
            // would cross the top edge; e.g. y = 10 gives ly = 10 + scaled height + 4.
            int ly = y - 15 < 0 ? y + Math.round(label.height * label.s()) + 4 : y - 15;
            Draw.roundRect(g, x, ly, tw, 12, 3, 0xE0101215);
            Txt.draw(g, s, x + 4, ly + 2, Theme.TEXT);
        }

        // mini-settings when selected
        if (selected != null && selected.enabled() && dragging == null) {
            // Quick buttons sit 6 px under the selected module. If they would come within 34 px of
            // the bottom, where the button bar is, they move 20 px above the module instead.
            int sx = selected.screenX(field_22789);
            int sy = selected.screenY(field_22790) + Math.round(selected.height * selected.s()) + 6;
            // Label order must match the switch indices in the click handler.
            String[] q = { "Center X", "Center Y", selected.background.on() ? "BG: On" : "BG: Off", "1x", "Settings" };
            int bx2 = sx; if (sy + 14 > field_22790 - 34) sy = selected.screenY(field_22790) - 20;
            for (String b : q) {
                int w = Txt.width(b) + 10;
                boolean hv = in(mx, my, bx2, sy, w, 13);
                Draw.roundRect(g, bx2, sy, w, 13, 3, Theme.withAlpha(hv ? Theme.accent() : 0xE0141417, o));
                Txt.center(g, b, bx2 + w / 2, sy + 3, Theme.withAlpha(Theme.TEXT, o));
                hotspot(bx2, sy, w, 13);
                bx2 += w + 3;
            }
        }

        // bottom button bar
        String[] btn = { "Done", "Mod Menu", grid ? "Grid: On" : "Grid: Off", "Reset Positions" };
        // Each button is text width + 20 wide with a 6 px gap; the total includes a trailing gap,
        // and the bar is centred on that total.
        int total = 0; for (String b : btn) total += Txt.width(b) + 20 + 6;
        int bx = (field_22789 - total) / 2, by = field_22790 - 30;
        Draw.roundRect(g, bx - 6, by - 5, total + 6, 26, 7, Theme.withAlpha(Theme.PANEL, o));
        for (String b : btn) {
            int w = Txt.width(b) + 20;
            boolean hv = in(mx, my, bx, by, w, 16);
            // Done is filled with the accent colour; the others use card colours, lighter on
            // hover.
            Draw.roundRect(g, bx, by, w, 16, 4, Theme.withAlpha(b.equals("Done") ? (hv ? Theme.accentLight() : Theme.accent()) : (hv ? Theme.CARD_HI : Theme.CARD), o));
            Txt.center(g, b, bx + w / 2, by + 4, Theme.withAlpha(Theme.TEXT, o));
            hotspot(bx, by, w, 16);
            bx += w + 6;
        }
        Txt.center(g, "Drag to move  |  Drag corner or scroll to resize  |  Right-click for settings  |  Arrows nudge  |  Del hides", field_22789 / 2, 8, Theme.withAlpha(Theme.MUTED, o));
    }

    /**
     * Returns the topmost enabled module whose scaled box contains the point, or null if none
     * does.
     */
    private HudModule at(double mx, double my) {
        List<HudModule> list = Modules.hud();
        for (int i = list.size() - 1; i >= 0; i--) {
            HudModule m = list.get(i);
            if (!m.enabled()) continue;
            int x = m.screenX(field_22789), y = m.screenY(field_22790);
            if (in(mx, my, x, y, Math.round(m.width * m.s()), Math.round(m.height * m.s()))) return m;
        }
        return null;
    }

    /**
     * Handles a press by testing the bottom bar, then the selected module's quick buttons and
     * resize grip, then modules. The first hit consumes the click and returns true.
     */
    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        double mx = e.comp_4798(), my = e.comp_4799();
        // bottom bar
        String[] btn = { "Done", "Mod Menu", grid ? "Grid: On" : "Grid: Off", "Reset Positions" };
        int total = 0; for (String b : btn) total += Txt.width(b) + 20 + 6;
        int bx = (field_22789 - total) / 2, by = field_22790 - 30;
        // Same geometry as the bar in renderContent; the index picks the action.
        for (int i = 0; i < btn.length; i++) {
            int w = Txt.width(btn[i]) + 20;
            if (in(mx, my, bx, by, w, 16)) {
                Sounds.click();
                switch (i) {
                    case 0 -> method_25419();
                    case 1 -> field_22787.method_1507(new ModMenuScreen(this));
                    case 2 -> grid = !grid;
                    // Reset moves every module back to defX/defY and leaves scale unchanged.
                    default -> { for (HudModule m : Modules.hud()) { m.fx = m.defX; m.fy = m.defY; } Sounds.pop(); }
                }
                return true;
            }
            bx += w + 6;
        }
        // selection quick settings
        if (selected != null && selected.enabled()) {
            int sx = selected.screenX(field_22789);
            int sy = selected.screenY(field_22790) + Math.round(selected.height * selected.s()) + 6;
            if (sy + 14 > field_22790 - 34) sy = selected.screenY(field_22790) - 20;
            String[] q = { "Center X", "Center Y", selected.background.on() ? "BG: On" : "BG: Off", "1x", "Settings" };
            int bx2 = sx;
            for (int i = 0; i < q.length; i++) {
                int w = Txt.width(q[i]) + 10;
                if (in(mx, my, bx2, sy, w, 13)) {
                    Sounds.click();
                    switch (i) {
                        // Center X and Center Y set that axis's fractional position field to 0.5.
                        case 0 -> selected.fx = 0.5f;
                        case 1 -> selected.fy = 0.5f;
                        case 2 -> selected.background.toggle();
                        case 3 -> selected.scale.set(1.0);
                        // The menu is shown first and then told which module's settings to open.
                        default -> { ModMenuScreen menu = new ModMenuScreen(this); field_22787.method_1507(menu); menu.openSettingsExternal(selected); }
                    }
                    return true;
                }
                bx2 += w + 3;
            }
            // resize grip
            int x = selected.screenX(field_22789), y = selected.screenY(field_22790);
            int w = Math.round(selected.width * selected.s()), h = Math.round(selected.height * selected.s());
            // The grip hit box is 9×9, wider than the 5×5 grip drawn, so the corner is easier to
            // grab.
            if (in(mx, my, x + w - 3, y + h - 3, 9, 9)) {
                resizing = selected; resizeStartX = mx; resizeStartScale = selected.scale.get();
                return true;
            }
        }
        // module click / drag / open settings
        HudModule m = at(mx, my);
        if (m != null) {
            selected = m;
            // Button 1, the right-click named in the help line, opens settings instead of starting
            // a drag. The module is still selected first.
            if (e.method_74245() == 1) {
                ModMenuScreen menu = new ModMenuScreen(this);
                field_22787.method_1507(menu);
                menu.openSettingsExternal(m);
                return true;
            }
            dragging = m; grabX = mx - m.screenX(field_22789); grabY = my - m.screenY(field_22790);
            Sounds.click();
            return true;
        }
        // Clicking empty space clears the selection and passes the click to BaseScreen.
        selected = null;
        return super.method_25402(e, dbl);
    }

    @Override
    public boolean method_25403(class_11909 e, double dx, double dy) {
        if (resizing != null) {
            // Scale changes in proportion to horizontal drag relative to the width at press time.
            // For example, width 100, start scale 1.0 and a drag of +50 px give 1.0 × 150/100 =
            // 1.5. The ratio is floored at 0.2, and w0 at 1 to avoid dividing by zero.
            float w0 = resizing.width * (float) resizeStartScale;
            double target = resizeStartScale * Math.max(0.2, (w0 + (e.comp_4798() - resizeStartX)) / Math.max(1,w0));
            resizing.scale.set(target);
            return true;
        }
        // Returns false when nothing is being moved or resized.
        if (dragging == null) return false;
        HudModule m = dragging;
        float w = m.width * m.s(), h = m.height * m.s();
        double nx = e.comp_4798() - grabX, ny = e.comp_4799() - grabY;
        // Guides are reset on every drag event so a snap that no longer applies stops being drawn.
        guideX = -1; guideY = -1;
        // screen edges + centers
        double[] xs = { 0, field_22789 / 2.0 - w / 2, field_22789 - w };
        double[] ys = { 0, field_22790 / 2.0 - h / 2, field_22790 - h };
        for (double sx : xs) if (Math.abs(nx - sx) < SNAP) { nx = sx; guideX = (int) (sx == 0 ? 0 : sx == field_22789 - w ? field_22789 - 1 : field_22789 / 2.0); }
        for (double sy : ys) if (Math.abs(ny - sy) < SNAP) { ny = sy; guideY = (int) (sy == 0 ? 0 : sy == field_22790 - h ? field_22790 - 1 : field_22790 / 2.0); }
        // other modules
        for (HudModule o : Modules.hud()) {
            if (o == m || !o.enabled()) continue;
            int ox = o.screenX(field_22789), oy = o.screenY(field_22790);
            int ow = Math.round(o.width * o.s()), oh = Math.round(o.height * o.s());
            if (Math.abs(nx - ox) < SNAP) { nx = ox; guideX = ox; }
            if (Math.abs((nx + w) - (ox + ow)) < SNAP) { nx = ox + ow - w; guideX = ox + ow; }
            if (Math.abs(ny - (oy + oh + 2)) < SNAP) { ny = oy + oh + 2; guideY = oy + oh + 2; }
            if (Math.abs((ny + h + 2) - oy) < SNAP) { ny = oy - h - 2; guideY = oy - 2; }
            if (Math.abs(ny - oy) < SNAP) { ny = oy; guideY = oy; }
        }
        m.setScreenPos((float) nx, (float) ny, field_22789, field_22790);
        return true;
    }

    /**
     * After a resize, release plays Sounds.slide with the final scale's norm(). It then clears all
     * drag state and guides.
     */
    @Override public boolean method_25406(class_11909 e) { if (resizing != null) Sounds.slide((float) resizing.scale.norm()); dragging = null; resizing = null; guideX = guideY = -1; return super.method_25406(e); }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        HudModule m = at(mx, my);
        if (m == null) return false;
        // Each scroll step changes the scale by 0.05 times the vertical amount. The module under
        // the cursor is resized, whether or not it is selected.
        m.scale.set(m.scale.get() + sy * 0.05);
        Sounds.slide((float) m.scale.norm());
        return true;
    }

    @Override
    public boolean method_25404(class_11908 e) {
        if (selected != null) {
            int dx = 0, dy = 0;
            switch (e.comp_4795()) {
                // The arrow keys nudge. Delete hides the selected module and clears the
                // selection.
                case GLFW.GLFW_KEY_LEFT -> dx = -1; case GLFW.GLFW_KEY_RIGHT -> dx = 1; case GLFW.GLFW_KEY_DOWN -> dy = 1; case GLFW.GLFW_KEY_UP -> dy = -1;
                // Returns at once, so the nudge below never runs once selected is null.
                case GLFW.GLFW_KEY_DELETE -> { selected.setEnabled(false); selected = null; Sounds.toggle(false); return true; }
                default -> {}
            }
            if (dx != 0 || dy != 0) {
                // method_74239 being true switches to 10 px steps instead of 1.
                int step = e.method_74239() ? 10 : 1;
                // Nudges from the current pixel position and lets setScreenPos store the new
                // position.
                selected.setScreenPos(selected.screenX(field_22789) + dx * step, selected.screenY(field_22790) + dy * step, field_22789, field_22790);
                return true;
            }
        }
        return super.method_25404(e);
    }
}
