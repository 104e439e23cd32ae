/*
 * Runs the client's built-in self-test from start to finish: the property is set before
 * Host.start, stderr is captured, and the Host is ticked up to 2000 times until the client stops
 * itself. Afterwards the log must contain the done marker, and each listed screenshot must exist
 * under the temp directory.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class SelfTestTest {
    @TempDir static Path dir;

    @Test
    void selfTestWalksTheClientAndWritesScreenshots() {
        // The self-test registers at boot, so the property goes first; its log lines go to stderr.
        System.setProperty("insomnia.selftest", "true");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // stderr is put back in finally, so a failing run does not leave later output captured.
        System.setErr(new PrintStream(log, true));
        try {
            Host h = Host.start(dir, false);
            for (int i = 0; i < 2000 && h.mc.running; i++) h.tick(1);
            assertFalse(h.mc.running, "the self-test stops the client");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("[selftest] done"), log.toString());
        for (String shot : new String[]{"title", "modmenu", "hudeditor", "performance", "packs", "world_firstperson",
                "world_thirdperson", "pause", "friends", "profile", "tablist"})
            assertTrue(Files.exists(dir.resolve("screenshots/selftest_" + shot + ".png")), shot);
    }
}
