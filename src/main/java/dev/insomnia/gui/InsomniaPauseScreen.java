/*
 * Replaces the pause menu with a left-hand panel that slides in and lists actions as icon rows.
 * The entry list is rebuilt whenever method_25426 runs. Two entries are added only when field_1724
 * is non-null, and one only when three server checks pass. Rendering records the row under the
 * cursor in hovered, and the click handler runs that row's action, so a click relies on the last
 * rendered frame. A shared clock drives the slide-in and each row's own hover animation.
 */
package dev.insomnia.gui;

import dev.insomnia.gui.haunt.Haunt;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_436;
import net.minecraft.class_437;
import net.minecraft.class_447;
import net.minecraft.class_457;
import net.minecraft.class_638;

public class InsomniaPauseScreen extends class_437 {
    /** Set right before the vanilla game menu is opened from the "Server Menu" entry. */
    public static boolean bypassOnce = false;

    /**
     * One menu row: its label, icon glyph and the action run on click.
     */
    private record Entry(String label, char icon, Runnable action) {}

    private final List<Entry> entries = new ArrayList<>();
    /**
     * One hover smoother per entry index. The list only grows, so a rebuild with fewer entries
     * leaves the extra smoothers unused.
     */
    private final List<Anim.Smooth> hover = new ArrayList<>();
    private final Anim.Smooth slide = new Anim.Smooth(0, 10);
    private final Anim.Clock clock = new Anim.Clock();
    /**
     * lastHovered lets the hover sound play only when the cursor enters a different row.
     */
    private int hovered = -1, lastHovered = -1;
    /**
     * Guards disconnect() against running twice; it is never reset on this instance.
     */
    private boolean disconnecting;

    public InsomniaPauseScreen() { super(class_2561.method_43470("Paused")); }

    @Override
    protected void method_25426() {
        // Cleared first so a rebuild does not duplicate rows.
        entries.clear();
        // Closes the screen and then calls method_1612 on field_1729.
        entries.add(new Entry("Back to Game", Icons.PLAY, () -> { field_22787.method_1507(null); field_22787.field_1729.method_1612(); }));
        entries.add(new Entry("INSOMN1A Mods", Icons.GRID, () -> field_22787.method_1507(new ModMenuScreen(this))));
        entries.add(new Entry("Friends", Icons.GROUPS, () -> field_22787.method_1507(new FriendsScreen(this, null))));
        entries.add(new Entry("HUD Editor", Icons.DASHBOARD, () -> field_22787.method_1507(new HudEditorScreen(this))));
        entries.add(new Entry("Options", Icons.SETTINGS, () -> field_22787.method_1507(new class_429(this, field_22787.field_1690))));
        entries.add(new Entry("Resource Packs", Icons.TEXTURE, () -> field_22787.method_1507(new PackScreen(this))));
        if (field_22787.field_1724 != null) {
            entries.add(new Entry("Advancements", Icons.TROPHY, () -> field_22787.method_1507(new class_457(field_22787.field_1724.field_3944.method_2869(), this))));
            entries.add(new Entry("Statistics", Icons.DATA, () -> field_22787.method_1507(new class_447(this, field_22787.field_1724.method_3143()))));
        }
        if (field_22787.method_1496() && field_22787.method_1576() != null && !field_22787.method_1576().method_3860())
            entries.add(new Entry("Open to LAN", Icons.WIFI, () -> field_22787.method_1507(new class_436(this))));
        // bypassOnce is set before method_1507, as its field comment requires.
        entries.add(new Entry("Server Menu", Icons.DNS, () -> { bypassOnce = true; field_22787.method_1507(new class_433(true)); }));
        // This is always the last row, which render tints red by position.
        entries.add(new Entry(field_22787.method_1542() ? "Save & Quit" : "Disconnect", Icons.CLOSE, this::disconnect));
        while (hover.size() < entries.size()) hover.add(new Anim.Smooth(0, 14));
    }

    private void disconnect() {
        if (disconnecting) return;
        disconnecting = true;
        field_22787.method_44377().method_46552(field_22787, this, () -> field_22787.method_73360(class_638.field_61021), true);
    }

    @Override public boolean method_25421() { return true; }

    @Override
    public void method_25420(class_332 g, int mx, int my, float pt) {
        if (ClientTheme.INSTANCE.blur.on()) g.method_71278();
        float s = slide.value;
        g.method_25294(0, 0, field_22789, field_22790, Theme.withAlpha(0x90050506, s));
        Draw.hGradient(g, 0, 0, field_22789 / 2, field_22790, Theme.withAlpha(0xC0000000, s), 0);
        // in-game webs, behind the panel + buttons
        if (ClientTheme.INSTANCE.inGameWebs.on()) Haunt.get().renderWebsOnly(g, field_22789, field_22790, mx, my, s);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        float dt = clock.tick();
        // The slide value eases toward 1 and also serves as the fade alpha for all drawing.
        float s = slide.to(1f, dt);
        int pw = 170;
        // Panel x eases from -170 (fully off-screen) to 14; s = 0 gives -170 and s = 1 gives 14.
        int px = Math.round(-pw + (pw + 14) * Anim.outCubic(s));
        int py = 0;
        Draw.panel(g, px, py - 2, pw, field_22790 + 4, s);
        Txt.scaled(g, "PAUSED", px + 14, 22, 2f, Theme.withAlpha(Theme.TEXT, s), true);
        Draw.glowLine(g, px + 14, 42, pw - 28, Theme.accent((int)(255*s)));
        String where = field_22787.method_1558() != null ? field_22787.method_1558().field_3761
                : (field_22787.method_1542() ? "Singleplayer" : "");
        Txt.draw(g, Txt.fit(where, pw - 28), px + 14, 48, Theme.withAlpha(Theme.MUTED, s));
        int y = 68;
        // Row height splits the space below y = 76 among the entries with 3 px gaps, clamped to
        // 12–19. For example, height 300 with 10 entries gives 224/10 - 3 = 19, and height 240
        // gives 13.
        int h = Math.max(12, Math.min(19, (field_22790 - 76) / Math.max(1, entries.size()) - 3));
        // Reset each frame, so it stays -1 when no row is under the cursor.
        hovered = -1;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            int ry = y + i * (h + 3);
            boolean hv = mx >= px + 10 && mx < px + pw - 10 && my >= ry && my < ry + h;
            if (hv) hovered = i;
            float t = hover.get(i).to(hv ? 1f : 0f, dt);
            // Hovered rows shift up to 4 px to the right as the animation reaches 1.
            int bx = px + 10 + Math.round(t * 4);
            boolean last = i == entries.size() - 1;
            int base = last ? Theme.lerp(0x40E5383B, 0x90E5383B, t) : Theme.lerp(0x10FFFFFF, 0x30FFFFFF, t);
            g.method_25294(bx, ry, bx + pw - 20, ry + h, Theme.withAlpha(base, s));
            g.method_25294(bx, ry, bx + 2, ry + h, Theme.withAlpha(Theme.lerp(0xFF363B44, Theme.accent(), t), s));
            Txt.iconCentered(g, e.icon(), bx + 12, ry + h / 2f, 1.1f, Theme.withAlpha(Theme.lerp(Theme.MUTED, Theme.accentLight(), t), s));
            Txt.draw(g, e.label(), bx + 24, ry + (h - 8) / 2, Theme.withAlpha(Theme.lerp(0xFFC9CCD3, 0xFFFFFFFF, t), s));
        }
        if (hovered != lastHovered && hovered >= 0) Sounds.hover();
        lastHovered = hovered;
        super.method_25394(g, mx, my, pt);
    }

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        // Uses the row found in the last render rather than retesting the click position.
        if (hovered >= 0) { Sounds.click(); entries.get(hovered).action.run(); return true; }
        return super.method_25402(e, dbl);
    }
}
