/*
 * Checks the rules that settings and the config manager keep, each test poking one object and
 * asserting the result: number snapping and clamping, mode cycling, a module's JSON round trip,
 * visibility conditions, Anim.Smooth easing, and profile and backup files. Host boots once in boot
 * against the class's temporary directory. All tests share the modules it registers, so each test
 * sets every value it later asserts instead of relying on defaults.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import dev.insomnia.config.ConfigManager;
import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.setting.Setting;
import dev.insomnia.ui.Anim;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The rules under settings and config: snapping, cycling, persistence, visibility, smoothing, profiles. */
class SettingRulesTest {
    @TempDir static Path dir;

    @BeforeAll
    static void boot() { Host.start(dir, false); }

    /**
     * Looks a setting up by its exact name. orElseThrow makes a renamed or missing setting fail
     * the test with NoSuchElementException rather than return null.
     */
    static Setting<?> s(Module m, String name) {
        return m.settings.stream().filter(x -> x.name.equals(name)).findFirst().orElseThrow();
    }

    /**
     * The raw cast drops the generic check so tests can pass a plain Object, but the value's
     * runtime type must still suit the setting.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void set(Module m, String name, Object v) { ((Setting) s(m, name)).set(v); }

    @Test
    void numberSettingSnapsToStepAndClamps() {
        NumberSetting n = new NumberSetting("N", "", 1, 0.2, 2.0, 0.1);
        // 1.234 lands on the nearest 0.1 step, giving 1.2.
        n.set(1.234);
        assertEquals(1.2, n.get(), 1e-9);
        // Out-of-range input is pulled to the nearer bound, here 0.2.
        n.set(-5.0);
        assertEquals(0.2, n.get(), 1e-9);
        // A value loaded from JSON is clamped like one given to set, so 9 becomes the upper bound
        // 2.0.
        n.load(new JsonPrimitive(9));
        assertEquals(2.0, n.get(), 1e-9);
        // 1.0 rounds to 3 steps of 0.4 = 1.2, past max: clamped again.
        NumberSetting odd = new NumberSetting("O", "", 0, 0, 1, 0.4);
        odd.set(1.0);
        assertEquals(1.0, odd.get(), 1e-9);
        // 0.9 is 2.25 steps of 0.4, which rounds down to 2 steps, giving 0.8.
        odd.set(0.9);
        assertEquals(0.8, odd.get(), 1e-9);
    }

    @Test
    void modeSettingCyclesBothWaysAndIgnoresUnknownLoad() {
        // From Cross, one step back gives Square and one step forward returns to Cross, so the two
        // directions undo each other.
        ModeSetting shape = (ModeSetting) s(Modules.byId("custom_crosshair"), "Shape");
        shape.set("Cross");
        shape.cycle(-1);
        assertEquals("Square", shape.get());
        shape.cycle(1);
        assertEquals("Cross", shape.get());
        // A saved mode name that is not among the options is ignored, and the current value stays.
        shape.load(new JsonPrimitive("Gone"));
        assertEquals("Cross", shape.get());
    }

    @Test
    void moduleSettingsOfEveryKindSurviveSaveAndLoad() {
        // Target Tint (bool) and Target Color (colour) once shared one JSON key.
        Module cc = Modules.byId("custom_crosshair"), social = Modules.byId("social");
        ColorSetting target = (ColorSetting) s(cc, "Target Color");
        set(cc, "Target Tint", false);
        set(cc, "Target Color", 0x8000FF00);
        // chroma and chromaSpeed are plain fields, not set through set, yet save must still write
        // them and load must read them back.
        target.chroma = true;
        target.chromaSpeed = 2f;
        set(cc, "Length", 9.0);
        set(cc, "Shape", "Dot");
        cc.toggleKey.set(71);
        set(social, "Status", "afk");
        set(social, "Friends Menu Key", -101);
        JsonObject a = cc.save(), b = social.save();
        // Resetting the settings and clearing the key between save and load means every later
        // assertion proves the value came back from the JSON, not from memory.
        cc.resetSettings();
        cc.toggleKey.set(-1);
        social.resetSettings();
        cc.load(a);
        social.load(b);
        assertEquals(false, s(cc, "Target Tint").get());
        assertEquals(0x8000FF00, target.get());
        assertTrue(target.chroma);
        assertEquals(2f, target.chromaSpeed);
        assertEquals(9.0, s(cc, "Length").get());
        assertEquals("Dot", s(cc, "Shape").get());
        assertEquals(71, cc.toggleKey.get());
        assertEquals("afk", s(social, "Status").get());
        assertEquals(-101, s(social, "Friends Menu Key").get());
    }

    @Test
    void visibleWhenHidesSettingWhileConditionFails() {
        Module cc = Modules.byId("custom_crosshair");
        set(cc, "Target Tint", true);
        // Target Color is visible only while Target Tint is true.
        assertTrue(s(cc, "Target Color").isVisible());
        set(cc, "Target Tint", false);
        assertFalse(s(cc, "Target Color").isVisible());
    }

    @Test
    void smoothReachesTargetAndMaxSpeedIsInstant() {
        // At anim 1.0, 60 steps of 1/60 s at speed 14 bring the value from 0 to within 0.01 of
        // 100.
        ClientTheme.INSTANCE.anim.set(1.0);
        Anim.Smooth s = new Anim.Smooth(0, 14f);
        for (int i = 0; i < 60; i++) s.to(100, 1 / 60f);
        assertEquals(100, s.value, 0.01);
        // At 3.0, the top anim speed, a single step of 1/60 s already lands on -50.
        ClientTheme.INSTANCE.anim.set(3.0);
        assertEquals(-50, new Anim.Smooth(0, 14f).to(-50, 1 / 60f), 0.01);
    }

    @Test
    void profileNamesSanitisedDefaultKeptBackupsKeep15() throws IOException {
        // The surrounding spaces, the ../ and the ! are stripped, leaving My Profile. Creating a
        // profile also switches to it and writes its file.
        ConfigManager.createProfile(" ../My Pro!file ");
        assertEquals("My Profile", ConfigManager.profile());
        assertTrue(Files.exists(ConfigManager.PROFILES.resolve("My Profile.json")));
        ConfigManager.deleteProfile("!!!"); // nothing left: "default", which is never deleted
        assertTrue(Files.exists(ConfigManager.PROFILES.resolve("default.json")));
        // Deleting the current profile switches back to default.
        ConfigManager.deleteProfile("My Profile");
        assertFalse(Files.exists(ConfigManager.PROFILES.resolve("My Profile.json")));
        assertEquals("default", ConfigManager.profile());

        Files.createDirectories(ConfigManager.BACKUPS);
        // The sixteen backups a_10 to a_25 plus the one that backup(15) makes come to 17. Keeping
        // 15 removes the two that sort first, a_10 and a_11, and the new file survives.
        for (int i = 10; i < 26; i++) Files.writeString(ConfigManager.BACKUPS.resolve("a_" + i + ".json"), "{}");
        Path made = ConfigManager.backup(15);
        try (var s = Files.list(ConfigManager.BACKUPS)) { assertEquals(15, s.count()); }
        assertTrue(Files.exists(made));
        assertFalse(Files.exists(ConfigManager.BACKUPS.resolve("a_11.json")));
        assertTrue(Files.exists(ConfigManager.BACKUPS.resolve("a_12.json")));

        // Older backups of a profile whose name sorts last: they go first, not the new one.
        for (int i = 10; i < 30; i++) {
            Path old = Files.writeString(ConfigManager.BACKUPS.resolve("zz_2026-01-" + i + "_00-00-00.json"), "{}");
            // Modification times rise with i, so the age order among these files is fixed.
            Files.setLastModifiedTime(old, java.nio.file.attribute.FileTime.fromMillis(1_767_000_000_000L + i));
        }
        ConfigManager.createProfile("aa");
        // That leaves 14 a_ files, the default backup, the 20 zz files and the new aa backup, 36
        // in all. Pruning to 15 removes 21, and the new backup must not be among them.
        made = ConfigManager.backup(15);
        assertTrue(Files.exists(made));
        try (var s = Files.list(ConfigManager.BACKUPS)) { assertEquals(15, s.count()); }
        assertFalse(Files.exists(ConfigManager.BACKUPS.resolve("zz_2026-01-29_00-00-00.json")));
        // Removing aa puts the current profile back to default for the other tests.
        ConfigManager.deleteProfile("aa");
    }
}
