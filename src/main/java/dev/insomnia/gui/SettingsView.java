/*
 * Turns one module's settings into a scrollable column of interactive rows and translates mouse
 * and key input into changes on those settings. The row list is built once from the module, with
 * Keybind and Reset sections appended. Each render call filters it to the visible rows and stacks
 * them with a 3px gap. Render also stores the view bounds that rowAt, mouseClicked and drag use
 * for hit-testing, so input is placed against the last frame drawn. Click state is held in
 * dragging, listening, editing and expanded. drag and release continue or end a drag, while
 * keyPressed and charTyped consume key capture and text editing.
 */
package dev.insomnia.gui;

import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.setting.ActionSetting;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.HeaderSetting;
import dev.insomnia.setting.KeySetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.setting.Setting;
import dev.insomnia.setting.TextSetting;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Shapes;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * The settings column of a module page: a slide-animated scroll container that stages
 * every registered {@link Setting} as a modern row — hover highlight, eased slider knob,
 * animated toggle, inline HSV color picker and key/text capture. Owns the drag and typing
 * state for one module's rows; the ClickGUI forwards input to it while the page is open.
 */
public final class SettingsView {

    /**
     * Fixed at construction; visibility is filtered again on every call through visible().
     */
    private final List<Setting<?>> rows = new ArrayList<>();
    /**
     * Eased positions per setting, created lazily and seeded with the current value so the first
     * frame does not animate in from zero.
     */
    private final Map<Setting<?>, Anim.Smooth> knobs = new HashMap<>();
    private final Map<Setting<?>, Anim.Smooth> hovers = new HashMap<>();
    private final Anim.Smooth scroll = new Anim.Smooth(0f, 16f);
    private Setting<?> dragging;
    private Setting<?> listening; // key being recaptured
    private Setting<?> editing;   // text being edited
    private Setting<?> expanded;  // color row with open picker
    /**
     * Set only by a click inside the expanded picker, read by pickPicker during drags, and cleared
     * by release.
     */
    private int pickerPart;       // 0 none, 1 SV, 2 hue, 3 alpha

    /**
     * Last bounds passed to render, reused by the input methods.
     */
    private int x, y, w, h;
    private float lastSlideSound; // rate limiter, wall-clock seconds

    public SettingsView(dev.insomnia.core.Module module) {
        rows.addAll(module.settings);
        // Always-on modules get no keybind row because there is nothing to toggle.
        if (!module.alwaysOn) {
            rows.add(new HeaderSetting("Keybind"));
            rows.add(module.toggleKey);
        }
        // Reset-to-defaults last, under its own header.
        rows.add(new HeaderSetting("Reset"));
        rows.add(new ActionSetting("Reset Settings",
                "Restore every setting of this module to its default.", "Reset", () -> {
                    module.resetSettings();
                    Sounds.pop();
                }));
    }

    /** True while a key is being captured or a text row is in edit mode. */
    public boolean isTyping() { return editing != null || listening != null; }

    /**
     * Every consumer (contentHeight, render, rowAt, drag) adds a 3px gap after each row; they must
     * agree or clicks land on the wrong row. For example, a header, a number and a collapsed color
     * take 18+30+24+9 = 81px.
     */
    private int rowHeight(Setting<?> s) {
        if (s instanceof HeaderSetting) return 18;
        if (s instanceof NumberSetting) return 30;
        // An expanded color row holds its 24px header line plus the 64px picker.
        if (s instanceof ColorSetting) return s == expanded ? 98 : 24;
        return 24;
    }

    private List<Setting<?>> visible() {
        List<Setting<?>> v = new ArrayList<>();
        for (Setting<?> s : rows) if (s.isVisible()) v.add(s);
        return v;
    }

    private int contentHeight() {
        int t = 0;
        for (Setting<?> s : visible()) t += rowHeight(s) + 3;
        return t;
    }

    public void render(class_332 graphics, int x, int y, int w, int h, int mx, int my, float delta, float alpha) {
        this.x = x; this.y = y; this.w = w; this.h = h;

        // For content of 300px in a 200px view, max is 100. The target is clamped into 0..max
        // before easing, so collapsing the picker or hiding rows pulls the scroll back in range.
        int max = Math.max(0, contentHeight() - h);
        scroll.target = Math.max(0f, Math.min(max, scroll.target));
        scroll.update(delta);

        graphics.method_44379(x - 2, y, x + w + 2, y + h);
        int ry = y - Math.round(scroll.value);
        String tip = null;
        for (Setting<?> s : visible()) {
            int rh = rowHeight(s);
            // Cull rows that are fully off the (scrolled) clip region.
            if (ry + rh >= y && ry <= y + h) {
                // The cursor must also be inside the view, so a partly scrolled-out row does not
                // react to a cursor outside the view.
                boolean hover = in(mx, my, x, ry, w, rh) && my >= y && my < y + h;
                if (hover && !(s instanceof HeaderSetting)) tip = s.description;
                renderRow(graphics, s, x, ry, w, rh, mx, my, hover, delta, alpha);
            }
            ry += rh + 3;
        }
        graphics.method_44380();

        // Scroll affordance so overflowing content reads as scrollable.
        if (max > 0) {
            // The bar height is proportional to the visible fraction, with a 14px minimum. For
            // h=200 and max=100 it is 200*200/300 = 133. barY maps the scroll fraction onto the
            // remaining track.
            int barH = Math.max(14, h * h / (h + max));
            int barY = y + Math.round((h - barH) * (scroll.value / max));
            Draw.roundRect(graphics, x + w + 3, barY, 2, barH, 1, Theme.withAlpha(0xFF363B44, alpha));
        }

        // Null whenever no non-header row is under the cursor this frame.
        lastTip = tip; // shared-tooltip source for the ClickGUI page scope
    }

    public String lastTip;

    private void renderRow(class_332 graphics, Setting<?> s, int x, int y, int w, int h,
                           int mx, int my, boolean hover, float delta, float alpha) {
        if (s instanceof HeaderSetting) {
            Txt.draw(graphics, s.name.toUpperCase(), x + 2, y + 7, Theme.withAlpha(Theme.accent(), alpha));
            int tw = Txt.width(s.name.toUpperCase());
            graphics.method_25294(x + tw + 8, y + 11, x + w, y + 12, Theme.withAlpha(Theme.BORDER, alpha));
            return;
        }
        // Headers return above, so only interactive rows get a hover animation.
        Anim.Smooth hv = hovers.computeIfAbsent(s, key -> new Anim.Smooth(0f, 14f));
        hv.to(hover ? 1f : 0f, delta);
        Draw.roundRect(graphics, x, y, w, h, 5, Theme.withAlpha(Theme.lerp(Theme.CARD, Theme.CARD_HI, hv.value), alpha));

        int ty = y + 8;
        Txt.draw(graphics, s.name, x + 8, ty, Theme.withAlpha(Theme.TEXT, alpha));
        int rx = x + w - 8;

        if (s instanceof BoolSetting b) {
            // t runs from 0 to 1 and moves the knob across sw-12 = 10px, from sx+2 to sx+12.
            Anim.Smooth k = knobs.computeIfAbsent(s, key -> new Anim.Smooth(b.on() ? 1f : 0f, 16f));
            float t = k.to(b.on() ? 1f : 0f, delta);
            int sw = 22, sh = 12, sx = rx - sw, sy = y + (h - sh) / 2;
            // Capsule track pill even in chamfered themes — the toggle must read as a switch.
            Draw.roundRect(graphics, sx, sy, sw, sh, 6, Theme.withAlpha(Theme.lerp(Theme.OFF_BG, Theme.accent(), t), alpha));
            int kx = Math.round(sx + 2 + t * (sw - 12));
            // Chamfered and sharp corner styles draw a square knob; the others draw a round one.
            if (ClientTheme.chamfered() || ClientTheme.cornerStyle().equals("Sharp")) {
                graphics.method_25294(kx + 1, sy + 2, kx + 7, sy + 10, Theme.withAlpha(0xFFFFFFFF, alpha));
            } else {
                Draw.circle(graphics, kx + 4, sy + 6, 4, Theme.withAlpha(0xFFFFFFFF, alpha));
            }
        } else if (s instanceof NumberSetting n) {
            Txt.right(graphics, n.display(), rx, ty, Theme.withAlpha(Theme.MUTED, alpha));
            int bx = x + 8, bw = w - 16, by = y + 21;
            // The knob eases toward the normalised value. The fill keeps at least 2px so a value
            // at the minimum is still visible.
            Anim.Smooth k = knobs.computeIfAbsent(s, key -> new Anim.Smooth((float) n.norm(), 20f));
            float t = k.to((float) n.norm(), delta);
            Draw.roundRect(graphics, bx, by, bw, 3, 1, Theme.withAlpha(0xFF23262C, alpha));
            Draw.roundRect(graphics, bx, by, Math.max(2, Math.round(bw * t)), 3, 1, Theme.withAlpha(Theme.accent(), alpha));
            int kx = bx + Math.round(bw * t);
            Draw.circle(graphics, kx, by + 1, s == dragging ? 4 : 3, Theme.withAlpha(0xFFFFFFFF, alpha));
        } else if (s instanceof ModeSetting m) {
            String v = m.get();
            // The extra 26px leaves room for the arrow icons drawn 6px in from each end.
            int vw = Txt.width(v) + 26;
            int px = rx - vw;
            Draw.roundRect(graphics, px, y + 4, vw, h - 8, 4, Theme.withAlpha(Theme.FIELD, alpha));
            Txt.iconCentered(graphics, Icons.LEFT, px + 6, y + h / 2f, 1f, Theme.withAlpha(Theme.MUTED, alpha));
            Txt.iconCentered(graphics, Icons.RIGHT, px + vw - 6, y + h / 2f, 1f, Theme.withAlpha(Theme.MUTED, alpha));
            Txt.center(graphics, v, px + vw / 2, ty, Theme.withAlpha(Theme.TEXT, alpha));
        } else if (s instanceof ColorSetting c) {
            int sx = rx - 26, sy = y + 6;
            // The swatch is drawn over a checker so a translucent color shows its transparency.
            Draw.checker(graphics, sx, sy, 26, 12, 3);
            graphics.method_25294(sx, sy, sx + 26, sy + 12, Theme.withAlpha(c.color(), alpha));
            Draw.roundOutline(graphics, sx - 1, sy - 1, 28, 14, 2, Theme.withAlpha(Theme.BORDER_HI, alpha));
            if (c.chroma) Txt.right(graphics, "Chroma", sx - 4, ty, Theme.withAlpha(Theme.MUTED, alpha));
            if (s == expanded) renderPicker(graphics, c, x + 8, y + 24, w - 16, alpha);
        } else if (s instanceof KeySetting k) {
            String v = s == listening ? "Press a key..." : k.display();
            int vw = Txt.width(v) + 14;
            Draw.roundRect(graphics, rx - vw, y + 4, vw, h - 8, 4,
                    Theme.withAlpha(s == listening ? Theme.accentDark() : Theme.FIELD, alpha));
            Txt.center(graphics, v, rx - vw / 2, ty, Theme.withAlpha(Theme.TEXT, alpha));
        } else if (s instanceof TextSetting t) {
            int fw = Math.min(140, w / 2);
            Draw.roundRect(graphics, rx - fw, y + 4, fw, h - 8, 4, Theme.withAlpha(Theme.FIELD, alpha));
            if (s == editing) Draw.roundOutline(graphics, rx - fw, y + 4, fw, h - 8, 4, Theme.withAlpha(Theme.accent(), alpha));
            String v = t.get();
            // Show the tail of the value so the caret end of long text stays visible.
            String shown = v;
            while (Txt.width(shown) > fw - 10 && !shown.isEmpty()) shown = shown.substring(1);
            // Blinks the caret on a 500ms on/off cycle.
            boolean caret = s == editing && System.currentTimeMillis() / 500 % 2 == 0;
            Txt.draw(graphics, shown + (caret ? "_" : ""), rx - fw + 5, ty,
                    Theme.withAlpha(v.isEmpty() ? Theme.DIM : Theme.TEXT, alpha));
        } else if (s instanceof ActionSetting act) {
            int bw = Txt.width(act.label) + 16;
            // Button hover is tested here directly, since the row-wide hover flag covers the whole
            // row.
            boolean bh = in(mx, my, rx - bw, y + 4, bw, h - 8);
            if (ClientTheme.chamfered()) Shapes.button(graphics, rx - bw, y + 4, bw, h - 8, bh ? 1f : 0f, alpha);
            else Draw.roundRect(graphics, rx - bw, y + 4, bw, h - 8, 4, Theme.withAlpha(bh ? Theme.accent() : Theme.accentDark(), alpha));
            Txt.center(graphics, act.label, rx - bw / 2, ty, Theme.withAlpha(0xFFFFFFFF, alpha));
        }
    }

    // --- picker geometry -------------------------------------------------

    private void renderPicker(class_332 graphics, ColorSetting c, int px, int py, int pw, float alpha) {
        float[] hsv = c.hsv();
        int sq = 64, sqW = Math.min(110, pw - 60);
        // SV square (column approximation of the 2D gradient).
        int cols = 22;
        for (int i = 0; i < cols; i++) {
            float s = i / (float) (cols - 1);
            int top = Theme.withAlpha(java.awt.Color.HSBtoRGB(hsv[0], s, 1f) | 0xFF000000, alpha);
            int x0 = px + sqW * i / cols, x1 = px + sqW * (i + 1) / cols;
            graphics.method_25296(x0, py, x1, py + sq, top, Theme.withAlpha(0xFF000000, alpha));
        }
        // Saturation maps across the square and value maps inverted down it, so value 1 sits at
        // the top.
        int cx = px + Math.round(hsv[1] * sqW), cy = py + Math.round((1f - hsv[2]) * sq);
        Draw.ring(graphics, cx, cy, 3, 1, 0xFFFFFFFF);
        // Hue bar.
        int hx = px + sqW + 6, hw = 10;
        // The hue bar is 64 rows of 1px each, where row i shows hue i/64.
        for (int i = 0; i < sq; i++) {
            graphics.method_25294(hx, py + i, hx + hw, py + i + 1,
                    Theme.withAlpha(java.awt.Color.HSBtoRGB(i / (float) sq, 1f, 1f) | 0xFF000000, alpha));
        }
        int hy = py + Math.round(hsv[0] * sq);
        graphics.method_25294(hx - 1, hy - 1, hx + hw + 1, hy + 1, 0xFFFFFFFF);
        // Alpha bar.
        int ax = hx + hw + 6;
        Draw.checker(graphics, ax, py, hw, sq, 3);
        // The alpha bar runs from the color fully opaque at the top to the same RGB with zero
        // alpha at the bottom.
        graphics.method_25296(ax, py, ax + hw, py + sq,
                Theme.withAlpha(c.get() | 0xFF000000, alpha), Theme.withAlpha(c.get() & 0xFFFFFF, alpha));
        // Alpha 255 puts the marker at the top and 0 at the bottom, matching the bar's gradient.
        int ay = py + Math.round((1f - c.alpha() / 255f) * sq);
        graphics.method_25294(ax - 1, ay - 1, ax + hw + 1, ay + 1, 0xFFFFFFFF);
        // Chroma toggle + hex readout.
        int bx = ax + hw + 8;
        Draw.roundRect(graphics, bx, py, 56, 14, 4, Theme.withAlpha(c.chroma ? Theme.accent() : 0xFF1C1F25, alpha));
        Txt.center(graphics, "Chroma", bx + 28, py + 3, Theme.withAlpha(Theme.TEXT, alpha));
        Txt.draw(graphics, String.format("#%08X", c.get()), bx, py + 22, Theme.withAlpha(Theme.MUTED, alpha));
    }

    /**
     * Returns the row under the cursor and writes its top y into outY[0]. It returns null outside
     * the view or in the 3px gaps between rows.
     */
    private Setting<?> rowAt(double mx, double my, int[] outY) {
        if (!in(mx, my, x, y, w, h)) return null;
        int ry = y - Math.round(scroll.value);
        for (Setting<?> s : visible()) {
            int rh = rowHeight(s);
            if (my >= ry && my < ry + rh) { outY[0] = ry; return s; }
            ry += rh + 3;
        }
        return null;
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (listening instanceof KeySetting k) {
            // While a key is being captured, any click ends the capture. Buttons 0 and 1 cancel
            // without changing the binding; button 3, for example, binds as -103.
            if (button > 1) k.set(-100 - button); // extra mouse buttons bind as negative codes; keys come via keyPressed
            listening = null;
            Sounds.click();
            return true;
        }
        int[] ry = new int[1];
        Setting<?> s = rowAt(mx, my, ry);
        // Any click ends text editing, including clicks outside every row.
        editing = null;
        if (s == null) return false;
        int rx = x + w - 8;
        if (s instanceof BoolSetting b) {
            b.toggle();
            Sounds.toggle(b.on());
            return true;
        }
        if (s instanceof NumberSetting n) {
            dragging = n;
            // The value is set at once, so a click with no mouse movement still applies.
            drag(mx, my);
            return true;
        }
        if (s instanceof ModeSetting m) {
            // A right click, or a click more than 40px left of the row's right edge, steps the
            // mode backwards.
            m.cycle(button == 1 || mx < rx - 40 ? -1 : 1);
            Sounds.tab();
            return true;
        }
        if (s instanceof KeySetting) {
            listening = s;
            Sounds.click();
            return true;
        }
        if (s instanceof TextSetting) {
            editing = s;
            Sounds.click();
            return true;
        }
        if (s instanceof ActionSetting act) {
            act.run();
            Sounds.click();
            return true;
        }
        if (s instanceof ColorSetting c) {
            // The top 24px of the row toggles the picker; clicks below that, on an expanded row,
            // go to the picker parts.
            if (s == expanded && my >= ry[0] + 24) {
                // Inside the picker well: route to the part under the cursor.
                int px = x + 8, py = ry[0] + 24, sqW = Math.min(110, w - 16 - 60);
                // These offsets must mirror renderPicker: the hue bar sits 6px past the square,
                // alpha 16px past the hue bar, and the chroma button 18px past the alpha bar.
                int hx = px + sqW + 6, ax = hx + 16, bx = ax + 18;
                if (in(mx, my, px, py, sqW, 64)) pickerPart = 1;
                else if (in(mx, my, hx, py, 10, 64)) pickerPart = 2;
                else if (in(mx, my, ax, py, 10, 64)) pickerPart = 3;
                else if (in(mx, my, bx, py, 56, 14)) { c.chroma = !c.chroma; Sounds.toggle(c.chroma); return true; }
                else return true; // hex area, harmless
                // Subsequent drag calls see a ColorSetting and route to the picker part chosen
                // here.
                dragging = c; // reuse drag to track the picked part
                pickPicker(c, mx, my, px, py, sqW, hx, ax);
                return true;
            }
            // Only one color row is expanded at a time; clicking another one replaces it.
            expanded = expanded == s ? null : s;
            Sounds.pop();
            return true;
        }
        return false;
    }

    public void drag(double mx, double my) {
        if (dragging instanceof NumberSetting n) {
            double before = n.get().doubleValue();
            // The track spans w-16 starting at x+8. With x=100 and w=216, a cursor at mx=158 maps
            // to 50/200 = 0.25.
            n.setNorm((mx - (x + 8)) / (w - 16f));
            // Slide tick, rate-limited and only when the value actually changed.
            float now = System.currentTimeMillis() / 1000f;
            // The tick sounds only when the value changed and at most once every 30ms.
            if (n.get().doubleValue() != before && now - lastSlideSound > 0.03f) {
                Sounds.slide((float) n.norm());
                lastSlideSound = now;
            }
        } else if (dragging instanceof ColorSetting c) {
            // The picker area: find this row again to recompute its picker geometry.
            int ry = y - Math.round(scroll.value);
            for (Setting<?> s : visible()) {
                if (s == c) break;
                ry += rowHeight(s) + 3;
            }
            int px = x + 8, py = ry + 24, sqW = Math.min(110, w - 16 - 60);
            int hx = px + sqW + 6, ax = hx + 16;
            pickPicker(c, mx, my, px, py, sqW, hx, ax);
        }
    }

    private void pickPicker(ColorSetting c, double mx, double my, int px, int py, int sqW, int hx, int ax) {
        float[] hsv = c.hsv();
        // The vertical position is mapped over the 64px part height and clamped to 0..1.
        float fy = Anim.clamp01((float) ((my - py) / 64.0));
        switch (pickerPart) {
            case 1 -> c.setHsv(hsv[0], Anim.clamp01((float) ((mx - px) / sqW)), 1f - fy, c.alpha());
            // Zero saturation or value is raised to 1 so the new hue becomes visible.
            case 2 -> c.setHsv(fy, hsv[1] == 0 ? 1f : hsv[1], hsv[2] == 0 ? 1f : hsv[2], c.alpha()); // lift grey/black so the hue shows
            // Dragging to the top gives alpha 255 and dragging to the bottom gives 0.
            case 3 -> c.setHsv(hsv[0], hsv[1], hsv[2], Math.round((1f - fy) * 255f));
        }
    }

    public void release() {
        dragging = null;
        pickerPart = 0;
    }

    /**
     * A positive amount scrolls up by 26px per unit. The target is clamped on the next render.
     */
    public void scroll(double amount) { scroll.target -= (float) amount * 26f; }

    public boolean keyPressed(int key) {
        if (listening instanceof KeySetting k) {
            // Escape or Backspace clears the binding to -1; any other key becomes the binding.
            k.set(key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_BACKSPACE ? -1 : key);
            listening = null;
            Sounds.click();
            return true;
        }
        if (editing instanceof TextSetting t) {
            if (key == GLFW.GLFW_KEY_BACKSPACE && !t.get().isEmpty()) {
                t.set(t.get().substring(0, t.get().length() - 1));
            } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_KP_ENTER) {
                editing = null;
                Sounds.click();
            }
            // While editing, every key is consumed, including ones that do nothing here, so other
            // handlers never see them.
            return true;
        }
        return false;
    }

    public boolean charTyped(String s) {
        if (editing instanceof TextSetting t) {
            // Input that would exceed maxLength is dropped whole, not truncated.
            if (t.get().length() + s.length() <= t.maxLength) t.set(t.get() + s);
            return true;
        }
        return false;
    }

    /**
     * Half-open bounds, so adjacent rectangles never both claim the same pixel.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
