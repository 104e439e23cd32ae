// Stand-in for Fabric API's ResourceManagerHelper: reload listeners per resource type.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new ConcurrentHashMap<>();

    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {}

    public static ResourceManagerHelper get(class_3264 type) { return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper()); }

    public synchronized void registerReloadListener(SimpleSynchronousResourceReloadListener listener) { listeners.add(listener); }

    /** Host: a reload of this resource type happened; every listener runs, in registration order. */
    public void reload(class_3300 manager) {
        List<SimpleSynchronousResourceReloadListener> snapshot;
        synchronized (this) { snapshot = List.copyOf(listeners); }
        for (SimpleSynchronousResourceReloadListener l : snapshot) l.method_14491(manager);
    }
}
