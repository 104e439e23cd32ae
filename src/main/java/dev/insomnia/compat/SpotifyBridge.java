/*
 * Reads the current track and playback state from the controller mod and sends playback commands
 * to it, all through reflection. init() resolves every class, field and method once and records
 * the outcome in shared static flags. Each public entry point calls it first and returns a neutral
 * value (null, false, or true for notSetup) when it fails. now() builds an immutable snapshot, and
 * the toggle methods read that snapshot to choose the value they send. call() runs each command
 * off the calling thread.
 */
package dev.insomnia.compat;

import dev.insomnia.Insomnia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

/**
 * Reflection-only bridge to the Spotify Controller mod. Lookup happens once; if the
 * mod is missing or its API does not match, every entry point degrades to
 * "not available" instead of failing, so the widget just disappears.
 */
public final class SpotifyBridge {
    /**
     * tried marks that the lookup has run and ok that it succeeded; after the first init() the
     * result is reused, so a failed lookup is never retried for the rest of the session.
     */
    private static boolean tried, ok;

    /**
     * The three handles declared first are static fields read with get(null); the song and state
     * handles are read from the objects those statics hold.
     */
    private static Field currentlyPlaying, playbackState, isPremium,
            fTitle, fArtist, fAlbum, fCover, fId, fPlaying, fProgress, fDuration,
            fShuffle, fRepeat, fLiked;
    private static Method mInterp, mGetImage, mPlayPause, mNext,
            mPrev, mShuffle, mRepeat, mLike, mSeek, mNotSetup;
    private static Field fColor;

    private SpotifyBridge() {}

    public static boolean installed() {
        return FabricLoader.getInstance().isModLoaded("spotify_controller");
    }

    /**
     * Returns the cached outcome after the first call. Any missing class, field or method throws
     * inside the try and leaves ok false, so every handle is treated as unusable even if some were
     * already assigned.
     */
    private static boolean init() {
        if (tried) return ok;
        tried = true;
        if (!installed()) return false;
        try {
            Class<?> main = Class.forName("com.tiji.spotify_controller.Main");
            Class<?> song = Class.forName("com.tiji.spotify_controller.api.SongData");
            Class<?> state = Class.forName("com.tiji.spotify_controller.PlaybackState");
            Class<?> interp = Class.forName("com.tiji.spotify_controller.util.InterpolatedTime");
            Class<?> img = Class.forName("com.tiji.spotify_controller.util.ImageWithColor");
            Class<?> api = Class.forName("com.tiji.spotify_controller.api.SpotifyApi");
            currentlyPlaying = main.getField("currentlyPlaying");
            playbackState = main.getField("playbackState");
            isPremium = main.getField("isPremium");
            mNotSetup = main.getMethod("isNotSetup");
            fTitle = song.getField("raw_title");
            fArtist = song.getField("artist");
            fAlbum = song.getField("album");
            fCover = song.getField("coverImage");
            fId = song.getField("Id");
            fPlaying = state.getField("isPlaying");
            fProgress = state.getField("progressMs");
            fDuration = state.getField("durationMs");
            fShuffle = state.getField("shuffle");
            fRepeat = state.getField("repeat");
            fLiked = state.getField("isLiked");
            mInterp = interp.getMethod("getInterpolatedTime");
            mGetImage = img.getMethod("getImage");
            fColor = img.getField("color");
            mPlayPause = api.getMethod("playPause", boolean.class);
            mNext = api.getMethod("nextTrack");
            mPrev = api.getMethod("previousTrack");
            mShuffle = api.getMethod("setShuffle", boolean.class);
            mRepeat = api.getMethod("setRepeat", String.class);
            mLike = api.getMethod("toggleLikeSong", String.class, boolean.class);
            mSeek = api.getMethod("setPlaybackLoc", int.class);
            // ok is set only after the last lookup has succeeded.
            ok = true;
        } catch (Throwable t) {
            Insomnia.LOG.warn("Spotify Controller found but its API changed; Spotify widget disabled", t);
        }
        return ok;
    }

    /** Snapshot of the current track; null when nothing is playing or the bridge is unavailable. */
    public record Now(String title, String artist, String album, class_2960 cover,
                      int color, boolean playing, long progress, long duration,
                      boolean shuffle, String repeat, boolean liked, String id) {}

    /**
     * Returns null when setup is incomplete, when either static object is null, when the title is
     * null or empty, or when any reflective step throws.
     */
    public static Now now() {
        if (!init()) return null;
        try {
            if ((boolean) mNotSetup.invoke(null)) return null;
            Object s = currentlyPlaying.get(null);
            Object st = playbackState.get(null);
            if (s == null || st == null) return null;
            String title = (String) fTitle.get(s);
            if (title == null || title.isEmpty()) return null;
            Object cover = fCover.get(s);
            // With no cover object the texture is null and a fixed default colour is used instead.
            class_2960 tex = cover == null ? null : (class_2960) mGetImage.invoke(cover);
            // ORing with 0xFF000000 forces the top byte to 0xFF, so a stored 0x336699 becomes
            // 0xFF336699.
            int color = cover == null ? 0xFF1DB954 : (fColor.getInt(cover) | 0xFF000000);
            Object prog = fProgress.get(st);
            // Progress comes from the interpolated-time object rather than a raw number; a null
            // object reads as 0.
            long p = prog == null ? 0L : (long) mInterp.invoke(prog);
            return new Now(title, (String) fArtist.get(s), (String) fAlbum.get(s),
                    tex, color, fPlaying.getBoolean(st), p, fDuration.getLong(st),
                    fShuffle.getBoolean(st), (String) fRepeat.get(st),
                    fLiked.getBoolean(st), (String) fId.get(s));
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reports true both when the mod says setup is incomplete and when the bridge is unavailable
     * or the call throws, so callers treat these cases alike.
     */
    public static boolean notSetup() {
        if (!init()) return true;
        try { return (boolean) mNotSetup.invoke(null); } catch (Throwable t) { return true; }
    }

    /**
     * Each command runs on a new virtual thread, so the caller never waits on the mod. A failure
     * is only logged at debug level and returns nothing to the caller. Reflection unboxes the
     * boxed arguments to the primitive parameter types.
     */
    private static void call(Method m, Object... args) {
        if (!init()) return;
        Thread.ofVirtual().start(() -> {
            try { m.invoke(null, args); } catch (Throwable t) {
                Insomnia.LOG.debug("Spotify call failed", t);
            }
        });
    }

    /**
     * Sends true when there is no snapshot or playback is paused, and false while playing.
     */
    public static void togglePlay() {
        Now n = now();
        call(mPlayPause, n == null || !n.playing());
    }
    public static void next() { call(mNext); }
    public static void previous() { call(mPrev); }
    /**
     * Shuffle and like do nothing without a snapshot, because the new value is the inverse of the
     * current one and like also needs the track id.
     */
    public static void shuffle() {
        Now n = now();
        if (n != null) call(mShuffle, !n.shuffle());
    }
    public static void like() {
        Now n = now();
        if (n != null) call(mLike, n.id(), !n.liked());
    }
    public static void seek(int ms) { call(mSeek, ms); }
    /**
     * Cycles off to context, context to track, and track to off. A null repeat counts as off, and
     * any unrecognised value goes to off. For example, "context" sends "track".
     */
    public static void cycleRepeat() {
        Now n = now();
        if (n == null) return;
        String next = switch (n.repeat() == null ? "off" : n.repeat()) {
            case "off" -> "context";
            case "context" -> "track";
            default -> "off";
        };
        call(mRepeat, next);
    }
    /**
     * Returns false when the bridge is unavailable or the read throws.
     */
    public static boolean premium() {
        if (!init()) return false;
        try { return isPremium.getBoolean(null); } catch (Throwable t) { return false; }
    }
}
