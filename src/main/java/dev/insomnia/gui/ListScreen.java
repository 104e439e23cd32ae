/*
 * Draws a centred, animated panel with a header (back button, icon and title, right-aligned top
 * buttons) above a clipped, smoothly scrolling list of rows, each with its own action buttons.
 * Subclasses fill rows and topButtons in rebuild(), which runs on init and again after every
 * button action or confirmed prompt. Rendering stores the panel rectangle in px/py/pw/ph, and the
 * click handler reuses it, repeating the same button-width arithmetic to hit-test. While input is
 * non-null, an inline prompt overlay takes over mouse clicks, key presses and typed characters.
 */
package dev.insomnia.gui;

import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * The shared layout for screens that present a scrolling list of icon rows.
 */
public abstract class ListScreen extends BaseScreen {

    /** A small styled action button used by {@link Row} (and the header). */
    protected record Button(String label, char icon, Runnable action, boolean primary) {}

    /** A styled row with a leading icon and a set of action buttons. */
    protected record Row(String title, String subtitle, char icon, int color, List<Button> buttons) {}

    /**
     * Layout assumes a 30 px slot per row: a 27 px card plus a 3 px gap.
     */
    protected final List<Row> rows = new ArrayList<>();
    protected final List<Button> topButtons = new ArrayList<>();
    protected final Anim.Smooth scroll = new Anim.Smooth(0f, 16f);

    protected String input = null; // non-null while an inline text-input prompt is active
    protected String inputHint = "";
    /**
     * Receives the entered text only on Enter, and only if that text is not blank.
     */
    protected Consumer<String> inputDone;

    /**
     * Recomputed on every render; the click handler reads the values left by the last frame, so
     * they stay zero until the first render.
     */
    protected int px, py, pw, ph;
    private final char icon;

    protected ListScreen(String title, char icon, class_437 parent) {
        super(title, parent);
        this.icon = icon;
    }

    /** Rebuild {@link #rows} (and optionally {@link #topButtons}). Called on init, via buttons, and after inline ops. */
    protected abstract void rebuild();

    @Override
    protected void method_25426() {
        super.method_25426();
        // Runs after the superclass setup so rows and buttons exist before the first frame.
        rebuild();
    }

    /** Open the inline single-line text prompt; {@code done} runs with the entered text on confirm. */
    protected void ask(String hint, Consumer<String> done) {
        // An empty string rather than null is what activates the prompt, so keys and characters
        // are routed to it.
        this.input = "";
        this.inputHint = hint;
        this.inputDone = done;
    }

    @Override
    protected void renderContent(class_332 g, int mx, int my, float pt) {
        float o = open.value;
        // Panel is capped at 440 by 290 with at least a 15 px margin; for a 400 px wide screen pw
        // is 370 and px is 15, and for a 1000 px screen pw is 440 and px is 280.
        pw = Math.min(field_22789 - 30, 440);
        ph = Math.min(field_22790 - 30, 290);
        px = (field_22789 - pw) / 2;
        py = (field_22790 - ph) / 2;

        // Scales from 0.95 to 1 about the screen centre as the open animation runs; the matching
        // pop is at the end of the method.
        float sc = 0.95f + 0.05f * Anim.outBack(o);
        g.method_51448().pushMatrix();
        g.method_51448().translate(field_22789 / 2f, field_22790 / 2f);
        g.method_51448().scale(sc, sc);
        g.method_51448().translate(-field_22789 / 2f, -field_22790 / 2f);

        Draw.shadow(g, px, py, pw, ph, 0, 0xFF000000, 12, o);
        Draw.panel(g, px, py, pw, ph, o);

        // Header: back button, title icon + title, top action buttons.
        boolean bh = in(mx, my, px + 8, py + 8, 20, 20);
        Draw.roundRect(g, px + 8, py + 8, 20, 20, 5, Theme.withAlpha(bh ? Theme.CARD_HI : Theme.CARD, o));
        Txt.iconCentered(g, Icons.LEFT, px + 8 + 10, py + 8 + 10, 1.3f, Theme.withAlpha(Theme.TEXT, o));
        hotspot(px + 8, py + 8, 20, 20);

        Txt.iconCentered(g, icon, px + 42, py + 18, 1.4f, Theme.withAlpha(Theme.accent(), o));
        Txt.draw(g, field_22785.getString(), px + 54, py + 14, Theme.withAlpha(Theme.TEXT, o));

        int bx = px + pw - 8;
        // Iterates from the last button so buttons are placed right to left and appear in list
        // order from left to right; a label 30 px wide gives a 54 px button, with 4 px gaps
        // between buttons.
        for (int i = topButtons.size() - 1; i >= 0; i--) {
            Button b = topButtons.get(i);
            int w = Txt.width(b.label()) + 24;
            bx -= w;
            boolean hv = in(mx, my, bx, py + 10, w, 16);
            Draw.roundRect(g, bx, py + 10, w, 16, 4, Theme.withAlpha(b.primary() ? (hv ? Theme.accentLight() : Theme.accent()) : (hv ? Theme.CARD_HI : Theme.CARD), o));
            Txt.iconCentered(g, b.icon(), bx + 9, py + 10 + 8, 0.9f, Theme.withAlpha(Theme.TEXT, o));
            Txt.draw(g, b.label(), bx + 17, py + 10 + 4, Theme.withAlpha(Theme.TEXT, o));
            hotspot(bx, py + 10, w, 16);
            bx -= 4;
        }

        g.method_25294(px + 8, py + 34, px + pw - 8, py + 35, Theme.withAlpha(Theme.BORDER, o));

        // Scrolling list of rows.
        int ly = py + 40, lh = ph - 48;
        int total = rows.size() * 30;
        // The scroll target is clamped here because the wheel handler does not clamp it; with 12
        // rows (total 360) and lh 242, the target is limited to the range 0 to 118.
        scroll.target = Math.max(0, Math.min(Math.max(0, total - lh), scroll.target));
        scroll.update(dt);
        g.method_44379(px, ly, px + pw, ly + lh);
        int y = ly - Math.round(scroll.value);
        for (Row r : rows) {
            // Rows fully above or below the list area are skipped, but y still advances so later
            // rows keep their positions.
            if (y + 27 < ly || y > ly + lh) { y += 30; continue; }
            boolean hv = in(mx, my, px + 8, y, pw - 16, 27);
            Draw.roundRect(g, px + 8, y, pw - 16, 27, 5, Theme.withAlpha(hv ? Theme.CARD_HI : Theme.CARD, o));
            // A row color of 0 means the muted theme color is used.
            Txt.iconCentered(g, r.icon(), px + 21, y + 13.5f, 1.3f, Theme.withAlpha(r.color() == 0 ? Theme.MUTED : r.color(), o));
            int rbx = px + pw - 14;
            for (int i = r.buttons().size() - 1; i >= 0; i--) {
                Button b = r.buttons().get(i);
                int w = Txt.width(b.label()) + 14;
                rbx -= w;
                boolean bhv = in(mx, my, rbx, y + 6, w, 15);
                Draw.roundRect(g, rbx, y + 6, w, 15, 4, Theme.withAlpha(b.primary() ? (bhv ? Theme.accentLight() : Theme.accent()) : (bhv ? 0xFF363B44 : 0xFF262A31), o));
                Txt.center(g, b.label(), rbx + w / 2, y + 10, Theme.withAlpha(Theme.TEXT, o));
                hotspot(rbx, y + 6, w, 15);
                rbx -= 4;
            }
            // Title and subtitle get the space between the icon column and the leftmost row
            // button, less a 6 px gap, and are trimmed to fit it.
            int textW = rbx - (px + 34) - 6;
            Txt.draw(g, Txt.fit(r.title(), textW), px + 34, y + 5, Theme.withAlpha(Theme.TEXT, o));
            Txt.draw(g, Txt.fit(r.subtitle(), textW), px + 34, y + 16, Theme.withAlpha(Theme.MUTED, o));
            y += 30;
        }
        g.method_44380();

        // Inline text-input prompt overlay.
        if (input != null) {
            // Dims the whole panel; the prompt box itself ignores the open fade.
            g.method_25294(px, py, px + pw, py + ph, 0xA0000000);
            int iw = 220, ix = (field_22789 - iw) / 2, iy = field_22790 / 2 - 20;
            Draw.roundRect(g, ix, iy, iw, 40, 6, Theme.PANEL);
            Draw.roundOutline(g, ix, iy, iw, 40, 6, Theme.accent());
            Txt.draw(g, inputHint, ix + 8, iy + 6, Theme.MUTED);
            // Caret blinks with a 500 ms half-period.
            boolean caret = (System.currentTimeMillis() / 500) % 2 == 0;
            Txt.draw(g, input + (caret ? "_" : ""), ix + 8, iy + 22, Theme.TEXT);
        }

        g.method_51448().popMatrix();
    }

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        double mx = e.comp_4798(), my = e.comp_4799();
        // Any click while the prompt is open cancels it without running inputDone.
        if (input != null) { input = null; return true; }
        if (in(mx, my, px + 8, py + 8, 20, 20)) { method_25419(); return true; }
        // Must mirror the widths and offsets used in rendering, or the hit areas drift away from
        // what is drawn.
        int bx = px + pw - 8;
        for (int i = topButtons.size() - 1; i >= 0; i--) {
            Button b = topButtons.get(i);
            int w = Txt.width(b.label()) + 24;
            bx -= w;
            // Rows are rebuilt after the action, and the method returns at once because the lists
            // may have just changed.
            if (in(mx, my, bx, py + 10, w, 16)) { Sounds.click(); b.action().run(); rebuild(); return true; }
            bx -= 4;
        }
        // Off-screen rows are not skipped here; the vertical check on my keeps their buttons from
        // being clicked.
        int ly = py + 40, lh = ph - 48, y = ly - Math.round(scroll.value);
        for (Row r : rows) {
            int rbx = px + pw - 14;
            for (int i = r.buttons().size() - 1; i >= 0; i--) {
                Button b = r.buttons().get(i);
                int w = Txt.width(b.label()) + 14;
                rbx -= w;
                // only buttons inside the visible (clipped) list area are clickable
                if (my >= ly && my <= ly + lh && in(mx, my, rbx, y + 6, w, 15)) {
                    Sounds.click(); b.action().run(); rebuild(); return true;
                }
                rbx -= 4;
            }
            y += 30;
        }
        return super.method_25402(e, dbl);
    }

    public boolean method_25401(double mx, double my, double sx, double sy) {
        // One wheel step moves one 30 px row, and a positive sy scrolls up; the next render clamps
        // the target.
        scroll.target -= (float) sy * 30f;
        return true;
    }

    @Override
    public boolean method_25404(class_11908 e) {
        if (input != null) {
            int k = e.comp_4795();
            // Escape only closes the prompt, and because the key is consumed the screen stays
            // open.
            if (k == GLFW.GLFW_KEY_ESCAPE) input = null; // ESC cancels prompt
            else if (k == GLFW.GLFW_KEY_BACKSPACE && !input.isEmpty()) input = input.substring(0, input.length() - 1);
            else if ((k == GLFW.GLFW_KEY_ENTER || k == GLFW.GLFW_KEY_KP_ENTER) && !input.isBlank()) {
                String v = input;
                // Input is cleared before the callback, so the callback can call ask() to open a
                // new prompt without it being wiped.
                input = null;
                inputDone.accept(v);
                Sounds.pop();
                rebuild();
            }
            // Every key is consumed while the prompt is active, including unhandled ones.
            return true;
        }
        return super.method_25404(e);
    }

    public boolean method_25400(class_11905 e) {
        // Typed text is capped at 32 characters; with no prompt active the event is left
        // unhandled.
        if (input != null && input.length() < 32) { input += e.method_74226(); return true; }
        return false;
    }
}
