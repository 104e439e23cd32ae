// Stand-in for Spotify Controller's ImageWithColor: a cover texture id and its dominant colour.
package com.tiji.spotify_controller.util;

import net.minecraft.class_2960;

public class ImageWithColor {
    public final int color;
    private final class_2960 image;

    public ImageWithColor(String path, int color) {
        this.image = class_2960.method_60655("spotify_controller", path);
        this.color = color;
    }

    public class_2960 getImage() {
        return image;
    }
}
