// Stand-in for Fabric API's ScreenEvents: AFTER_INIT plus per-screen after-render/after-tick events.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    private ScreenEvents() {}

    private static final Map<class_437, Event<AfterRender>> RENDER = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<class_437, Event<AfterTick>> TICK = Collections.synchronizedMap(new WeakHashMap<>());

    /** Fired by the client's set-screen right after the screen's init. */
    public static final Event<AfterInit> AFTER_INIT = new Event<>(AfterInit.class, ls -> (client, screen, w, h) -> {
        // A screen's own events start empty on each init, so listeners registering them here
        // don't pile up when the same screen is shown again.
        RENDER.remove(screen);
        TICK.remove(screen);
        for (AfterInit l : ls) l.afterInit(client, screen, w, h);
    });

    /** The host invokes this after drawing the open screen. */
    public static Event<AfterRender> afterRender(class_437 screen) {
        return RENDER.computeIfAbsent(screen, s -> new Event<>(AfterRender.class, ls -> (sc, g, mx, my, delta) -> {
            for (AfterRender l : ls) l.afterRender(sc, g, mx, my, delta);
        }));
    }

    /** The host invokes this after ticking the open screen. */
    public static Event<AfterTick> afterTick(class_437 screen) {
        return TICK.computeIfAbsent(screen, s -> new Event<>(AfterTick.class, ls -> sc -> {
            for (AfterTick l : ls) l.afterTick(sc);
        }));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface AfterTick {
        void afterTick(class_437 screen);
    }
}
