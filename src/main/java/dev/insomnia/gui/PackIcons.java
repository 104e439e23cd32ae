package dev.insomnia.gui;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Turns pack icon images into small textures so pack list rows can show them. Decoding happens
 * off the render thread; the texture registration is deferred to the next render-thread access.
 * Failures are cached and never retried.
 */
public final class PackIcons {

    /**
     * READY is only touched on the render thread. The other maps are concurrent because loader
     * threads write them.
     */
    private static final Map<String, class_2960> READY = new HashMap<>();
    private static final Map<String, class_1011> PENDING = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> FAILED = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> LOADING = new ConcurrentHashMap<>();
    private static int counter;

    private PackIcons() {}

    /**
     * The icon for {@code key}, or null while it is still loading (or forever, if it has none). Render thread only.
     */
    public static class_2960 get(String key, Supplier<InputStream> source) {
        class_2960 id = READY.get(key);
        if (id != null) return id;
        class_1011 img = PENDING.remove(key);
        if (img != null) {
            // The counter only increments, so each registered texture gets a distinct id.
            id = class_2960.method_60655("insomnia", "packicon/" + counter++);
            class_310.method_1551().method_1531().method_4616(id, new class_1043(() -> "insomnia pack icon", img));
            READY.put(key, id);
            return id;
        }
        // putIfAbsent lets exactly one loader start per key. LOADING is never cleared, so each key
        // is attempted at most once.
        if (!FAILED.containsKey(key) && LOADING.putIfAbsent(key, true) == null) {
            Thread.ofVirtual().start(() -> {
                try (InputStream in = source.get()) {
                    if (in == null) {
                        FAILED.put(key, true);
                        return;
                    }
                    PENDING.put(key, class_1011.method_4309(in));
                } catch (Throwable t) {
                    FAILED.put(key, true);
                }
            });
        }
        return null;
    }
}
