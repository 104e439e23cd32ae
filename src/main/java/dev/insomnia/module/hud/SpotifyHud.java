/*
 * A now-playing widget driven by SpotifyBridge.now(). onTick sends media keybinds to the bridge
 * only while mc.field_1755 is null. It also detects a song change by comparing titles, which can
 * raise a toast and restart the title scroll. render picks colours from the theme and sizes from
 * the layout. It then draws the cover, the clipped or scrolling title, the artist, the smoothed
 * progress bar and the control icons, each step placed after the previous one. When nothing is
 * playing the widget is hidden, and the editor builds a placeholder track that carries a setup
 * hint.
 */
package dev.insomnia.module.hud;

import dev.insomnia.compat.SpotifyBridge;
import dev.insomnia.core.HudModule;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.KeySetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import net.minecraft.class_10799;
import net.minecraft.class_332;

/** Now-playing HUD for the Spotify Controller mod, with album art, layouts, controls and media keybinds. */
public class SpotifyHud extends HudModule {
    private final ModeSetting theme = add(new ModeSetting("Theme", "Widget style.",
            "Album Color", "Album Color", "Glass", "Dark", "Accent", "Minimal"));
    private final ModeSetting layout = add(new ModeSetting("Layout", "Widget layout.",
            "Wide", "Wide", "Compact", "Cover Only"));
    private final NumberSetting widgetWidth = (NumberSetting) add(new NumberSetting("Width", "Widget width.", 170, 110, 300, 5, "px"))
            .visibleWhen(() -> !layout.is("Cover Only"));
    private final BoolSetting cover = add(new BoolSetting("Album Cover", "Show the album art.", true));
    private final BoolSetting albumGlow = add(new BoolSetting("Album Glow", "Glow in the album's color.", true));
    private final BoolSetting progress = add(new BoolSetting("Progress Bar", "Song progress and time.", true));
    private final BoolSetting controls = add(new BoolSetting("Control Icons", "Show prev / play / next icons.", true));
    private final NumberSetting marqueeSpeed = add(new NumberSetting("Scroll Speed", "Speed long titles scroll.", 25, 0, 80, 5));
    private final BoolSetting toast = add(new BoolSetting("Song Toast", "Toast when the song changes.", true));

    private final KeySetting playKey = add(new KeySetting("Play/Pause Key", "Toggle playback.", -1));
    private final KeySetting nextKey = add(new KeySetting("Next Key", "Skip to next track.", -1));
    private final KeySetting prevKey = add(new KeySetting("Previous Key", "Previous track.", -1));
    private final KeySetting likeKey = add(new KeySetting("Like Key", "Like / unlike the song.", -1));
    private final KeySetting shuffleKey = add(new KeySetting("Shuffle Key", "Toggle shuffle.", -1));

    /**
     * Starting empty means the first song seen after load sets lastSong silently and does not
     * raise a toast.
     */
    private String lastSong = "";
    /**
     * Gives the per-frame dt that drives the marquee and the progress smoothing.
     */
    private final Anim.Clock clock = new Anim.Clock();
    /**
     * Title scroll offset in pixels; it grows by dt × speed and restarts at 0 on each new song.
     */
    private float marquee;
    /**
     * Smoothed progress fraction from 0 to 1, eased toward the real value at rate 6.
     */
    private final Anim.Smooth prog = new Anim.Smooth(0, 6f);

    public SpotifyHud() {
        super("Spotify Controller", "Now-playing widget with album art, progress, controls and media keybinds. Needs the Spotify Controller mod.",
                Icons.MUSIC, true, 0.005f, 0.12f);
        isNew = true;
        background.set(true);
    }

    @Override public void onTick() {
        if (mc.field_1755 == null) {
            if (playKey.pressed()) SpotifyBridge.togglePlay();
            if (nextKey.pressed()) SpotifyBridge.next();
            if (prevKey.pressed()) SpotifyBridge.previous();
            if (likeKey.pressed()) SpotifyBridge.like();
            if (shuffleKey.pressed()) SpotifyBridge.shuffle();
        }
        SpotifyBridge.Now n = SpotifyBridge.now();
        // Tracks are told apart only by title, so two songs in a row with the same title count as
        // one. A null track leaves lastSong untouched.
        if (n != null && !n.title().equals(lastSong)) {
            if (!lastSong.isEmpty() && toast.on())
                Notifications.push(n.title(), n.artist(), Icons.MUSIC, n.color(), 3000);
            lastSong = n.title();
            marquee = 0;
        }
    }

    @Override public boolean shouldRender() { return SpotifyBridge.now() != null; }

    @Override
    public void render(class_332 graphics, float partialTick, boolean editor) {
        float dt = clock.tick();
        SpotifyBridge.Now n = SpotifyBridge.now();
        if (n == null) {
            if (!editor) return;
            // The placeholder's first text picks one of three setup or status messages. With 42000
            // of 180000 ms it previews a bar reading "0:42" and "3:00".
            n = new SpotifyBridge.Now(SpotifyBridge.installed()
                    ? (SpotifyBridge.notSetup() ? "Run /spotify setup" : "Nothing playing") : "Install Spotify Controller",
                    "INSOMN1A", "", null, 0xFF1DB954, false, 42000, 180000, false, "off", false, "");
        }
        int accent = theme.is("Accent") ? Theme.accent() : n.color();
        boolean coverOnly = layout.is("Cover Only");
        boolean compact = layout.is("Compact");
        // The cover is 24 px in Compact and 40 px otherwise; Cover Only shrinks the widget to cs +
        // 8, for example 48×48.
        int cs = compact ? 24 : 40;
        width = coverOnly ? cs + 8 : widgetWidth.i();
        height = coverOnly ? cs + 8 : (compact ? 32 : 50);

        // Minimal gives 0, which skips every background step below. The default theme blends the
        // dark base 35% toward the album colour, with its alpha forced to E0.
        int bg = switch (theme.get()) {
            case "Glass" -> 0x40FFFFFF;
            case "Dark" -> 0xE00C0D10;
            case "Minimal" -> 0x00000000;
            case "Accent" -> Theme.lerp(0xE00C0D10, Theme.accent(), 0.25f);
            default -> Theme.lerp(0xE00C0D10, 0xE0000000 | n.color(), 0.35f);
        };
        if (background.on() && bg != 0) {
            if (albumGlow.on()) Draw.shadow(graphics, 0, 0, width, height, 0, accent, 6, 0.7f);
            // Fills the panel from bg at one end to bg blended halfway toward near-opaque black at
            // the other.
            graphics.method_25296(0, 0, width, height, bg, Theme.lerp(bg, 0xF0000000, 0.5f));
            Draw.glowLine(graphics, 0, 0, width, accent);
        }
        int x = 4;
        if (cover.on() || coverOnly) {
            if (n.cover() != null) {
                graphics.method_25290(class_10799.field_56883, n.cover(), 4, 4, 0f, 0f, cs, cs, cs, cs);
            } else {
                graphics.method_25294(4, 4, 4 + cs, 4 + cs, 0xFF1A1C20);
                Txt.iconCentered(graphics, Icons.MUSIC, 4 + cs / 2f, 4 + cs / 2f, cs / 14f, accent);
            }
            // The text column starts past the cover: 4 + 40 + 6 = 50 in Wide. With no cover it
            // stays at 4.
            x = 4 + cs + 6;
        }
        if (coverOnly) return;

        // Width 170 with x=50 gives textW=116.
        int textW = width - x - 4;
        String title = n.title();
        int tw = HudStyle.width(title);
        // The title is drawn between this call over the text column and method_44380; the two
        // calls must stay paired around the title.
        graphics.method_44379(x, 0, x + textW, height);
        // The title scrolls only when it is wider than the column; a speed of 0 leaves it static.
        if (tw > textW && marqueeSpeed.i() > 0) {
            marquee += dt * marqueeSpeed.f();
            // Two copies sit one span apart, so a copy always follows the first. For example,
            // tw=150 gives span 180; marquee=200 gives off=20, putting the copies at x−20 and
            // x+160.
            float span = tw + 30;
            float off = marquee % span;
            text(graphics, title, Math.round(x - off), 5, textColor.color());
            text(graphics, title, Math.round(x - off + span), 5, textColor.color());
        } else {
            text(graphics, title, x, 5, textColor.color());
        }
        graphics.method_44380();

        // Compact has no room for the artist line, so it is left out.
        if (!compact)
            text(graphics, HudStyle.fit(n.artist(), textW), x, 16, Theme.MUTED);

        // The duration > 0 check prevents a division by zero. min(1) keeps the fill from passing
        // the end if progress runs past the duration.
        if (progress.on() && n.duration() > 0) {
            prog.to(Math.min(1f, (float) n.progress() / n.duration()), dt);
            int by = compact ? 19 : 30;
            graphics.method_25294(x, by, x + textW, by + 2, 0x40FFFFFF);
            graphics.method_25294(x, by, x + Math.round(textW * prog.value), by + 2, accent);
            // Compact shows the bar only. Wide adds elapsed time on the left and the right-aligned
            // duration below it.
            if (!compact) {
                text(graphics, time(n.progress()), x, by + 5, Theme.DIM);
                String d = time(n.duration());
                text(graphics, d, x + textW - HudStyle.width(d), by + 5, Theme.DIM);
            }
        }
        if (controls.on() && !compact) {
            // y=41 fits only the 50-px Wide height. The main icons sit at ±14 px and the liked and
            // shuffle markers at ±30 px.
            float cx = x + textW / 2f, cy = 41;
            Txt.iconCentered(graphics, Icons.PREV, cx - 14, cy, 1.0f, textColor.color());
            Txt.iconCentered(graphics, n.playing() ? Icons.PAUSE : Icons.PLAY, cx, cy, 1.2f, accent);
            Txt.iconCentered(graphics, Icons.NEXT, cx + 14, cy, 1.0f, textColor.color());
            if (n.liked()) Txt.iconCentered(graphics, Icons.FAVORITE, cx + 30, cy, 0.8f, 0xFF1DB954);
            if (n.shuffle()) Txt.iconCentered(graphics, Icons.SHUFFLE, cx - 30, cy, 0.8f, 0xFF1DB954);
        }
    }

    /**
     * Formats as minutes:seconds, with minutes not wrapped: 185000 ms → "3:05".
     */
    private static String time(long ms) {
        long s = ms / 1000;
        return (s / 60) + ":" + String.format("%02d", s % 60);
    }
}
