/*
 * Drives the running client with real key events that xdotool sends to the window titled
 * Minecraft, then ticks the Host until the game state shows the effect. boot starts one Host
 * shared by every test and joins once, so each test must undo the modules, bindings and fields it
 * changed, or later tests inherit them. hold sends keydown and polls a condition once per tick,
 * release sends keyup and ticks twice, and press combines the two with an assertion; every key
 * test goes through these helpers in that order.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.gui.FriendsScreen;
import dev.insomnia.gui.ProfileScreen;
import dev.insomnia.gui.QuickMessageScreen;
import dev.insomnia.module.util.AutoText;
import dev.insomnia.module.visual.Freelook;
import dev.insomnia.module.visual.Snaplook;
import dev.insomnia.module.visual.Zoom;
import dev.insomnia.setting.Setting;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** Jobs whose entry is a key read through KeySetting (5, 31, 63, 80, 91, 96, 105): real presses on the game window (X display, xdotool). */
class RealKeysTest {
    @TempDir static Path dir;
    static Host h;

    @BeforeAll
    static void boot() {
        // Skips the whole class instead of failing when there is no X display, because both
        // xdotool and the game window need one.
        Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "needs an X display");
        h = Host.start(dir, true);
        h.line("join");
    }

    static void xdotool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "xdotool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        // Any non-zero exit fails the test at the call site, and inheritIO makes xdotool's own
        // messages visible in the test output.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** Holds the key down, ticking until the condition holds (or a second passes); true if it does. */
    static boolean hold(String key, BooleanSupplier cond) throws Exception {
        // search --sync waits until a matching window exists, and windowfocus --sync waits until
        // it has focus before the key goes down, so the press reaches the game and not some other
        // window.
        xdotool("search", "--sync", "--name", "Minecraft", "windowfocus", "--sync", "keydown", key);
        // Twenty rounds of 50 ms give about one second; the key stays down on success and on
        // timeout alike, so the caller must release it.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            h.tick(1);
            if (cond.getAsBoolean()) return true;
        }
        return false;
    }

    static void release(String key) throws Exception {
        xdotool("keyup", key);
        // Two ticks let the client see the release before the caller checks the released state.
        h.tick(2);
    }

    static void press(String key, BooleanSupplier cond) throws Exception {
        // The key name is the failure message, so a timeout names the key that had no effect.
        assertTrue(hold(key, cond), key);
        release(key);
    }

    /** The game reads the key as held (so the mod has seen it this tick). */
    static BooleanSupplier down(int glfwKey) {
        // Polls GLFW with the client's window handle, so the condition turns true once the game
        // itself reads the key as held; the stopwatch test uses this because it checks the effect
        // through the drawn readout instead.
        return () -> GLFW.glfwGetKey(h.mc.method_22683().method_4490(), glfwKey) == GLFW.GLFW_PRESS;
    }

    /**
     * Finds a setting by its display name and sets it through the raw type, because settings hold
     * different value types; an unknown name throws NoSuchElementException from orElseThrow.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void set(Module m, String name, Object v) {
        ((Setting) m.settings.stream().filter(s -> s.name.equals(name)).findFirst().orElseThrow()).set(v);
    }

    static class_5498 view() { return h.mc.field_1690.method_31044(); }

    @Test
    void toggleKeyTogglesModuleWithToast() throws Exception {
        Module fps = Modules.byId("fps");
        fps.setEnabled(false);
        fps.toggleKey.set(75); // K
        // Waits on enabled() instead of a fixed delay, then checks the toast in the next frame
        // dump.
        press("k", fps::enabled);
        assertTrue(h.frame().dump().contains("Enabled"), h.frame()::dump);
        press("k", () -> !fps.enabled());
        assertTrue(h.frame().dump().contains("Disabled"), h.frame()::dump);
        // Restoring the binding keeps later tests from toggling fps by accident.
        fps.toggleKey.reset();
    }

    @Test
    void zoomKeyZoomsWhileHeld() throws Exception {
        Modules.get(Zoom.class).setEnabled(true);
        assertTrue(hold("c", Zoom::active));
        // The extra 50 ms lets the zoom ease in before the multiplier is required to be below 1.
        Thread.sleep(50);
        assertTrue(Zoom.fovMultiplier() < 1f);
        release("c");
        assertFalse(Zoom.active());
        // After release the multiplier eases back; the loop reads it every 10 ms for up to three
        // seconds and stops at exactly 1, so the assert fails if it settles on any other value.
        float fov = 0;
        for (long end = System.currentTimeMillis() + 3000; fov != 1f && System.currentTimeMillis() < end; Thread.sleep(10))
            fov = Zoom.fovMultiplier();
        assertEquals(1f, fov);
    }

    @Test
    void freelookKeyOrbitsInThirdPersonWhileHeld() throws Exception {
        Module m = Modules.get(Freelook.class);
        m.setEnabled(true);
        assertTrue(hold("Alt_L", Freelook::active));
        assertEquals(class_5498.field_26665, view(), "back view");
        release("Alt_L");
        assertFalse(Freelook.active());
        // After release view() must be back at field_26664, the same value the snaplook test
        // expects once the key is up.
        assertEquals(class_5498.field_26664, view());
        m.setEnabled(false);
    }

    @Test
    void snaplookKeyLooksBehindAndSnapsBack() throws Exception {
        Module m = Modules.get(Snaplook.class);
        m.setEnabled(true);
        assertTrue(hold("x", () -> view() == class_5498.field_26666), "front view while held");
        release("x");
        assertEquals(class_5498.field_26664, view());
        m.setEnabled(false);
    }

    @Test
    void autoTextKeySendsItsCommand() throws Exception {
        Module m = Modules.get(AutoText.class);
        // The test binds the setting named Key 1 to N and nothing else, so /spawn must already be
        // the command tied to Key 1.
        m.setEnabled(true);
        set(m, "Key 1", GLFW.GLFW_KEY_N);
        press("n", () -> h.out.contains("[to server] /spawn"));
        m.setEnabled(false);
    }

    @Test
    void stopwatchKeysStartStopAndReset() throws Exception {
        Module sw = Modules.byId("stopwatch");
        // Only the stopwatch stays on among the HUD modules, so readout finds a single time string
        // in the frame.
        Modules.hud().forEach(m -> m.setEnabled(m == sw));
        press("KP_Add", down(GLFW.GLFW_KEY_KP_ADD));
        // 300 ms is three tenths, so a running stopwatch must have moved past 0:00.0 by the next
        // frame.
        Thread.sleep(300);
        h.tick(1);
        assertNotEquals("0:00.0", readout(), "running");
        press("KP_Add", down(GLFW.GLFW_KEY_KP_ADD));
        // The value right after stopping is kept and compared again after another 300 ms; any
        // change means the stopwatch is still running.
        String stopped = readout();
        Thread.sleep(300);
        h.tick(1);
        assertEquals(stopped, readout(), "stopped");
        press("KP_Subtract", down(GLFW.GLFW_KEY_KP_SUBTRACT));
        assertEquals("0:00.0", readout());
        sw.setEnabled(false);
    }

    static String readout() {
        // Picks the first drawn string shaped like minutes, two-digit seconds and one tenth, e.g.
        // 0:01.3, and throws when none is drawn.
        return h.frame().strings.stream().map(class_332.Drawn::text).filter(t -> t.matches("\\d+:\\d\\d\\.\\d")).findFirst().orElseThrow();
    }

    @Test
    void socialKeysOpenFriendsQuickMessageAndProfile() throws Exception {
        press("o", () -> h.mc.field_1755 instanceof FriendsScreen);
        // method_1507(null) clears the screen that the key opened, so the next key is read with no
        // screen open.
        h.mc.method_1507(null);
        press("u", () -> h.mc.field_1755 instanceof QuickMessageScreen);
        h.mc.method_1507(null);
        for (class_1297 e : h.mc.field_1687.method_18112()) if (e instanceof class_745) h.mc.field_1692 = e; // looking at Steve
        press("j", () -> h.mc.field_1755 instanceof ProfileScreen);
        assertTrue(h.frame().dump().contains("Steve"), h.frame()::dump);
        h.mc.method_1507(null);
        // Clears field_1692 again so later tests do not see the entity set above.
        h.mc.field_1692 = null;
    }
}
