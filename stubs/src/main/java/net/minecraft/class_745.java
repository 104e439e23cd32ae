// Stand-in for Minecraft's class_745 (another player in the client's world).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_745 extends class_742 {
    public class_745(class_638 level, GameProfile profile) {
        super(level, profile);
    }
}
