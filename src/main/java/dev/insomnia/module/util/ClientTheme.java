/*
 * Declares the client's look and feel as settings and exposes static getters that UI code can call
 * at any time. Each getter goes through the single INSTANCE and returns a fixed fallback when the
 * module has not been constructed yet. Callers can therefore query the theme before startup
 * finishes. Header settings are added between groups so the settings fall into sections.
 */
package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.HeaderSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

/** Client-wide appearance settings: accent color, style, fonts, animations, sounds and menus. */
public class ClientTheme extends dev.insomnia.core.Module {
    /**
     * Assigned in the constructor before any setting is added; every static getter falls back to a
     * default while it is null.
     */
    public static ClientTheme INSTANCE;
    public final ModeSetting preset;
    public final ColorSetting custom;
    public final BoolSetting font;
    public final NumberSetting anim;
    public final NumberSetting volume;
    public final BoolSetting notifications;
    public final BoolSetting blur;
    public final BoolSetting particles;
    /**
     * blur, particles, startupSound, columns, titleScreen, pauseScreen, scary and inGameWebs have
     * no static getter here; callers read these public fields through INSTANCE.
     */
    public final BoolSetting titleScreen;
    public final BoolSetting pauseScreen;
    public final BoolSetting startupSound;
    public final NumberSetting columns;
    public final ModeSetting corners;
    public final BoolSetting scanlines;
    public final BoolSetting brackets;
    public final BoolSetting scary;
    public final BoolSetting inGameWebs;
    public final BoolSetting mouseFx;
    public final BoolSetting parallax;

    public ClientTheme() {
        super("Client Theme", "Accent color, fonts, animations, sounds and menus of the whole client.", Category.CLIENT, Icons.PALETTE, true);
        INSTANCE = this;

        // Uses the inherited alwaysOn flag so this module is treated as always enabled.
        alwaysOn = true; // the client's core settings stay on

        // ── Colors ──
        add(new HeaderSetting("Colors"));
        preset = add(new ModeSetting("Accent", "Accent color used across every menu.",
                "Blood", "Blood", "Ember", "Crimson", "Violet", "Ocean", "Emerald", "Amber", "Rose", "Ice", "Mono", "Custom"));
        // Shown only while Accent is set to Custom, and read only by accentColor in that case.
        custom = (ColorSetting) add(new ColorSetting("Custom Accent", "Your own accent color.", 0xFFE5383B)).visibleWhen(() -> preset.is("Custom"));

        // ── Style ──
        add(new HeaderSetting("Style"));
        corners = add(new ModeSetting("Corner Style", "Sharp edges, small bevels or soft rounded corners.", "Chamfered", "Chamfered", "Sharp", "Beveled", "Soft"));
        scanlines = add(new BoolSetting("Scanlines", "Subtle CRT scanlines and grain on panels.", true));
        brackets = add(new BoolSetting("Corner Brackets", "Accent brackets on panel corners.", true));
        mouseFx = add(new BoolSetting("Mouse Effects", "Spotlight, sparks and click ripples that follow your cursor in menus.", true));
        parallax = add(new BoolSetting("Parallax", "Menu backgrounds shift with your mouse.", true));

        // ── Interface ──
        add(new HeaderSetting("Interface"));
        font = add(new BoolSetting("Custom Font", "Use the smooth Inter font in menus and HUD. Off = Minecraft font.", true));
        columns = add(new NumberSetting("Menu Columns", "Max cards per row in the mod menu.", 4, 2, 6, 1));
        blur = add(new BoolSetting("Blur Background", "Blur the game behind INSOMN1A menus.", true));
        particles = add(new BoolSetting("Menu Particles", "Floating particles behind menus.", true));
        notifications = add(new BoolSetting("Notifications", "Toasts in the corner (module toggles, songs, warnings).", true));
        // The top of this range drives animSpeed: any value of 2.95 or more is returned as 1000,
        // which makes animations effectively instant.
        anim = add(new NumberSetting("Animation Speed", "Speed of every animation. Max = instant.", 1.0, 0.3, 3.0, 0.1, "x"));

        // ── Sound ──
        add(new HeaderSetting("Sound"));
        // soundVolume returns this value directly, within the setting's range of 0 to 1 in 0.05
        // steps.
        volume = add(new NumberSetting("UI Volume", "Volume of INSOMN1A's custom interface sounds.", 0.8, 0.0, 1.0, 0.05));
        startupSound = add(new BoolSetting("Startup Sound", "Play a chime when the title screen first appears.", true));

        // ── Menus ──
        add(new HeaderSetting("Menus"));
        scary = add(new BoolSetting("Haunted Menus", "Lightning, eyes in the dark and logo glitches on the title screen.", true));
        inGameWebs = add(new BoolSetting("In-Game Cobwebs", "Swaying cobwebs in the corners of the pause menu.", true));
        titleScreen = add(new BoolSetting("Custom Title Screen", "Replace the main menu with the INSOMN1A title screen.", true));
        pauseScreen = add(new BoolSetting("Custom Pause Menu", "Replace the Esc menu with the INSOMN1A pause menu.", true));
    }

    /** Accent color as ARGB. */
    public static int accentColor() {
        // The fallback before construction equals the Crimson entry and the custom default, not
        // the Blood value used for the default preset.
        if (INSTANCE == null) return 0xFFE5383B;
        return switch (INSTANCE.preset.get()) {
            case "Ember" -> 0xFFF5761A;
            case "Crimson" -> 0xFFE5383B;
            case "Violet" -> 0xFF8B5CF6;
            case "Ocean" -> 0xFF3B82F6;
            case "Emerald" -> 0xFF10B981;
            case "Amber" -> 0xFFF59E0B;
            case "Rose" -> 0xFFF43F5E;
            case "Ice" -> 0xFF67E8F9;
            case "Mono" -> 0xFFD4D4D8;
            // ORs in a full alpha byte so the custom color always draws opaque; e.g. 0x40E5383B
            // becomes 0xFFE5383B.
            case "Custom" -> 0xFF000000 | INSTANCE.custom.color();
            // Blood, the default preset, lands here, as does any name not listed above.
            default -> 0xFFC8102E;
        }; // Blood
    }

    /**
     * With no instance this reports Sharp, so chamfered() is false then, even though the setting's
     * default is Chamfered.
     */
    public static String cornerStyle() { return INSTANCE == null ? "Sharp" : INSTANCE.corners.get(); }
    public static boolean chamfered() { return cornerStyle().equals("Chamfered"); }
    /**
     * These boolean getters return true when there is no instance, which matches each setting's
     * own default of true.
     */
    public static boolean parallax() { return INSTANCE == null || INSTANCE.parallax.on(); }
    public static boolean scanlines() { return INSTANCE == null || INSTANCE.scanlines.on(); }
    public static boolean brackets() { return INSTANCE == null || INSTANCE.brackets.on(); }
    public static boolean customFont() { return INSTANCE == null || INSTANCE.font.on(); }

    /** Global animation speed multiplier (1 = normal, higher = snappier). */
    public static float animSpeed() { return INSTANCE == null ? 1f : (INSTANCE.anim.f() >= 2.95f ? 1000f : INSTANCE.anim.f()); }
    /**
     * Falls back to 0.8, the same as the UI Volume default.
     */
    public static float soundVolume() { return INSTANCE == null ? 0.8f : INSTANCE.volume.f(); }
    /**
     * Returns true without an instance, like the Notifications setting default.
     */
    public static boolean notificationsEnabled() { return INSTANCE == null || INSTANCE.notifications.on(); }
}
