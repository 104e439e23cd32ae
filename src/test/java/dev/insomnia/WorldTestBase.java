/*
 * Boots one shared host per test class and gives the in-world module tests helpers that measure
 * what a module adds to a frame. boot starts the host in a temp directory, stores each frame's
 * world geometry through a Fabric render event, turns the HUD modules off and joins. The measuring
 * helpers compare frames with the module on and off.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.setting.Setting;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4597;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** What the in-world module tests share: a booted host in a world, with the HUD modules off. */
abstract class WorldTestBase {
    @TempDir static Path dir;
    static Host h;
    static class_310 mc;
    static class_4597 world; // the last frame's world geometry
    static final class_12249 QUADS = class_12249.method_76023(), LINES = class_12249.method_76015();

    @BeforeAll
    static void boot() {
        h = Host.start(dir, false);
        mc = h.mc;
        // Keeps only the latest frame's consumers; world stays null until the event first fires.
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(ctx -> world = ctx.consumers());
        Modules.hud().forEach(m -> m.setEnabled(false)); // HUD modules' fills would join the counts
        h.line("join");
    }

    static <M extends Module> M on(Class<M> c) {
        M m = Modules.get(c);
        // Goes through the toggle command, so a command that fails to enable the module fails the
        // assertion.
        if (!m.enabled()) h.line("/ins toggle " + m.id);
        assertTrue(m.enabled());
        return m;
    }

    @SuppressWarnings("unchecked")
    static void set(Module m, String name, Object v) {
        // An unknown name does nothing; the value's type is not checked here.
        for (Setting<?> s : m.settings) if (s.name.equals(name)) ((Setting<Object>) s).set(v);
    }

    static int verts(class_12249 type) {
        h.tick(1);
        return world.method_73477(type).vertices;
    }

    /** World vertices of a type drawn with the module on minus with it off, in the same state. */
    static int vertsOf(Module m, class_12249 type) {
        // Expects the module on: 120 vertices on and 96 off give 24; if it was off, neither count
        // includes it and it ends up on.
        int with = verts(type);
        m.setEnabled(false);
        int without = verts(type);
        m.setEnabled(true);
        return with - without;
    }

    /** HUD fills drawn with the module on minus with it off, in the same state. */
    static int fillsOf(Module m) {
        h.tick(1);
        int with = h.frame().fills;
        m.setEnabled(false);
        h.tick(1);
        int without = h.frame().fills;
        m.setEnabled(true);
        return with - without;
    }

    static boolean drawn(String text) {
        return h.frame().strings.stream().anyMatch(d -> d.text().equals(text));
    }

    /** Toasts fade in over real time, so this waits up to a second for the text to show. */
    static boolean toast(String text) throws InterruptedException {
        // Sleep and tick follow each failed check: 40 rounds of 25 ms make about one second.
        for (int i = 0; i < 40; i++, Thread.sleep(25), h.tick(1)) {
            if (drawn(text)) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static <E> E entity(Class<E> type) {
        // The first match in iteration order; none fails the test naming the type.
        for (class_1297 e : mc.field_1687.method_18112()) if (type.isInstance(e)) return (E) e;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs a mixin's handler, as the game would once the mixin is applied. */
    static Object hook(Object mixin, String name, Object... args) throws Exception {
        // Only the superclass's declared methods are searched, and the first with the name wins
        // whatever its parameters.
        for (Method m : mixin.getClass().getSuperclass().getDeclaredMethods())
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(mixin, args);
            }
        throw new NoSuchMethodException(name);
    }

    /** Stands in for a key press KeySetting cannot see without a window. */
    static void poke(Object o, String field, Object v) throws Exception {
        // Only fields declared on the object's own class, not inherited ones.
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, v);
    }
}
