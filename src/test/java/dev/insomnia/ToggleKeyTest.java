package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;

import java.nio.file.Path;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Job 5: a real key press on the game window (X display, xdotool) toggles a module with a toast. */
class ToggleKeyTest {
    @TempDir static Path dir;

    static void xdotool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "xdotool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** Holds the key until the module has flipped (or a second passes), then lets it go. */
    static void press(Host h, Module m) throws Exception {
        boolean was = m.enabled();
        xdotool("search", "--sync", "--name", "Minecraft", "windowfocus", "--sync", "keydown", "k");
        for (int i = 0; i < 20 && m.enabled() == was; i++) {
            Thread.sleep(50);
            h.tick(1);
        }
        xdotool("keyup", "k");
        h.tick(2);
    }

    @Test
    void toggleKeyTogglesModuleWithToast() throws Exception {
        Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "needs an X display");
        Host h = Host.start(dir, true);
        h.line("join");
        Module fps = Modules.byId("fps");
        fps.setEnabled(false);
        fps.toggleKey.set(75); // GLFW_KEY_K
        press(h, fps);
        assertTrue(fps.enabled());
        assertTrue(h.frame().dump().contains("Enabled"), h.frame()::dump);
        press(h, fps);
        assertFalse(fps.enabled());
        assertTrue(h.frame().dump().contains("Disabled"), h.frame()::dump);
    }
}
