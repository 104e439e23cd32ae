/*
 * Tests the pack screen and the now-playing HUD in a host whose Modrinth requests go to a local
 * ModrinthApi server. boot() starts that server, points the insomnia.modrinth property at its port
 * and writes two folder packs, Alpha and Beta, before the host starts. Helpers find drawn text by
 * exact match and click relative to it. until() polls by ticking and sleeping, because downloads
 * and song changes show up only after some ticks. The first two tests share one pack repository,
 * so a selection applied in one carries into what the other sees.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import dev.insomnia.compat.SpotifyBridge;
import dev.insomnia.gui.PackScreen;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.class_2561;
import net.minecraft.class_3283;
import net.minecraft.class_3288;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.ModrinthApi;

class PacksSpotifyTest {
    @TempDir static Path dir;
    static Host h;
    static ModrinthApi api;

    @BeforeAll static void boot() throws Exception {
        // Port 0 lets the server pick a free port, read back through port() for the property.
        api = ModrinthApi.start(0);
        System.setProperty("insomnia.modrinth", "http://127.0.0.1:" + api.port());
        for (String p : new String[] {"Alpha", "Beta"}) {
            Files.createDirectories(dir.resolve("resourcepacks/" + p));
            // Each folder gets a minimal pack.mcmeta so the game lists it as a pack described as
            // "<name> pack".
            Files.writeString(dir.resolve("resourcepacks/" + p + "/pack.mcmeta"), "{\"pack\":{\"pack_format\":75,\"description\":\"" + p + " pack\"}}");
        }
        h = Host.start(dir, false, "spotify_controller");
    }

    static boolean until(BooleanSupplier c) throws InterruptedException {
        // At most 300 rounds of one tick and a 20 ms sleep, about 6 s of sleeping, before giving
        // up with false. The condition is checked after each tick.
        for (int i = 0; i < 300; i++) {
            h.tick(1);
            if (c.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    static class_332.Drawn at(String s) {
        // Returns the first draw of exactly s, or null so callers can test for absence.
        return h.frame().strings.stream().filter(d -> d.text().equals(s)).findFirst().orElse(null);
    }

    /** Clicks at x in the row whose title is s (mid-row), or with x < 0 on the label s itself. */
    static void click(String s, int x) {
        class_332.Drawn d = at(s);
        assertNotNull(d, s + " is drawn");
        // A title drawn at (40, 70) with x 373 clicks (373, 80), mid-row; with x -1 it clicks (43,
        // 73), on the label.
        h.line("click " + (x < 0 ? (int) d.x() + 3 : x) + " " + ((int) d.y() + (x < 0 ? 3 : 10)));
        h.tick(1);
    }

    static List<String> rows(String... titles) {
        // Keeps only the titles that are drawn and sorts them by y, giving their top-to-bottom
        // order on screen.
        return java.util.Arrays.stream(titles).filter(t -> at(t) != null).sorted((a, b) -> Float.compare(at(a).y(), at(b).y())).toList();
    }

    // The row's button reads Installed once the download is done.
    static boolean installed(String row) throws InterruptedException {
        // An Installed string counts only when drawn 6 px below the row's title, which ties it to
        // that row rather than to the tab or a toast.
        return until(() -> h.frame().strings.stream().anyMatch(d -> d.text().equals("Installed") && d.y() == at(row).y() + 6));
    }

    static void open() throws InterruptedException {
        h.mc.method_1507(new PackScreen(null));
        h.tick(2);
        Thread.sleep(100); // the screen fades in: nearly transparent text is not drawn
        h.tick(1);
        // The screen reopens on the last tab; the tab label is the leftmost "Installed" (a toast
        // and an installed row's button read the same).
        class_332.Drawn tab = h.frame().strings.stream().filter(d -> d.text().equals("Installed"))
            .min((a, b) -> Float.compare(a.x(), b.x())).orElseThrow();
        // Clicking the tab label puts the screen on the Installed tab whatever tab it reopened on.
        h.line("click " + ((int) tab.x() + 3) + " " + ((int) tab.y() + 3));
        h.tick(1);
    }

    @Test void packScreenTogglesReordersSearchesAndInstalls() throws Exception {
        open();
        click("Alpha", 373); // the toggles sit at the row's right edge
        click("Beta", 373);
        // Enabling Alpha and then Beta puts Beta on top, above the built-in Default.
        assertEquals(List.of("Beta", "Alpha", "Default"), rows("Alpha", "Beta", "Default"));
        click("Beta", 333); // down arrow
        assertEquals(List.of("Alpha", "Beta", "Default"), rows("Alpha", "Beta", "Default"));
        h.line("type alp");
        h.tick(1);
        assertEquals(List.of("Alpha"), rows("Alpha", "Beta", "Default"));
        // Three backspaces remove the three typed letters, clearing the search before Apply
        // Changes is found.
        h.line("key 259");
        h.line("key 259");
        h.line("key 259");
        click("Apply Changes", -1);
        // The applied list runs from the bottom of the screen to the top: vanilla first, and
        // Alpha, the top row, last.
        assertEquals(List.of("vanilla", "file/Beta", "file/Alpha"), List.copyOf(h.mc.method_1520().method_29210()));
        assertNotNull(at("Up to date"));

        click("Browse Packs", -1);
        assertTrue(until(() -> at("Crisp 16x  by pixelsmith") != null));
        assertNull(at("Classic Sky  by retro"), "only packs for this game version");
        // x 369 on a browse row is the button that starts the download.
        click("Crisp 16x  by pixelsmith", 369);
        assertTrue(installed("Crisp 16x  by pixelsmith"));
        assertTrue(Files.exists(dir.resolve("resourcepacks/crisp-16x-1.0.0.zip")));
        // The file host answers not found: nothing is written and the install is reported failed.
        Field server = ModrinthApi.class.getDeclaredField("server");
        server.setAccessible(true);
        ((HttpServer) server.get(api)).createContext("/data/rp-ore-v1/", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        click("Ore Outlines  by miner42", 369);
        assertTrue(until(() -> at("Download failed") != null));
        assertFalse(Files.exists(dir.resolve("resourcepacks/ore-outlines-1.0.0.zip")));
        click("Browse Shaders", -1);
        assertTrue(until(() -> at("Dusk Shaders  by glowworm") != null));
        click("Dusk Shaders  by glowworm", 369);
        assertTrue(installed("Dusk Shaders  by glowworm"));
        assertTrue(Files.exists(dir.resolve("shaderpacks/dusk-shaders-1.0.0.zip")));
        // Esc closes the pack screen.
        h.line("key 256");
    }

    @SuppressWarnings("unchecked")
    @Test void requiredUnpinnedPackMovesByItsArrows() throws Exception {
        class_3283 repo = h.mc.method_1520();
        // The test reaches the repository's private profiles map and puts a pack named req
        // straight into it. The test treats its true and false flags as required and unpinned, and
        // its resources supplier returns null.
        Field f = class_3283.class.getDeclaredField("profiles");
        f.setAccessible(true);
        ((Map<String, class_3288>) f.get(repo)).put("req", new class_3288("req", class_2561.method_43470("Required Pack"),
            class_2561.method_43470("Always on"), true, false, () -> path -> null));
        // Alpha is the only selected file pack when the screen opens.
        repo.method_14447(List.of("file/Alpha"));
        open();
        String[] t = {"Alpha", "Required Pack", "Default"};
        assertEquals(List.of("Alpha", "Required Pack", "Default"), rows(t));
        // With no toggle, its arrows are drawn 56 px further right than a toggled pack's.
        click("Required Pack", 369);
        assertEquals(List.of("Required Pack", "Alpha", "Default"), rows(t));
        // A toggled pack's down arrow is at 333, so this pack's is at 333 + 56 = 389. Pressed
        // twice, it first moves below Alpha and then stays above Default.
        click("Required Pack", 389);
        click("Required Pack", 389); // never past the pinned built-in pack
        assertEquals(List.of("Alpha", "Required Pack", "Default"), rows(t));
        click("Required Pack", 369);
        h.line("key 256"); // closing applies
        // req last means it sits at the top, matching its top row after the final up click.
        assertEquals(List.of("vanilla", "file/Alpha", "req"), List.copyOf(repo.method_29210()));
    }

    @Test void spotifyHudShowsNowPlayingAndToastsSongChanges() throws Exception {
        h.line("join");
        // Waits for the track's title, artist and length to appear in the HUD after joining.
        assertTrue(until(() -> at("Night Drive") != null && at("The Stand-ins") != null && at("3:04") != null));
        assertNotNull(at("\ue037"), "play icon while paused");
        // What the Play/Pause and Next keys call (the keys themselves are read from GLFW).
        SpotifyBridge.togglePlay();
        assertTrue(until(() -> at("\ue034") != null), "pause icon while playing");
        SpotifyBridge.next();
        // Only a draw of the new title right of x 213 counts, which the test takes to be the
        // toast.
        assertTrue(until(() -> h.frame().strings.stream().anyMatch(d -> d.text().equals("Paper Lanterns") && d.x() > 213)), "song toast");
        // Leaves the world so later tests start outside it.
        h.line("leave");
    }
}
