/*
 * Keeps completed runs in accumulated and the start of the current run in started, so the shown
 * time is their sum while running.
 */
package dev.insomnia.module.hud;

import dev.insomnia.setting.KeySetting;
import dev.insomnia.ui.Icons;

import org.lwjgl.glfw.GLFW;

/** A little stopwatch: bind keys to start/stop and reset it. */
public class StopwatchHud extends TextHud {
    private final KeySetting toggle = add(new KeySetting("Start/Stop Key", "Start or pause.", GLFW.GLFW_KEY_KP_ADD));
    private final KeySetting reset = add(new KeySetting("Reset Key", "Reset to zero.", GLFW.GLFW_KEY_KP_SUBTRACT));
    private long started, accumulated;
    private boolean running;

    public StopwatchHud() { super("Stopwatch", "A stopwatch on your HUD. One key starts/stops, another resets.", Icons.TIMER, false, 0.995f, 0.10f); }

    @Override public void onTick() {
        if (mc.field_1755 != null) { toggle.pressed(); reset.pressed(); return; }
        if (toggle.pressed()) {
            // Stopping adds the finished run to accumulated; starting only stamps the time.
            if (running) accumulated += System.currentTimeMillis() - started;
            else started = System.currentTimeMillis();
            running = !running;
        }
        // Reset runs after toggle and also stops the timer, so pressing both in the same tick
        // leaves it stopped at zero.
        if (reset.pressed()) { running = false; accumulated = 0; }
    }

    @Override protected String label() { return "Timer"; }
    @Override protected String value(boolean editor) {
        long ms = accumulated + (running ? System.currentTimeMillis() - started : 0);
        // Shows minutes, seconds and tenths: 83450 ms → "1:23.4".
        return String.format("%d:%02d.%d", ms / 60000, (ms / 1000) % 60, (ms / 100) % 10);
    }
}
