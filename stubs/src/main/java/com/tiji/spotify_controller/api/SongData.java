// Stand-in for Spotify Controller's SongData: the fields SpotifyBridge reads.
package com.tiji.spotify_controller.api;

import com.tiji.spotify_controller.util.ImageWithColor;

public class SongData {
    public final String Id, raw_title, artist, album;
    public final ImageWithColor coverImage;
    public final long durationMs;
    // Liked songs are remembered per song, like a library.
    public volatile boolean liked;

    public SongData(String id, String title, String artist, String album, ImageWithColor cover, long durationMs) {
        this.Id = id;
        this.raw_title = title;
        this.artist = artist;
        this.album = album;
        this.coverImage = cover;
        this.durationMs = durationMs;
    }
}
