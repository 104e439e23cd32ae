// Stand-in for Spotify Controller's SpotifyApi: the calls SpotifyBridge makes, changing the local playback state.
package com.tiji.spotify_controller.api;

import com.tiji.spotify_controller.Main;
import com.tiji.spotify_controller.PlaybackState;
import com.tiji.spotify_controller.util.InterpolatedTime;

import java.util.concurrent.ThreadLocalRandom;

public class SpotifyApi {
    public static synchronized void playPause(boolean play) {
        PlaybackState s = Main.playbackState;
        s.progressMs = new InterpolatedTime(s.progressMs.getInterpolatedTime(), s.durationMs, play);
        s.isPlaying = play;
    }

    public static synchronized void nextTrack() {
        int n = Main.SONGS.length, i = index();
        select(Main.playbackState.shuffle ? (i + 1 + ThreadLocalRandom.current().nextInt(n - 1)) % n : (i + 1) % n);
    }

    public static synchronized void previousTrack() {
        PlaybackState s = Main.playbackState;
        // Like the real app: past 3 s "previous" restarts the song.
        if (s.progressMs.getInterpolatedTime() > 3000) setPlaybackLoc(0);
        else select((index() + Main.SONGS.length - 1) % Main.SONGS.length);
    }

    public static synchronized void setShuffle(boolean on) {
        Main.playbackState.shuffle = on;
    }

    public static synchronized void setRepeat(String mode) {
        Main.playbackState.repeat = mode;
    }

    public static synchronized void toggleLikeSong(String id, boolean like) {
        for (SongData d : Main.SONGS) if (d.Id.equals(id)) d.liked = like;
        Main.playbackState.isLiked = Main.currentlyPlaying.liked;
    }

    public static synchronized void setPlaybackLoc(int ms) {
        PlaybackState s = Main.playbackState;
        s.progressMs = new InterpolatedTime(Math.max(0, Math.min(ms, s.durationMs)), s.durationMs, s.isPlaying);
    }

    private static int index() {
        for (int i = 0; i < Main.SONGS.length; i++) if (Main.SONGS[i] == Main.currentlyPlaying) return i;
        return 0;
    }

    private static void select(int i) {
        SongData d = Main.SONGS[i];
        PlaybackState s = Main.playbackState;
        Main.currentlyPlaying = d;
        s.durationMs = d.durationMs;
        s.isLiked = d.liked;
        s.progressMs = new InterpolatedTime(0, d.durationMs, s.isPlaying);
    }
}
