/*
 * Shows the latency from the player list entry for the local player's UUID, in milliseconds.
 */
package dev.insomnia.module.hud;

import dev.insomnia.ui.Icons;

import net.minecraft.class_640;

public class PingHud extends TextHud {
    public PingHud() { super("Ping", "Your latency to the server.", Icons.WIFI, true, 0.005f, 0.4f); }
    @Override protected String label() { return "Ping"; }
    @Override protected String value(boolean e) {
        // With no connection, no player or no entry, it shows 0 ms instead.
        if (mc.method_1562() == null || mc.field_1724 == null) return "0 ms";
        class_640 info = mc.method_1562().method_2871(mc.field_1724.method_5667());
        return (info == null ? 0 : info.method_2959()) + " ms";
    }
}
