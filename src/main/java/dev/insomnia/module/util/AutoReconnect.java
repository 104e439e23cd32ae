/*
 * Remembers the last server the client was on and adds a button to the disconnected screen that
 * reconnects to it. onTick keeps that server current. The screen-init hook reads it, optionally
 * arms a countdown, and registers a tick handler on that screen instance. The handler relabels the
 * button and connects once the deadline passes. reconnectAt is shared by the hook, its tick
 * handler and connect, and zero means no countdown is running.
 */
package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_419;
import net.minecraft.class_442;
import net.minecraft.class_639;
import net.minecraft.class_642;

/**
 * Adds a Reconnect button to the disconnected screen,
 * optionally reconnecting automatically after a delay.
 */
public class AutoReconnect extends dev.insomnia.core.Module {
    private final BoolSetting auto = add(new BoolSetting("Automatic", "Reconnect by itself after a countdown.", false));
    private final NumberSetting delay = (NumberSetting) add(new NumberSetting("Delay", "Seconds before reconnecting.", 5, 1, 60, 1, "s")).visibleWhen(auto::on);

    /**
     * Only overwritten with non-null values, so it still holds the previous server after a
     * disconnect; while it is null, before any connection, no button is added.
     */
    private class_642 last;
    private long reconnectAt;

    public AutoReconnect() {
        super("Auto Reconnect", "Reconnect button on the disconnected screen, optionally reconnecting automatically.",
                Category.UTILITY, Icons.SYNC, true);

        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            if (!enabled() || !(screen instanceof class_419) || last == null) return;
            class_642 target = last;
            reconnectAt = auto.on() ? System.currentTimeMillis() + (long) (delay.d() * 1000) : 0;

            class_4185 b = class_4185.method_46430(class_2561.method_43470("Reconnect to " + target.field_3752),
                            btn -> connect(target))
                    .method_46434(width / 2 - 100, height - 32, 200, 20).method_46431();
            Screens.getButtons(screen).add(b);

            ScreenEvents.afterTick(screen).register(s -> {
                if (reconnectAt <= 0) return;
                // Integer division rounds down, so the +1 makes the label count up a step: with
                // 4.2 s left it shows 5s, and with 0.3 s it shows 1s.
                long left = (reconnectAt - System.currentTimeMillis()) / 1000 + 1;
                b.method_25355(class_2561.method_43470("Reconnecting in " + left + "s (click to go now)"));
                if (System.currentTimeMillis() >= reconnectAt) {
                    reconnectAt = 0;
                    connect(target);
                }
            });
        });
    }

    private void connect(class_642 server) {
        // Clearing the deadline first stops a running countdown from firing a second connect after
        // a manual click.
        reconnectAt = 0;
        class_412.method_36877(new class_442(), mc, class_639.method_2950(server.field_3761), server, false, null);
    }

    @Override
    public void onTick() {
        if (mc.method_1558() != null) last = mc.method_1558();
    }
}
