/*
 * Draws the mod menu each frame as a centered panel with a top bar, a filter bar and a scrolling
 * grid or list of modules, and can slide in a SettingsView for one module. renderContent computes
 * the panel rectangle (px, py, pw, ph), and renderGrid computes the grid rectangle (gx, gy, gw,
 * gh). The click handler reuses these values, so hit tests always follow the last rendered frame.
 * Static fields keep the filter, layout mode, favorites-only flag and scroll position when the
 * screen is reopened. While settingsFor is set and settingsSlide.target is above 0, clicks, keys,
 * typed characters and wheel input go to the SettingsView instead of the grid.
 */
package dev.insomnia.gui;

import dev.insomnia.Insomnia;
import dev.insomnia.core.Category;
import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Shapes;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

import org.lwjgl.glfw.GLFW;

/**
 * The mod menu: a centered panel that shows modules as cards or rows, with a
 * filter bar, search, and a settings sub-view.
 */
public class ModMenuScreen extends BaseScreen {
    /**
     * Pairs a top-bar glyph and its hover tooltip with the action run when the tab is clicked.
     */
    private record Tab(char icon, String name, Runnable action) {}
    /**
     * Only the label is read when filtering: "All", "New" or a category label, compared against
     * the filter string.
     */
    private record Chip(String label, Category cat, boolean isNew) {}

    private final List<Tab> tabs = new ArrayList<>();
    private final List<Chip> chips = new ArrayList<>();
    /**
     * Per-module hover animation, created lazily the first time a card is drawn and kept while the
     * screen exists.
     */
    private final Map<Module, Anim.Smooth> hover = new HashMap<>();
    /**
     * Per-module enabled-state animation, seeded from the module's current state so the first
     * frame does not animate from off.
     */
    private final Map<Module, Anim.Smooth> toggle = new HashMap<>();
    /**
     * Grid scroll offset in pixels; renderGrid clamps the target to [0, max] every frame.
     */
    private final Anim.Smooth scroll = new Anim.Smooth(0, 16);
    /**
     * Holds a fractional chip index; the accent pill is drawn between the two chips around it.
     */
    private final Anim.Smooth chipPill = new Anim.Smooth(0, 18);
    /**
     * 0 means the grid is shown and 1 means settings are shown. The target, not the eased value,
     * decides which input path is active.
     */
    private final Anim.Smooth settingsSlide = new Anim.Smooth(0, 12);

    /**
     * Static so the selected chip survives closing and reopening the menu.
     */
    private static String lastFilter = "All";
    private static boolean listMode;
    private static boolean favoritesOnly;
    /**
     * Written every frame from scroll.target and snapped back in the constructor.
     */
    private static float savedScroll;

    private String filter = lastFilter;
    private String search = "";
    private boolean searchFocused;
    /**
     * Stays non-null while the settings view slides out, and is cleared by renderContent once the
     * slide drops below 0.01.
     */
    private Module settingsFor;
    private SettingsView settingsView;
    /**
     * Rebuilt during each renderGrid pass; the description tooltip uses it.
     */
    private Module hovered;
    /**
     * Drives the staggered card reveal. Clicks reset it to 0.2 or 0.25 so the cards re-animate
     * without starting fully hidden.
     */
    private float gridTime;

    /**
     * Panel rectangle, recomputed at the start of every renderContent.
     */
    private int px, py, pw, ph;
    /**
     * Grid rectangle, set in renderGrid; it stays 0 until the first grid frame.
     */
    private int gx, gy, gw, gh;

    /**
     * Each tab's lambda reads the client field at click time, not at construction.
     */
    public ModMenuScreen(class_437 parent) {
        super("INSOMN1A", parent);
        tabs.add(new Tab(Icons.SETTINGS, "Client Settings", () -> openSettings(ClientTheme.INSTANCE)));
        tabs.add(new Tab(Icons.DASHBOARD, "HUD Editor", () -> field_22787.method_1507(new HudEditorScreen(this))));
        tabs.add(new Tab(Icons.TEXTURE, "Resource Packs", () -> field_22787.method_1507(new PackScreen(this))));
        tabs.add(new Tab(Icons.ROCKET, "Performance", () -> field_22787.method_1507(new PerformanceScreen(this))));
        // Modules.byId may return null; openSettings ignores null, so the tab then does nothing.
        tabs.add(new Tab(Icons.MUSIC, "Spotify", () -> openSettings(Modules.byId("spotify_controller"))));
        tabs.add(new Tab(Icons.GROUPS, "Friends", () -> field_22787.method_1507(new FriendsScreen(this, null))));
        tabs.add(new Tab(Icons.STORAGE, "Profiles & Backups", () -> field_22787.method_1507(new ProfilesScreen(this))));
        tabs.add(new Tab(Icons.ESPORTS, "Controller (DawnPad)", ModMenuScreen::openDawnPad));
        chips.add(new Chip("All", null, false));
        chips.add(new Chip("New", null, true));
        for (Category c : Category.values()) chips.add(new Chip(c.label, c, false));
        // Restores the previous scroll position at once instead of easing from 0.
        scroll.snap(savedScroll);
    }

    /**
     * Loads the controller screen by class name through reflection, passing the current screen as
     * its parent. Any Throwable, such as a missing class or constructor, shows a warning
     * notification and plays the error sound.
     */
    private static void openDawnPad() {
        try {
            Class<?> c = Class.forName("dev.dawnpad.gui.DawnPadScreen");
            class_437 s = (class_437) c.getConstructor(class_437.class).newInstance(class_310.method_1551().field_1755);
            class_310.method_1551().method_1507(s);
        } catch (Throwable t) {
            Notifications.push("DawnPad not installed", "Add DawnPad to use a controller",
                    Icons.ESPORTS, Theme.WARN, 2600);
            Sounds.error();
        }
    }

    /**
     * A new SettingsView is built on every open. Setting the target starts the slide-in, and from
     * then on input routes to the view.
     */
    private void openSettings(Module m) {
        if (m == null) return;
        settingsFor = m;
        settingsView = new SettingsView(m);
        settingsSlide.target = 1f;
        Sounds.tab();
    }

    /** Opens a module's settings directly, without the slide-in. */
    public void openSettingsExternal(Module m) {
        openSettings(m);
        settingsSlide.snap(1f);
    }

    /**
     * Only lowers the target. The view and module stay set until the slide finishes, so the
     * slide-out can still draw them.
     */
    private void closeSettings() {
        settingsSlide.target = 0f;
        Sounds.tab();
    }

    /**
     * The favorites-only flag always applies. A non-empty search replaces the chip filter and
     * matches case-insensitively on name, description or category label; for example, " Fps "
     * becomes "fps". Results are sorted with favorites first, because false sorts before true for
     * !favorite, and then by name.
     */
    private List<Module> filtered() {
        List<Module> out = new ArrayList<>();
        String q = search.toLowerCase(Locale.ROOT).trim();
        for (Module m : Modules.all()) {
            if (favoritesOnly && !m.favorite) continue;
            if (!q.isEmpty()) {
                if (!m.name.toLowerCase(Locale.ROOT).contains(q)
                        && !m.description.toLowerCase(Locale.ROOT).contains(q)
                        && !m.category.label.toLowerCase(Locale.ROOT).contains(q)) continue;
            } else if (!filter.equals("All")) {
                if (filter.equals("New") ? !m.isNew : !m.category.label.equals(filter)) continue;
            }
            out.add(m);
        }
        out.sort(Comparator.<Module, Boolean>comparing(m -> !m.favorite).thenComparing(m -> m.name));
        return out;
    }

    /**
     * Allows about 96 px per column including the gap, capped by the theme's column setting and
     * never below 1. For example, gw=454 gives (454+6)/96 = 4 columns.
     */
    private int columns() {
        int max = ClientTheme.INSTANCE.columns.i();
        return Math.max(1, Math.min(max, (gw + 6) / 96));
    }

    @Override
    protected void renderContent(class_332 g, int mx, int my, float pt) {
        // open.value is the screen's open animation, used as an alpha multiplier for everything
        // drawn here.
        float o = open.value;
        float slide = settingsSlide.update(dt);
        // Frees the settings view only after the slide-out has fully finished.
        if (settingsSlide.target == 0 && slide < 0.01f) {
            settingsFor = null;
            settingsView = null;
        }
        gridTime += dt;

        // The panel is at most 470x300 with a margin around it. py is at least 62 so the top bar
        // (py-30) and clock (y=8) fit above. For example, a 480x270 screen gives pw=456, ph=198,
        // px=12, py=max(62, 50)=62.
        pw = Math.min(field_22789 - 24, 470);
        ph = Math.min(field_22790 - 72, 300);
        px = (field_22789 - pw) / 2;
        py = Math.max(62, (field_22790 - ph) / 2 + 14);

        // pop-in: scales up and rises into place
        float sc = 0.94f + 0.06f * Anim.outBack(o);
        // Scales around the screen center and shifts down by up to 10 px while opening; the
        // popMatrix at the end must stay paired with this push.
        g.method_51448().pushMatrix();
        g.method_51448().translate(field_22789 / 2f, field_22790 / 2f);
        g.method_51448().scale(sc, sc);
        g.method_51448().translate(-field_22789 / 2f, -field_22790 / 2f + (1 - o) * 10);

        renderClock(g, o);
        renderTopBar(g, mx, my, o);
        Draw.shadow(g, px, py, pw, ph, 0, 0xFF000000, 12, o);
        Draw.panel(g, px, py, pw, ph, o);

        // The grid fades and moves left by up to 60 px while settings move in from the right.
        // Mid-slide, both layers draw together.
        float gridA = o * (1 - slide);
        if (gridA > 0.01f) {
            renderFilterBar(g, mx, my, gridA, (int) (-slide * 40));
            renderGrid(g, mx, my, gridA, (int) (-slide * 60));
        }
        if (settingsFor != null && slide > 0.01f) {
            renderSettings(g, mx, my, o * slide, (int) ((1 - slide) * 60));
        }
        g.method_51448().popMatrix();
    }

    /**
     * Draws the date and time badge, the brand square and the title text in the top corners.
     */
    private void renderClock(class_332 g, float o) {
        LocalDateTime now = LocalDateTime.now();
        String s = now.format(DateTimeFormatter.ofPattern("yyyy/MM/dd   HH:mm"));
        int w = Txt.width(s) + 26;
        int x = 30, y = 8;
        Draw.roundRect(g, x, y, w, 16, 5, Theme.withAlpha(Theme.PANEL, o));
        // Shows the light icon from 06:00 up to 18:59, and the dark icon otherwise.
        Txt.iconCentered(g, now.getHour() < 19 && now.getHour() >= 6 ? Icons.LIGHT : Icons.DARK,
                x + 10, y + 8, 0.9f, Theme.withAlpha(Theme.TEXT, o));
        Txt.draw(g, s, x + 19, y + 4, Theme.withAlpha(Theme.TEXT, o));
        Draw.roundRect(g, 8, 6, 18, 18, 5, Theme.withAlpha(Theme.accent(), o));
        Txt.center(g, "1", 17, 11, Theme.withAlpha(0xFFFFFFFF, o));
        Txt.right(g, "INSOMN1A CLIENT", field_22789 - 10, 12, Theme.withAlpha(Theme.DIM, o));
    }

    /**
     * Draws a bar 30 px above the panel: the MOD MENU button, the tab icons, and the theme and
     * close buttons at the right edge.
     */
    private void renderTopBar(class_332 g, int mx, int my, float o) {
        int y = py - 30, h = 22;
        int x = px;
        // MOD MENU label
        String label = "MOD MENU";
        // The button width must match the one computed in method_25402, or clicks would miss it.
        int bw = Txt.width(label) + 30;
        boolean bh = in(mx, my, x, y, bw, h);
        if (ClientTheme.chamfered())
            Shapes.button(g, x, y, bw, h, bh ? 1f : 0f, o);
        else
            Draw.roundRect(g, x, y, bw, h, 5, Theme.withAlpha(bh ? Theme.accentLight() : Theme.accent(), o));
        Txt.iconCentered(g, Icons.GRID, x + 11, y + h / 2f, 1f, Theme.withAlpha(0xFFFFFFFF, o));
        Txt.draw(g, label, x + 20, y + 7, Theme.withAlpha(0xFFFFFFFF, o));
        hotspot(x, y, bw, h);

        x += bw + 6;
        String tip = null;
        // Tabs step 30 px apart, each 26 px wide. The loop stops once the next tab would pass
        // px+pw-60 so tabs never cover the theme and close buttons.
        for (Tab t : tabs) {
            boolean th = in(mx, my, x, y, 26, h);
            Draw.roundRect(g, x, y, 26, h, 5, Theme.withAlpha(th ? Theme.CARD_HI : Theme.PANEL, o));
            Draw.roundOutline(g, x, y, 26, h, 5, Theme.withAlpha(th ? Theme.BORDER_HI : Theme.BORDER, o));
            Txt.iconCentered(g, t.icon(), x + 13, y + h / 2f, 1.15f, Theme.withAlpha(th ? Theme.TEXT : Theme.MUTED, o));
            if (th) tip = t.name();
            hotspot(x, y, 26, h);
            x += 30;
            if (x + 26 > px + pw - 60) break;
        }

        // right buttons: theme cycle, close
        int cx = px + pw - 22;
        boolean ch = in(mx, my, cx, y, 22, h);
        Draw.roundRect(g, cx, y, 22, h, 5, Theme.withAlpha(ch ? Theme.RED : Theme.lerp(Theme.RED, 0xFF000000, 0.7f), o));
        Draw.roundOutline(g, cx, y, 22, h, 5, Theme.withAlpha(Theme.RED, o));
        Txt.iconCentered(g, Icons.CLOSE, cx + 11, y + h / 2f, 1.1f, Theme.withAlpha(ch ? 0xFFFFFFFF : Theme.RED, o));
        int tx = cx - 26;
        boolean tth = in(mx, my, tx, y, 22, h);
        Draw.roundRect(g, tx, y, 22, h, 5, Theme.withAlpha(Theme.lerp(Theme.accent(), 0xFF000000, tth ? 0.4f : 0.7f), o));
        Draw.roundOutline(g, tx, y, 22, h, 5, Theme.withAlpha(Theme.accent(), o));
        Txt.iconCentered(g, Icons.PALETTE, tx + 11, y + h / 2f, 1.1f, Theme.withAlpha(Theme.accent(), o));
        hotspot(tx, y, 22, h);
        hotspot(cx, y, 22, h);
        if (tth) tip = "Theme: " + ClientTheme.INSTANCE.preset.get() + " (click to cycle)";

        if (tip != null) {
            int tw = Txt.width(tip) + 10;
            // Centers the tooltip on the pointer but clamps it to stay 4 px inside both screen
            // edges.
            int tipX = Math.min(Math.max(4, mx - tw / 2), field_22789 - tw - 4);
            Draw.roundRect(g, tipX, y - 16, tw, 13, 4, Theme.withAlpha(0xF0202329, o));
            Txt.draw(g, tip, tipX + 5, y - 13, Theme.withAlpha(Theme.TEXT, o));
        }
    }

    /**
     * Draws the filter bar at py+8. Off is the horizontal slide offset from the settings
     * transition.
     */
    private void renderFilterBar(class_332 g, int mx, int my, float a, int off) {
        int y = py + 8, h = 16;
        int x = px + 8 + off;
        int searchW = 110;
        // Reserves the right side for the 110 px search box and the two 18 px toggles. Chips that
        // would cross this limit are not drawn.
        int limit = px + pw - 8 - searchW - 46;
        // compute chip widths
        int active = 0, i = 0;
        List<int[]> boxes = new ArrayList<>();
        for (Chip c : chips) {
            int w = Math.max(34, Txt.width(c.label()) + 16);
            if (x + w > limit) break;
            boxes.add(new int[]{x, w});
            // If the current filter's chip was dropped for lack of room, active stays 0.
            if (c.label().equals(filter)) active = i;
            x += w + 4;
            i++;
        }
        if (!boxes.isEmpty()) {
            // morphing pill eases from chip to chip
            chipPill.target = active < boxes.size() ? active : 0;
            float p = chipPill.update(dt);
            // Interpolates the pill between neighbouring chips. For example, p=1.5 gives i0=1,
            // i1=2 and f=0.5, so the pill's x and width land halfway between chips 1 and 2.
            int i0 = (int) Math.floor(p), i1 = Math.min(boxes.size() - 1, i0 + 1);
            float f = p - i0;
            // i0 is clamped only after f is taken, so a p past the last chip still pins the pill
            // to that chip.
            i0 = Math.min(i0, boxes.size() - 1);
            int pxx = Math.round(boxes.get(i0)[0] + (boxes.get(i1)[0] - boxes.get(i0)[0]) * f);
            int pww = Math.round(boxes.get(i0)[1] + (boxes.get(i1)[1] - boxes.get(i0)[1]) * f);
            for (int k = 0; k < boxes.size(); k++) {
                int[] b = boxes.get(k);
                boolean hv = in(mx, my, b[0], y, b[1], h);
                Draw.roundRect(g, b[0], y, b[1], h, 4, Theme.withAlpha(hv ? Theme.CARD_HI : Theme.CARD, a));
                hotspot(b[0], y, b[1], h);
            }
            // The pill and white label are hidden while searching, because a non-empty search
            // overrides the chip filter.
            if (search.isEmpty()) Draw.roundRect(g, pxx, y, pww, h, 4, Theme.withAlpha(Theme.accent(), a));
            for (int k = 0; k < boxes.size(); k++) {
                int[] b = boxes.get(k);
                boolean on = search.isEmpty() && k == Math.round(p);
                Txt.center(g, chips.get(k).label(), b[0] + b[1] / 2, y + 4,
                        Theme.withAlpha(on ? 0xFFFFFFFF : Theme.MUTED, a));
            }
        }
        // search box
        int sx = px + pw - 8 - 42 - searchW + off;
        Draw.roundRect(g, sx, y, searchW, h, 4, Theme.withAlpha(Theme.FIELD, a));
        if (searchFocused) Draw.roundOutline(g, sx, y, searchW, h, 4, Theme.withAlpha(Theme.accent(), a));
        Txt.iconCentered(g, Icons.SEARCH, sx + 9, y + 8, 0.9f, Theme.withAlpha(Theme.MUTED, a));
        // The caret blinks on and off every 500 ms.
        boolean caret = searchFocused && (System.currentTimeMillis() / 500) % 2 == 0;
        // Shows the placeholder only when the box is empty and unfocused.
        String shown = search.isEmpty() && !searchFocused ? "Search" : search + (caret ? "_" : "");
        Txt.draw(g, Txt.fit(shown, searchW - 22), sx + 17, y + 4,
                Theme.withAlpha(search.isEmpty() && !searchFocused ? Theme.MUTED : Theme.TEXT, a));
        hotspot(sx, y, searchW, h);
        // favorites toggle + layout toggle
        int fx = sx + searchW + 4;
        Draw.roundRect(g, fx, y, 18, h, 4, Theme.withAlpha(favoritesOnly ? Theme.accentDark() : Theme.CARD, a));
        Txt.iconCentered(g, favoritesOnly ? Icons.FAVORITE : Icons.FAVORITE_BORDER, fx + 9, y + 8, 1f, Theme.withAlpha(favoritesOnly ? Theme.accentLight() : Theme.MUTED, a));
        int lx = fx + 22;
        Draw.roundRect(g, lx, y, 18, h, 4, Theme.withAlpha(Theme.CARD, a));
        Txt.iconCentered(g, listMode ? Icons.LIST : Icons.GRID, lx + 9, y + 8, 1f, Theme.withAlpha(Theme.MUTED, a));
        hotspot(fx, y, 18, h);
        hotspot(lx, y, 18, h);
    }

    /**
     * Draws the module cards or rows for the filtered list, plus the empty-state message,
     * scrollbar and hover tooltip.
     */
    private void renderGrid(class_332 g, int mx, int my, float a, int off) {
        gx = px + 8;
        gy = py + 30;
        gw = pw - 16;
        gh = ph - 38;
        List<Module> mods = filtered();
        int cols = listMode ? 1 : columns();
        int gap = 6;
        // The extra 6 px keeps cards clear of the scrollbar at the grid's right edge. For example,
        // gw=454 with 4 columns gives (454-6-18)/4 = 107 px per card.
        int cw = (gw - 6 - (cols - 1) * gap) / cols;
        int chh = listMode ? 30 : 74;
        // Rounds up to whole rows, so 9 modules in 4 columns take 3 rows.
        int rows = (mods.size() + cols - 1) / cols;
        int total = rows * (chh + gap);
        // The scroll range is content height minus visible height, so it is 0 when everything
        // fits.
        int max = Math.max(0, total - gh);
        scroll.target = Math.max(0, Math.min(max, scroll.target));
        scroll.update(dt);
        savedScroll = scroll.target;
        hovered = null;

        // Limits drawing to the grid rectangle until the matching call after the loop.
        g.method_44379(gx, gy, gx + gw, gy + gh);
        for (int i = 0; i < mods.size(); i++) {
            Module m = mods.get(i);
            int col = i % cols, row = i / cols;
            int x = gx + col * (cw + gap) + off;
            int y = gy + row * (chh + gap) - Math.round(scroll.value);
            // Skips cards entirely above or below the visible area.
            if (y + chh < gy || y > gy + gh) continue;

            // Each card's reveal starts 0.05 later than the previous one on the gridTime*4 scale.
            // For example, card 8 begins when gridTime reaches 0.1.
            float appear = Anim.outCubic(gridTime * 4 - i * 0.05f); // staged reveal
            float ca = a * appear;
            if (ca < 0.01f) continue;
            // Also requires the pointer inside the grid, so a partly clipped card cannot be
            // hovered from outside the grid.
            boolean hv = in(mx, my, x, y, cw, chh) && my >= gy && my < gy + gh;
            if (hv) hovered = m;
            float h = hover.computeIfAbsent(m, k -> new Anim.Smooth(0, 14)).to(hv ? 1 : 0, dt);
            float t = toggle.computeIfAbsent(m, k -> new Anim.Smooth(m.enabled() ? 1 : 0, 12))
                    .to(m.enabled() ? 1 : 0, dt);
            int lift = Math.round(h * 1.5f);
            // Cards rise 8 px into place while appearing and lift by up to 2 px when hovered.
            y += Math.round((1 - appear) * 8) - lift;

            if (listMode) renderRow(g, m, x, y, cw, chh, mx, my, h, t, ca);
            else renderCard(g, m, x, y, cw, chh, mx, my, h, t, ca);
            // Only fully visible cards register a hotspot.
            if (y >= gy && y + chh <= gy + gh) hotspot(x, y, cw, chh);
        }
        g.method_44380();

        if (mods.isEmpty()) {
            Txt.iconCentered(g, Icons.SEARCH, px + pw / 2f, gy + gh / 2f - 10, 2.5f, Theme.withAlpha(Theme.DIM, a));
            Txt.center(g, "No modules match \"" + search + "\"", px + pw / 2, gy + gh / 2 + 8,
                    Theme.withAlpha(Theme.MUTED, a));
        }
        // scrollbar
        if (max > 0) {
            // The thumb height is proportional to the visible fraction, with a minimum of 16. For
            // example, gh=160 and total=320 give an 80 px thumb that moves with scroll.value/max.
            int barH = Math.max(16, gh * gh / total);
            int barY = gy + Math.round((gh - barH) * (scroll.value / max));
            Draw.roundRect(g, gx + gw - 3, barY, 3, barH, 1, Theme.withAlpha(0xFF363B44, a));
        }
        // floating description tooltip on hover
        if (hovered != null) {
            String d = hovered.description;
            // Wraps the description to 220 px and sizes the box to the widest line.
            List<class_5481> lines = field_22793.method_1728(Txt.c(d), 220);
            int tw = 0;
            for (class_5481 l : lines) tw = Math.max(tw, field_22793.method_30880(l));
            int bx = Math.min(mx + 10, field_22789 - tw - 16), by = my + 12;
            int bh = lines.size() * 10 + 8;
            // Flips the box above the pointer when it would run past the bottom of the screen.
            if (by + bh > field_22790) by = my - bh - 4;
            g.method_71048();
            Draw.roundRect(g, bx, by, tw + 12, bh, 4, Theme.withAlpha(0xF41B1E23, a));
            Draw.roundOutline(g, bx, by, tw + 12, bh, 4, Theme.withAlpha(Theme.BORDER_HI, a));
            for (int i = 0; i < lines.size(); i++)
                g.method_51430(field_22793, lines.get(i), bx + 6, by + 5 + i * 10,
                        Theme.withAlpha(Theme.TEXT, a), false);
        }
    }

    /**
     * hv and t are the hover and enabled animation values in 0..1; they blend colors between the
     * muted and full looks.
     */
    private void renderCard(class_332 g, Module m, int x, int y, int w, int h, int mx, int my, float hv, float t, float a) {
        Draw.card(g, x, y, w, h, hv, m.enabled(), a);
        int nameCol = Theme.lerp(Theme.MUTED, Theme.TEXT, Math.max(t, hv));
        Txt.draw(g, Txt.fit(m.name, w - 28), x + 7, y + 7, Theme.withAlpha(nameCol, a));
        if (m.isNew) Draw.circle(g, x + w - 26, y + 10, 2, Theme.withAlpha(Theme.accent(), a));

        // favorite star (top-right)
        boolean fh = in(mx, my, x + w - 19, y + 4, 14, 13);
        Draw.roundRect(g, x + w - 19, y + 4, 14, 13, 3, Theme.withAlpha(fh ? 0xFF363B44 : 0xFF262A31, a));
        Txt.iconCentered(g, Icons.FAVORITE, x + w - 12, y + 10.5f, 0.85f,
                Theme.withAlpha(m.favorite ? Theme.accent() : Theme.MUTED, a));

        // animated glyph, centered, breathing when hovered
        float pulse = 1 + hv * 0.08f * (float) Math.sin(Anim.time() * 5);
        int iconCol = Theme.lerp(Theme.DIM, Theme.TEXT, Math.max(t, hv * 0.7f));
        Txt.iconCentered(g, m.icon, x + w / 2f, y + 34, 2.3f * pulse, Theme.withAlpha(iconCol, a));

        // bottom row: settings cog + toggle pill
        int by = y + h - 19;
        boolean gh = in(mx, my, x + 6, by, 15, 14);
        Draw.roundRect(g, x + 6, by, 15, 14, 3, Theme.withAlpha(gh ? 0xFF363B44 : 0xFF262A31, a));
        Txt.iconCentered(g, Icons.SETTINGS, x + 13.5f, by + 7, 0.95f,
                Theme.withAlpha(m.hasSettings() ? Theme.MUTED : Theme.DIM, a));
        int tx = x + 24, tw = w - 30;
        boolean th = in(mx, my, tx, by, tw, 14);
        int on = th ? Theme.lerp(Theme.GREEN_BG, 0xFFFFFFFF, 0.08f) : Theme.GREEN_BG;
        int off = th ? 0xFF363B44 : Theme.OFF_BG;
        Draw.roundRect(g, tx, by, tw, 14, 3, Theme.withAlpha(Theme.lerp(off, on, t), a));
        // Always-on takes precedence over the enabled and disabled labels.
        String label = m.alwaysOn ? "Always On" : (m.enabled() ? "Enabled" : "Disabled");
        Txt.center(g, label, tx + tw / 2, by + 3, Theme.withAlpha(Theme.lerp(Theme.MUTED, Theme.GREEN_TEXT, t), a));
    }

    /**
     * A single-line layout. The star at w-104 and the cog at w-86 fall inside the x bands the
     * click handler uses for list mode.
     */
    private void renderRow(class_332 g, Module m, int x, int y, int w, int h, int mx, int my, float hv, float t, float a) {
        Draw.card(g, x, y, w, h, hv, m.enabled(), a);
        Txt.iconCentered(g, m.icon, x + 15, y + h / 2f, 1.5f,
                Theme.withAlpha(Theme.lerp(Theme.DIM, Theme.TEXT, t), a));
        Txt.draw(g, m.name, x + 30, y + 6, Theme.withAlpha(Theme.TEXT, a));
        Txt.draw(g, Txt.fit(m.description, w - 160), x + 30, y + 17, Theme.withAlpha(Theme.MUTED, a));
        // star, cog, toggle
        Txt.iconCentered(g, Icons.FAVORITE, x + w - 104, y + h / 2f, 0.9f,
                Theme.withAlpha(m.favorite ? Theme.accent() : Theme.DIM, a));
        Txt.iconCentered(g, Icons.SETTINGS, x + w - 86, y + h / 2f, 0.95f, Theme.withAlpha(Theme.MUTED, a));
        int tx = x + w - 74, tw = 66;
        Draw.roundRect(g, tx, y + 8, tw, 14, 3, Theme.withAlpha(Theme.lerp(Theme.OFF_BG, Theme.GREEN_BG, t), a));
        Txt.center(g, m.enabled() ? "Enabled" : "Disabled", tx + tw / 2, y + 11,
                Theme.withAlpha(Theme.lerp(Theme.MUTED, Theme.GREEN_TEXT, t), a));
    }

    /**
     * Draws the back button, the module header and the enabled toggle, then gives the area under
     * the divider to SettingsView.
     */
    private void renderSettings(class_332 g, int mx, int my, float a, int off) {
        Module m = settingsFor;
        int x = px + 10 + off;
        int y = py + 8;
        // back arrow
        boolean bh = in(mx, my, x, y, 20, 20);
        Draw.roundRect(g, x, y, 20, 20, 5, Theme.withAlpha(bh ? Theme.CARD_HI : Theme.CARD, a));
        Txt.iconCentered(g, Icons.LEFT, x + 10, y + 10, 1.3f, Theme.withAlpha(Theme.TEXT, a));
        hotspot(x, y, 20, 20);
        // header card: icon + title + description + toggle
        Draw.roundRect(g, x + 26, y, 20, 20, 5, Theme.withAlpha(Theme.lerp(Theme.accent(), 0xFF000000, 0.65f), a));
        Txt.iconCentered(g, m.icon, x + 36, y + 10, 1.2f, Theme.withAlpha(Theme.accent(), a));
        Txt.draw(g, m.name, x + 52, y + 2, Theme.withAlpha(Theme.TEXT, a));
        Txt.draw(g, Txt.fit(m.description, pw - 160), x + 52, y + 12, Theme.withAlpha(Theme.MUTED, a));
        // Always-on modules get no toggle, and the click handler also skips the toggle for them.
        if (!m.alwaysOn) {
            int sx = px + pw - 80, sw = 70;
            float t = toggle.computeIfAbsent(m, k -> new Anim.Smooth(m.enabled() ? 1 : 0, 12))
                    .to(m.enabled() ? 1 : 0, dt);
            Draw.roundRect(g, sx, y + 3, sw, 14, 3, Theme.withAlpha(Theme.lerp(Theme.OFF_BG, Theme.GREEN_BG, t), a));
            Txt.center(g, m.enabled() ? "Enabled" : "Disabled", sx + sw / 2, y + 6,
                    Theme.withAlpha(Theme.lerp(Theme.MUTED, Theme.GREEN_TEXT, t), a));
            // Toggle at px+pw-80, py+11, 70x14, the same rectangle method_25402 tests.
            hotspot(sx, y + 3, sw, 14);
        }
        g.method_25294(px + 10, py + 34, px + pw - 10, py + 35, Theme.withAlpha(Theme.BORDER, a));
        // settings body
        int sy = py + 40, sh = ph - 64;
        settingsView.render(g, px + 10 + off, sy, pw - 26, sh, mx, my, dt, a);
        // tip strip
        String tip = settingsView.lastTip;
        if (tip != null && !tip.isEmpty()) {
            Txt.draw(g, Txt.fit(tip, pw - 24), px + 12, py + ph - 16, Theme.withAlpha(Theme.MUTED, a));
        }
    }

    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        double mx = e.comp_4798(), my = e.comp_4799();
        int b = e.method_74245();
        // top bar
        int y = py - 30, x = px;
        int bw = Txt.width("MOD MENU") + 30;
        if (in(mx, my, x, y, bw, 22)) {
            // The MOD MENU button also acts as a back button while settings are open.
            if (settingsFor != null) closeSettings();
            else Sounds.click();
            return true;
        }
        x += bw + 6;
        for (Tab t : tabs) {
            if (x + 26 > px + pw - 60) break;
            if (in(mx, my, x, y, 26, 22)) {
                Sounds.click();
                t.action().run();
                return true;
            }
            x += 30;
        }
        if (in(mx, my, px + pw - 22, y, 22, 22)) { method_25419(); return true; }
        if (in(mx, my, px + pw - 48, y, 22, 22)) {
            // Button 1, the right mouse button in GLFW, cycles the theme preset backward; other
            // buttons cycle it forward.
            ClientTheme.INSTANCE.preset.cycle(b == 1 ? -1 : 1);
            particles.burst((float) mx, (float) my, 18, 70f);
            Sounds.pop();
            return true;
        }

        // settings sub-view
        if (settingsFor != null && settingsSlide.target > 0) {
            if (in(mx, my, px + 10, py + 8, 20, 20)) { closeSettings(); return true; }
            if (!settingsFor.alwaysOn && in(mx, my, px + pw - 80, py + 11, 70, 14)) {
                settingsFor.toggle();
                Sounds.toggle(settingsFor.enabled());
                return true;
            }
            if (settingsView.mouseClicked(mx, my, b)) return true;
            // Clicks the view does not handle are passed to the base screen.
            return super.method_25402(e, dbl);
        }

        // filter chips
        int cy = py + 8, cx2 = px + 8;
        // Recomputes chip positions with the same widths and limit as renderFilterBar. The slide
        // offset is not applied here because the grid is fully shown whenever this path runs.
        int limit = px + pw - 8 - 110 - 46;
        for (Chip c : chips) {
            int w = Math.max(34, Txt.width(c.label()) + 16);
            if (cx2 + w > limit) break;
            if (in(mx, my, cx2, cy, w, 16)) {
                // Picking a chip also stores it statically, clears the search, scrolls to the top
                // and restarts the reveal part-way.
                filter = lastFilter = c.label();
                search = "";
                scroll.target = 0;
                gridTime = 0.25f;
                Sounds.tab();
                return true;
            }
            cx2 += w + 4;
        }
        int sx = px + pw - 8 - 42 - 110;
        // Any click that reaches here and misses the search box removes its focus; chip and
        // top-bar clicks return earlier and keep it.
        searchFocused = in(mx, my, sx, cy, 110, 16);
        if (searchFocused) { Sounds.click(); return true; }
        if (in(mx, my, sx + 114, cy, 18, 16)) {
            favoritesOnly = !favoritesOnly;
            Sounds.toggle(favoritesOnly);
            return true;
        }
        if (in(mx, my, sx + 136, cy, 18, 16)) {
            listMode = !listMode;
            gridTime = 0.2f;
            Sounds.tab();
            return true;
        }

        // grid cards
        List<Module> mods = filtered();
        int cols = listMode ? 1 : columns();
        int gap = 6;
        int cw = (gw - 6 - (cols - 1) * gap) / cols;
        int chh = listMode ? 30 : 74;
        if (!in(mx, my, gx, gy, gw, gh)) return super.method_25402(e, dbl);
        for (int i = 0; i < mods.size(); i++) {
            Module m = mods.get(i);
            int x0 = gx + (i % cols) * (cw + gap);
            int y0 = gy + (i / cols) * (chh + gap) - Math.round(scroll.value);
            // The hit box extends 2 px upward to cover the hover lift, which is not applied here.
            if (!in(mx, my, x0, y0 - 2, cw, chh + 2)) continue;
            if (listMode) {
                // In list mode there are bands for the star and the cog. A right click elsewhere
                // opens settings, and any other click toggles the module.
                if (mx >= x0 + cw - 112 && mx < x0 + cw - 96) { m.favorite = !m.favorite; Sounds.pop(); }
                else if (mx >= x0 + cw - 94 && mx < x0 + cw - 78) openSettings(m);
                else if (b == 1) openSettings(m);
                else toggleModule(m, mx, my);
                return true;
            }
            // card: star at top, then cog at bottom-left, then toggle
            if (in(mx, my, x0 + cw - 19, y0 + 2, 14, 15)) {
                m.favorite = !m.favorite; Sounds.pop(); particles.burst((float) mx, (float) my, 8, 40f); return true;
            }
            // On a card, a right click anywhere, or a click on the cog, opens settings; the rest
            // of the card toggles the module.
            if (b == 1 || in(mx, my, x0 + 6, y0 + chh - 21, 15, 16)) { openSettings(m); return true; }
            toggleModule(m, mx, my);
            return true;
        }
        return super.method_25402(e, dbl);
    }

    private void toggleModule(Module m, double mx, double my) {
        // Always-on modules cannot be turned off, so a click opens their settings instead.
        if (m.alwaysOn) { openSettings(m); return; } // can't disable — show settings instead
        m.toggle();
        Sounds.toggle(m.enabled());
        // The particle burst plays only when the module becomes enabled.
        if (m.enabled()) particles.burst((float) mx, (float) my, 14, 60f);
    }

    /**
     * Forwards drags to an open settings view and always reports the drag as handled.
     */
    public boolean method_25403(class_11909 e, double dx, double dy) {
        if (settingsView != null) settingsView.drag(e.comp_4798(), e.comp_4799());
        return true;
    }

    @Override
    public boolean method_25406(class_11909 e) {
        // Ends any drag in the view before the base screen handles the release.
        if (settingsView != null) settingsView.release();
        return super.method_25406(e);
    }

    /**
     * Wheel input scrolls the settings view when active, otherwise the grid by 30 px per notch.
     * Positive sy scrolls up, and renderGrid clamps the result on the next frame.
     */
    public boolean method_25401(double mx, double my, double sx, double sy) {
        if (settingsFor != null && settingsSlide.target > 0) {
            settingsView.scroll(sy);
        } else {
            scroll.target -= (float) sy * 30f;
        }
        return true;
    }

    @Override
    public boolean method_25404(class_11908 e) {
        int k = e.comp_4795();
        // The view sees keys first, and ESC closes settings only if the view did not use it.
        if (settingsFor != null && settingsSlide.target > 0) {
            if (settingsView.keyPressed(k)) return true;
            if (k == GLFW.GLFW_KEY_ESCAPE) { closeSettings(); return true; }
            return super.method_25404(e);
        }
        // ctrl + F focuses the search box
        if (k == GLFW.GLFW_KEY_F && e.method_74240()) { searchFocused = true; return true; }
        if (searchFocused) {
            // Deleting a character resets the scroll because the result list changes.
            if (k == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
                search = search.substring(0, search.length() - 1);
                scroll.target = 0;
                return true;
            }
            // The first ESC clears the text and a second ESC removes focus, so ESC never reaches
            // the base screen while focused.
            if (k == GLFW.GLFW_KEY_ESCAPE) {
                if (!search.isEmpty()) search = "";
                else searchFocused = false;
                return true;
            }
            // Enter toggles a module only when exactly one module matches; the burst position is
            // the screen center.
            if (k == GLFW.GLFW_KEY_ENTER) {
                List<Module> f = filtered();
                if (f.size() == 1) toggleModule(f.get(0), field_22789 / 2.0, field_22790 / 2.0);
                return true;
            }
        }
        // The menu keybind closes the screen unless the user is typing in the search box.
        if (Insomnia.openMenu.method_1417(e) && !searchFocused) { method_25419(); return true; }
        return super.method_25404(e);
    }

    /**
     * Typed text goes to an open settings view. Otherwise any character focuses the search box and
     * is appended, up to 32 characters, with the scroll reset to the top.
     */
    public boolean method_25400(class_11905 e) {
        String s = e.method_74226();
        if (settingsFor != null && settingsSlide.target > 0) {
            return settingsView.charTyped(s);
        }
        // a bare ';' is swallowed unless the search box already has focus
        if (s.equals(";") && !searchFocused) return true;
        if (!searchFocused) searchFocused = true;
        if (search.length() < 32) {
            search += s;
            scroll.target = 0;
        }
        return true;
    }

}
