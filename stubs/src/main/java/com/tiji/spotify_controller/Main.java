// Stand-in for Spotify Controller's Main: the now-playing state SpotifyBridge reads (a small local playlist).
package com.tiji.spotify_controller;

import com.tiji.spotify_controller.api.SongData;
import com.tiji.spotify_controller.util.ImageWithColor;

public class Main {
    // The songs the stand-in "account" can play; next/previous move through them.
    public static final SongData[] SONGS = {
        new SongData("sc0", "Night Drive", "The Stand-ins", "Placeholder Roads", new ImageWithColor("cover/0", 0x3A6EA5), 184_000),
        new SongData("sc1", "Paper Lanterns", "Mock Orchestra", "Quiet Hours", new ImageWithColor("cover/1", 0xC0563B), 211_000),
        new SongData("sc2", "Loopback", "Localhost", "127", new ImageWithColor("cover/2", 0x5DAA68), 157_000),
    };

    public static volatile SongData currentlyPlaying = SONGS[0];
    public static volatile PlaybackState playbackState = new PlaybackState(SONGS[0].durationMs);
    // A paid account tier: the stand-in answers unpaid.
    public static boolean isPremium;

    public static boolean isNotSetup() {
        return false;
    }
}
