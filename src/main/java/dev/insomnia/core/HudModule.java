package dev.insomnia.core;

import com.google.gson.JsonObject;

import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Theme;

import net.minecraft.class_332;

/** Base for HUD modules: free-positioned, width/height-aware, rendered in-game and in the HUD editor. */
public abstract class HudModule extends Module {
    /** Element top-left as a 0–1 fraction of the free screen space (screen minus element), so layouts
     *  survive resolution changes. */
    public float fx, fy;
    /**
     * Initial position, kept unchanged while fx and fy move.
     */
    public final float defX, defY;
    /**
     * Unscaled size from the latest render. Subclasses update it there, e.g. textPill. Positioning
     * uses whatever was last set.
     */
    public int width = 40, height = 12;

    public final NumberSetting scale;
    public final BoolSetting background;
    public final ColorSetting bgColor;
    public final ColorSetting textColor;
    public final BoolSetting textShadow;
    public final HudFx particles = new HudFx();

    protected HudModule(String name, String description, char icon, boolean on, float fx, float fy) {
        super(name, description, Category.HUD, icon, on);
        this.defX = fx;
        this.fx = fx;
        this.defY = fy;
        this.fy = fy;
        scale = add(new NumberSetting("Scale", "Size of this HUD element.", 1.0, 0.5, 2.5, 0.05, "x"));
        background = add(new BoolSetting("Background", "Draw a dark rounded background.", true));
        // Only shown while Background is on.
        bgColor = (ColorSetting) add(new ColorSetting("Background Color", "Background color and opacity.", 0x90101216))
                .visibleWhen(background::on);
        textColor = add(new ColorSetting("Text Color", "Main text color.", Theme.TEXT));
        textShadow = add(new BoolSetting("Text Shadow", "Draw a shadow under text.", false));
    }

    /** The category argument is ignored; HUD modules always belong to {@link Category#HUD}. */
    protected HudModule(String name, String description, char icon, boolean on, float fx, float fy, Category category) {
        // Delegates with the category dropped.
        this(name, description, icon, on, fx, fy);
    }

    /** Render contents at top-left (0,0). Draw raw text through {@link #text} so it honors text settings. */
    public abstract void render(class_332 g, float tickDelta, boolean preview);

    /** Whether this module currently has something to show in-game. */
    public boolean shouldRender() {
        return true;
    }

    public float s() {
        return scale.f();
    }

    /** Screen position of the scaled element's top-left for a given screen size. */
    public int screenX(int sw) {
        // For example, sw=1920, width 100, scale 1.5 gives free 1770, so fx=0.5 lands at 885. An
        // element wider than the screen pins to 0.
        return Math.round(fx * Math.max(0, sw - width * s()));
    }

    public int screenY(int sh) {
        return Math.round(fy * Math.max(0, sh - height * s()));
    }

    /** Place the element's top-left at the given screen position. */
    public void setScreenPos(float x, float y, int sw, int sh) {
        // Inverse of screenX/screenY. The floor of 1 avoids dividing by zero when the element
        // fills the screen, and results are clamped to 0–1.
        float freeW = Math.max(1, sw - width * s());
        float freeH = Math.max(1, sh - height * s());
        fx = Math.max(0, Math.min(1, x / freeW));
        fy = Math.max(0, Math.min(1, y / freeH));
    }

    /** Panel background at the element's origin, if enabled. */
    protected void panel(class_332 g, int w, int h) {
        if (background.on()) HudStyle.panel(g, w, h, bgColor.color(), 1.0f);
    }

    /** Two-tone pill: {@code label} then {@code value} on a panel. Sets width/height to fit the text. */
    protected void textPill(class_332 g, String label, String value) {
        // Label and value are separated by two spaces. The value starts after the label plus those
        // spaces, so it lines up with the measured full width.
        String full = label.isEmpty() ? value : label + "  " + value;
        int tw = HudStyle.width(full);
        // The 12 is 6 pixels of padding per side, matching x = 6.
        width = tw + 12;
        height = 15;
        panel(g, width, height);
        int x = 6;
        if (!label.isEmpty()) {
            label(g, label, x, 4);
            x += HudStyle.width(label + "  ");
        }
        text(g, value, x, 4, textColor.color());
    }

    /** Draw a string using the module's text shadow setting. */
    protected void text(class_332 g, String s, int x, int y, int color) {
        HudStyle.text(g, s, x, y, color, textShadow.on());
    }

    protected void label(class_332 g, String s, int x, int y) {
        HudStyle.label(g, s, x, y, textShadow.on());
    }

    @Override
    protected void saveExtra(JsonObject o) {
        o.addProperty("x", fx);
        o.addProperty("y", fy);
    }

    @Override
    protected void loadExtra(JsonObject o) {
        // Missing keys keep the current position.
        if (o.has("x")) fx = o.get("x").getAsFloat();
        if (o.has("y")) fy = o.get("y").getAsFloat();
    }
}
