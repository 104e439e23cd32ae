/*
 * Checks the client's start and its config lifecycle through Host: loading a profile seeded before
 * boot, autosave and save on stop, the profiles screen, the menu key and toasts. boot seeds
 * default.json, then captures System.err only for the length of Host.start, so the load message
 * can be searched later, and prints the captured text afterwards. Tests click drawn labels by
 * their text, so they depend on what the current frame shows.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.insomnia.config.ConfigManager;
import dev.insomnia.core.HudModule;
import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.gui.ModMenuScreen;
import dev.insomnia.gui.ProfilesScreen;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.ui.Notifications;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_332;
import net.minecraft.class_433;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Jobs 1–4 and 6: start, config, profiles and backups, menu key, toasts. */
class StartConfigTest {
    @TempDir static Path dir;
    static Host h;
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @BeforeAll
    static void boot() throws IOException {
        // A profile saved by an earlier run, for the start to read.
        Path p = Files.createDirectories(dir.resolve("config/insomnia/profiles"));
        // The seeded memory entry sets every field that startRegistersModulesAndLoadsConfig
        // checks: enabled, favorite, key 75, scale 1.5, and x and y, which are read back as fx and
        // fy.
        Files.writeString(p.resolve("default.json"), "{\"modules\":{\"memory\":{\"enabled\":true,\"favorite\":true,"
                + "\"toggle_key\":75,\"settings\":{\"scale\":1.5},\"x\":0.25,\"y\":0.75}}}");
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        // The finally puts System.err back even if start throws. The captured text is then printed
        // so it still reaches the run's output.
        try { h = Host.start(dir, false); } finally { System.setErr(err); }
        err.print(log);
        // 3.0 is the top anim speed, at which Anim.Smooth jumps straight to its target.
        ClientTheme.INSTANCE.anim.set(3.0);
    }

    static Path profileFile() { return ConfigManager.PROFILES.resolve(ConfigManager.profile() + ".json"); }

    static long count(String text) { return h.frame().strings.stream().filter(d -> d.text().equals(text)).count(); }

    /**
     * Clicks 2 pixels inside the top left of the first string drawn with this exact label, then
     * ticks once so the screen reacts. orElseThrow fails the test when the label is not drawn.
     */
    static void click(String label) {
        class_332.Drawn d = h.frame().strings.stream().filter(s -> s.text().equals(label)).findFirst().orElseThrow();
        h.line("click " + (d.x() + 2) + " " + (d.y() + 2));
        h.tick(1);
    }

    @Test
    void startRegistersModulesAndLoadsConfig() {
        // The message must report the real number of registered modules.
        assertTrue(log.toString().contains("INSOMN1A loaded " + Modules.all().size() + " modules in "), log::toString);
        assertNotNull(Modules.byId("block_overlay"));
        HudModule memory = (HudModule) Modules.byId("memory");
        assertTrue(memory.enabled() && memory.favorite);
        assertEquals(75, memory.toggleKey.get());
        assertEquals(1.5, memory.scale.get());
        assertEquals(0.25f, memory.fx);
        assertEquals(0.75f, memory.fy);
    }

    @Test
    void configAutosavesEvery6000TicksAndOnStopThenReadsBack() throws IOException {
        h.mc.method_1507(null);
        HudModule clock = (HudModule) Modules.byId("clock");
        // Deleting the file first means its presence after 6000 ticks can only come from the
        // autosave.
        Files.delete(profileFile());
        clock.setEnabled(false);
        clock.favorite = false;
        clock.toggleKey.set(80);
        clock.scale.set(2.0);
        clock.fx = 0.5f;
        h.tick(6000);
        JsonObject saved = JsonParser.parseString(Files.readString(profileFile())).getAsJsonObject()
                .getAsJsonObject("modules").getAsJsonObject("clock");
        assertEquals(0.5f, saved.get("x").getAsFloat());
        assertEquals(80, saved.get("toggle_key").getAsInt());

        // This change comes after the autosave, so only the save on stop can have written 0.125.
        clock.fx = 0.125f;
        h.line("quit");
        assertFalse(h.mc.running);
        h.stop();
        // client.json must name the current profile after stopping.
        assertTrue(Files.readString(ConfigManager.DIR.resolve("client.json")).contains(ConfigManager.profile()));
        clock.setEnabled(true);
        clock.favorite = true;
        clock.toggleKey.set(-1);
        clock.scale.set(1.0);
        clock.fx = 0.9f;
        // Every value was scrambled above, so load must bring back the stopped state: disabled,
        // not favourite, key 80, scale 2.0 and x 0.125.
        ConfigManager.load();
        assertFalse(clock.enabled() || clock.favorite);
        assertEquals(80, clock.toggleKey.get());
        assertEquals(2.0, clock.scale.get());
        assertEquals(0.125f, clock.fx);
    }

    @Test
    void profilesScreenCreatesBacksUpRestoresLoadsAndDeletes() throws IOException, InterruptedException {
        Module fps = Modules.byId("fps");
        h.mc.method_1507(new ProfilesScreen(null));
        h.tick(1);
        click("New Profile");
        h.line("type pvp");
        h.line("key 257");
        Thread.sleep(100); // the toast fades in
        h.tick(1);
        assertEquals("pvp", ConfigManager.profile());
        assertTrue(Files.exists(ConfigManager.PROFILES.resolve("pvp.json")));
        assertEquals(1, count("Profile created"));

        fps.setEnabled(true);
        // Backup file names start with the profile name and an underscore.
        click("Backup");
        try (var s = Files.list(ConfigManager.BACKUPS)) {
            assertTrue(s.anyMatch(p -> p.getFileName().toString().startsWith("pvp_")));
        }
        fps.setEnabled(false);
        click("Restore");
        // fps was enabled when the backup was made and disabled afterwards, so finding it enabled
        // again proves Restore read the backup.
        assertTrue(fps.enabled());

        click("Load");
        assertEquals("default", ConfigManager.profile());
        click("Delete");
        assertFalse(Files.exists(ConfigManager.PROFILES.resolve("pvp.json")));
        // No Delete label is left in the frame once pvp is removed.
        assertEquals(0, count("Delete"));
        h.mc.method_1507(null);
    }

    @Test
    void menuKeyOpensModMenu() {
        h.mc.method_1507(null);
        h.line("key 59");
        h.tick(1);
        assertInstanceOf(ModMenuScreen.class, h.mc.field_1755);
        h.mc.method_1507(null);
    }

    @Test
    void toastsDrawnOnHudAndOverScreens() throws InterruptedException {
        h.line("join");
        Notifications.push("Toast title", "Toast body", 'x');
        // A toast of age 0 is fully transparent; let it fade in first.
        Thread.sleep(100);
        h.tick(1);
        // Each count of 1 shows the toast is drawn exactly once: on the HUD, over the screen the
        // key opens, and over ModMenuScreen.
        assertEquals(1, count("Toast body"));
        h.line("key 256");
        h.tick(1);
        assertInstanceOf(class_433.class, h.mc.field_1755);
        assertEquals(1, count("Toast body"));
        h.mc.method_1507(new ModMenuScreen(null));
        h.tick(1);
        assertEquals(1, count("Toast body"));
        h.mc.method_1507(null);
    }
}
