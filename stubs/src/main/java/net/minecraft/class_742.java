// Stand-in for Minecraft's class_742 (a player seen by the client).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 level, GameProfile profile) {
        super(level, profile);
    }
}
