/*
 * Shows time elapsed since Trackers.SESSION_START, together with the session kill and death
 * counters from Trackers.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.Trackers;
import dev.insomnia.ui.Icons;

public class SessionHud extends TextHud {
    public SessionHud() { super("Session Stats", "Playtime, kills and deaths this session.", Icons.HOURGLASS, false, 0.005f, 0.705f); }
    @Override protected String label() { return "Session"; }
    @Override protected String value(boolean editor) {
        long s = (System.currentTimeMillis() - Trackers.SESSION_START) / 1000;
        // Hours are not wrapped and seconds are dropped: s=3725 formats as "1:02  K ..".
        return String.format("%d:%02d  K %d  D %d", s / 3600, (s / 60) % 60, Trackers.sessionKills, Trackers.sessionDeaths);
    }
}
