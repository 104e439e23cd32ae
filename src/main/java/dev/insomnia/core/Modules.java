/*
 * Static registry: register appends every module to ALL and each HudModule to HUD as well, both in
 * registration order. all and hud return read-only views of the live lists. byId and get scan
 * linearly and return the first match, or null if none matches.
 */
package dev.insomnia.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Central module registry, kept in registration order. */
public final class Modules {
    private Modules() {}

    private static final List<Module> ALL = new ArrayList<>();
    private static final List<HudModule> HUD = new ArrayList<>();

    public static <T extends Module> T register(T m) {
        ALL.add(m);
        if (m instanceof HudModule h) HUD.add(h);
        return m;
    }

    public static List<Module> all() {
        return Collections.unmodifiableList(ALL);
    }

    public static List<HudModule> hud() {
        return Collections.unmodifiableList(HUD);
    }

    public static Module byId(String id) {
        for (Module m : ALL) if (m.id.equals(id)) return m;
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Module> T get(Class<T> c) {
        for (Module m : ALL) if (c.isInstance(m)) return (T) m;
        return null;
    }
}
