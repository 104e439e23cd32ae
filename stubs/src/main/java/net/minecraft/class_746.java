// Stand-in for Minecraft's class_746 (the local player): adds its connection and statistics.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public class_634 field_3944; // the connection, set by whoever puts the player in the world
    private final Stats stats = new Stats();

    /**
     * Minecraft's constructor also takes the client, statistics and recipe book.
     */
    public class_746(class_638 level, GameProfile profile, class_634 connection) {
        super(level, profile);
        this.field_3944 = connection;
    }

    public Stats method_3143() { return stats; }

    // The player's statistics (the stand-in keeps none; the statistics screen only shows them).
    public static final class Stats {
    }
}
