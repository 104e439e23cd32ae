// Stand-in for Spotify Controller's PlaybackState: the fields SpotifyBridge reads.
package com.tiji.spotify_controller;

import com.tiji.spotify_controller.util.InterpolatedTime;

public class PlaybackState {
    public volatile boolean isPlaying;
    public volatile InterpolatedTime progressMs;
    public volatile long durationMs;
    public volatile boolean shuffle;
    public volatile String repeat = "off";
    public volatile boolean isLiked;

    public PlaybackState(long durationMs) {
        this.durationMs = durationMs;
        progressMs = new InterpolatedTime(0, durationMs, false);
    }
}
