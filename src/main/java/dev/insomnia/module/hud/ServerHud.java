/*
 * Shows the server address in field_3761 whenever mc.method_1558() is non-null; otherwise it shows
 * "Singleplayer" when mc.method_1542() is true, or else a fixed string.
 */
package dev.insomnia.module.hud;

import dev.insomnia.ui.Icons;

public class ServerHud extends TextHud {
    public ServerHud() { super("Server Address", "The server you're playing on.", Icons.DNS, false, 0.5f, 0.005f); }
    @Override protected String label() { return "IP"; }
    @Override protected String value(boolean editor) {
        if (mc.method_1558() != null) return mc.method_1558().field_3761;
        return mc.method_1542() ? "Singleplayer" : "play.example.net";
    }
}
