package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.KeySetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

/** Smooth zoom that transitions between vanilla FOV and a zoomed FOV.
 *  Hold mode zooms whenever the key is held; Toggle mode latches until the key
 *  is pressed again. The scroll wheel adjusts the zoom live. */
public class Zoom extends dev.insomnia.core.Module {
    public static Zoom INSTANCE;

    public final KeySetting key;
    public final ModeSetting mode;
    public final NumberSetting factor;
    public final NumberSetting speed;
    public final NumberSetting sensitivity;
    public final BoolSetting scroll;
    public final BoolSetting smoothCamera;
    public final BoolSetting hideHand;
    public final BoolSetting overlay;

    private boolean toggled;
    /** The game's smooth-camera option as it was before Cinematic Camera took over. */
    private Boolean savedSmooth;
    /**
     * Multiplies factor; onScroll keeps it within 0.3..6, and onTick resets it to 1 whenever zoom
     * is inactive.
     */
    private float extra = 1f;            // scroll-driven multiplier
    private final dev.insomnia.ui.Anim.Smooth current = new dev.insomnia.ui.Anim.Smooth(1f, 12f);
    private final dev.insomnia.ui.Anim.Clock clock = new dev.insomnia.ui.Anim.Clock();

    public Zoom() {
        super("Zoom", "Smooth zoom with scroll-to-adjust, like Lunar Client.", Category.VISUAL, Icons.ZOOM, true);
        INSTANCE = this;
        key = add(new KeySetting("Zoom Key", "Key to zoom.", org.lwjgl.glfw.GLFW.GLFW_KEY_C));
        mode = add(new ModeSetting("Mode", "Hold the key or press to toggle.", "Hold", "Hold", "Toggle"));
        factor = add(new NumberSetting("Zoom Amount", "How far to zoom in.", 4.0, 1.5, 15.0, 0.5, "x"));
        speed = add(new NumberSetting("Transition Speed", "Speed of the zoom animation.", 1.0, 0.2, 3.0, 0.1, "x"));
        scroll = add(new BoolSetting("Scroll To Adjust", "Use the mouse wheel to zoom further while zooming.", true));
        sensitivity = add(new NumberSetting("Zoomed Sensitivity",
                "Mouse sensitivity while zoomed (relative).", 0.5, 0.1, 1.0, 0.05, "x"));
        smoothCamera = add(new BoolSetting("Cinematic Camera", "Smooth camera movement while zoomed.", false));
        hideHand = add(new BoolSetting("Hide Hand", "Hide your hand while zoomed.", true));
        overlay = add(new BoolSetting("Zoom Vignette", "Darken the screen edges while zoomed, like a scope.", false));

        // Dark edge vignette that fades in with the zoom.
        HudElementRegistry.addFirst(
                net.minecraft.class_2960.method_60655("insomnia", "zoom_vignette"),
                (gfx, delta) -> {
                    // Nothing is drawn until current drops below 0.98, close to the vanilla FOV.
                    if (!overlay.on() || current.value > 0.98f) return;
                    // Full strength is reached at current 0.6. For example, current 0.8 gives
                    // min(1, 0.5) * 0.75 = 0.375 alpha.
                    float strength = Math.min(1f, (1f - current.value) * 2.5f) * 0.75f;
                    int dark = Theme.withAlpha(0xFF000000, strength);
                    int w = gfx.method_51421(), h = gfx.method_51443();
                    // The side bands each span a fifth of the width, and the top and bottom bands
                    // a quarter of the height.
                    int band = w / 5;
                    gfx.method_25296(0, 0, w, h / 4, dark, 0);
                    gfx.method_25296(0, h - h / 4, w, h, 0, dark);
                    dev.insomnia.ui.Draw.hGradient(gfx, 0, 0, band, h, dark, 0);
                    dev.insomnia.ui.Draw.hGradient(gfx, w - band, 0, band, h, 0, dark);
                });
    }

    @Override
    public void onTick() {
        // pressed() runs before the mc.field_1755 check, so in Toggle mode the edge is consumed
        // every tick even when no flip happens.
        if (mode.is("Toggle") && key.pressed() && mc.field_1755 == null) toggled = !toggled;
        // Dropping the scroll adjustment means each new zoom starts at the base factor.
        if (!active()) extra = 1f;
        // Cinematic Camera turns the game's smooth camera on while zoomed and restores it after.
        boolean cinematic = active() && smoothCamera.on();
        if (cinematic && savedSmooth == null) { savedSmooth = mc.field_1690.field_1914; mc.field_1690.field_1914 = true; }
        else if (!cinematic) restoreSmooth();
    }

    @Override
    protected void onDisable() { restoreSmooth(); }

    private void restoreSmooth() {
        if (savedSmooth != null) { mc.field_1690.field_1914 = savedSmooth; savedSmooth = null; }
    }

    private boolean wantsZoom() {
        if (!enabled() || mc.field_1724 == null) return false;
        // In Toggle mode the latch holds regardless of mc.field_1755; only the flip in onTick
        // checks it.
        if (mode.is("Toggle")) return toggled;
        return mc.field_1755 == null && key.isDown();
    }

    public static boolean active() { return INSTANCE != null && INSTANCE.wantsZoom(); }

    /** True while zoomed with Hide Hand on; the hand mixin then skips drawing the hand. */
    public static boolean hidesHand() { return active() && INSTANCE.hideHand.on(); }

    /** The factor to multiply the rendered FOV by: <1 zooms in, 1 = vanilla. */
    public static float fovMultiplier() {
        if (INSTANCE == null) return 1f;
        Zoom z = INSTANCE;
        // Each call consumes the elapsed time, so extra calls per frame shorten dt.
        float dt = z.clock.tick();
        // For example, factor 4 with extra 1.5 targets 1/6, about 0.167.
        float target = z.wantsZoom() ? 1f / (z.factor.f() * z.extra) : 1f;
        // Exponential approach towards the target.
        float k = 1f - (float) Math.exp(-dt * 14.0f * z.speed.f() * dev.insomnia.ui.Anim.speed());
        z.current.value += (target - z.current.value) * k;
        // Snapping ends the otherwise endless shrinking steps once within 0.0005.
        if (Math.abs(target - z.current.value) < 0.0005f) z.current.value = target;
        return z.current.value;
    }

    /** Returns true if the wheel event was consumed for zoom. */
    public static boolean onScroll(double dir) {
        if (!active() || !INSTANCE.scroll.on()) return false;
        // 0.86956525 is 1/1.15, so one notch up and one notch down cancel out.
        INSTANCE.extra = Math.max(0.3f, Math.min(6f, INSTANCE.extra * (dir > 0 ? 1.15f : 0.86956525f)));
        return true;
    }

    /** Mouse sensitivity scale while zoomed (1.0 otherwise). */
    public static double sensitivityScale() {
        if (!active()) return 1.0;
        // Sensitivity is divided by the square root of the total zoom. For example, 0.5 / sqrt(4 *
        // 1) = 0.25.
        return INSTANCE.sensitivity.d() / Math.sqrt(INSTANCE.factor.d() * INSTANCE.extra);
    }
}
