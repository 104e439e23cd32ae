// Stand-in for Minecraft's class_640 (a tab-list entry): profile, latency and skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    public int latency;
    /**
     * Stays the default unless set; Minecraft's loads it from the profile.
     */
    public class_8685 skin = class_8685.defaultSkin();

    public class_640(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    public GameProfile method_2966() { return profile; }

    public int method_2959() { return latency; }

    public class_8685 method_52810() { return skin; }
}
