// Stand-in for Spotify Controller's InterpolatedTime: a playback position that runs on while playing.
package com.tiji.spotify_controller.util;

public class InterpolatedTime {
    private final long baseMs, limitMs, at = System.currentTimeMillis();
    private final boolean running;

    public InterpolatedTime(long baseMs, long limitMs, boolean running) {
        this.baseMs = baseMs;
        this.limitMs = limitMs;
        this.running = running;
    }

    public long getInterpolatedTime() {
        return running ? Math.min(limitMs, baseMs + System.currentTimeMillis() - at) : baseMs;
    }
}
