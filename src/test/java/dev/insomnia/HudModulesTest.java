/*
 * Checks what each HUD module draws by turning it on alone in a fresh world on one shared Host,
 * ticking once and reading the frame's strings, fill count or colours. on() resets the module
 * flags and rejoins, shown() ticks and flattens the frame text, and set() changes a setting by its
 * display name. The Host, the static Trackers counters and the global HudStyle and ClientTheme
 * persist across tests, so a test that alters them puts them back, or first sets the counters it
 * reads.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import dev.insomnia.core.HudModule;
import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.core.Trackers;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.Setting;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Jobs 32–60, 62, 64–66: each HUD module draws its value into the frame (63 Stopwatch: RealKeysTest). */
class HudModulesTest {
    @TempDir static Path dir;
    static Host h;

    @BeforeAll
    static void boot() {
        h = Host.start(dir, false);
        // Whole labels (not one glyph at a time) and instant animations keep the frame text plain.
        HudStyle.INSTANCE.labelColor.set("Accent");
        ClientTheme.INSTANCE.anim.set(3.0);
    }

    /** A fresh world with only this module on (and the always-on ones). */
    static HudModule on(String id) {
        for (Module m : Modules.all()) m.setEnabled(m.id.equals(id));
        h.line("join");
        p().method_31548().selected = 8; // an empty hand: the game names no held item
        return (HudModule) Modules.byId(id);
    }

    /** One tick; the frame's strings in draw order, space-separated. */
    static String shown() {
        h.tick(1);
        // Strings are joined in draw order, so a frame with no text gives the empty string.
        return String.join(" ", h.frame().strings.stream().map(class_332.Drawn::text).toList());
    }

    static String hud(String id) {
        on(id);
        return shown();
    }

    /**
     * Finds the setting by display name and throws NoSuchElementException if none matches; the raw
     * cast lets any Object through, so a value of the wrong type only fails where it is later
     * read.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void set(Module m, String setting, Object v) {
        ((Setting) m.settings.stream().filter(s -> s.name.equals(setting)).findFirst().orElseThrow()).set(v);
    }

    static class_746 p() { return h.mc.field_1724; }

    static class_1297 entity(Class<?> c) {
        // Returns the first entity of that class in the world's list, and fails the test with the
        // class as its message if there is none.
        for (class_1297 e : h.mc.field_1687.method_18112()) if (c.isInstance(e)) return e;
        throw new AssertionError(c);
    }

    @Test
    void hudStyleAndTextSettingsChangeWhatIsDrawn() {
        HudModule fps = on("fps");
        String v = String.valueOf(h.mc.method_47599());
        shown();
        // The first frame's label and value positions and its fill count are the baseline: with
        // Scale 2 the gap from label to value must double, and without Background fewer fills are
        // drawn.
        class_332.Drawn label = h.frame().strings.get(0), value = h.frame().strings.get(1);
        int fills = h.frame().fills;
        set(fps, "Text Color", 0xFF112233);
        set(fps, "Scale", 2.0);
        set(fps, "Background", false);
        set(fps, "Brackets", "[ ]");
        set(fps, "Text Shadow", true);
        HudStyle.INSTANCE.labelColor.set("White");
        shown();
        List<class_332.Drawn> s = h.frame().strings;
        assertEquals("[" + v + "]", s.get(1).text());
        assertEquals(0xFF112233, s.get(1).color());
        assertTrue(s.get(1).shadow() && !value.shadow());
        // White labels are drawn with -1, which is 0xFFFFFFFF.
        assertEquals(-1, s.get(0).color());
        assertEquals(2 * (value.x() - label.x()), s.get(1).x() - s.get(0).x(), 0.01);
        assertTrue(h.frame().fills < fills, "no panel without Background");
        set(fps, "Show Label", false);
        // Show Label was turned off only for fps, so ping still draws its label, upper-cased by
        // the global font, while fps draws only its bracketed value.
        HudStyle.INSTANCE.font.set("Uppercase");
        assertEquals("PING 0 MS", hud("ping"));
        assertEquals("[" + h.mc.method_47599() + "]", hud("fps"));
        // Restores fps and the global style so later tests see defaults.
        fps.resetSettings();
        HudStyle.INSTANCE.font.reset();
        HudStyle.INSTANCE.labelColor.set("Accent");
    }

    @Test
    void armorHudDrawsDurability() {
        on("armor_hud");
        class_1799 boots = p().method_6118(class_1304.field_6166);
        // Damage of nine tenths of the maximum durability, with integer division, leaves the boots
        // at 10%.
        boots.method_7974(boots.method_7936() * 9 / 10);
        assertEquals("100% 100% 100% 10% 100%", shown());
    }

    @Test
    void moduleListNamesEnabledModules() {
        on("module_list");
        Modules.byId("zoom").setEnabled(true);
        assertTrue(shown().contains("Zoom"));
        Modules.byId("zoom").setEnabled(false);
    }

    @Test
    void moduleListChromaCascadesDownTheRows() {
        set(on("module_list"), "Color", "Chroma");
        // Two more modules add rows; apart from the title, exactly two distinct colours must
        // appear, so the rows are not all one colour.
        Modules.byId("zoom").setEnabled(true);
        Modules.byId("freelook").setEnabled(true);
        shown();
        assertEquals(2, h.frame().strings.stream().filter(d -> !d.text().equals("Module List")).map(class_332.Drawn::color).distinct().count());
        Modules.byId("zoom").setEnabled(false);
        Modules.byId("freelook").setEnabled(false);
    }

    @Test
    void blockIndicatorNamesTheAimedBlock() {
        on("block_indicator");
        assertEquals("", shown());
        h.mc.field_1765 = new class_3965(new class_243(0.5, 64, 2.5), new class_2338(0, 63, 2));
        assertEquals("Grass Block 0, 63, 2", shown());
    }

    @Test
    void clockShowsTheTime() {
        // The pattern allows a one- or two-digit hour and any trailing word after the minutes.
        assertTrue(hud("clock").matches("Time \\d{1,2}:\\d\\d \\S+"), hud("clock"));
    }

    @Test
    void combatTimerCountsDownAndExpires() throws InterruptedException {
        HudModule m = on("combat_timer");
        set(m, "Combat Tag Length", 3.0);
        Trackers.lastReachTime = 0; // no hit of ours lately
        // The timer is hidden before any hurt; after hurt 2 with a 3 s tag it shows 2.x or 3.x
        // seconds, and 3.1 s later it is gone.
        assertEquals("", shown());
        h.line("hurt 2");
        assertTrue(shown().matches("IN COMBAT [23]\\.\\ds"), shown());
        Thread.sleep(3100);
        assertEquals("", shown());
        m.resetSettings();
    }

    @Test
    void comboCounterCountsHitsAndResetsWhenHit() {
        on("combo_counter");
        // Trackers.combo is static and may still hold hits from earlier tests.
        Trackers.combo = 0;
        h.line("attack");
        h.line("attack");
        assertEquals("Combo 2", shown());
        h.line("hurt 1");
        assertEquals("Combo 0", shown());
    }

    @Test
    void cooldownsShowAnActiveCooldown() {
        on("cooldowns");
        // Cooldown bars show only as fills, so the fill count before and after a 40-tick cooldown
        // is compared.
        int before = shownFills();
        p().method_7357().set(class_1802.field_8634, 40);
        assertTrue(shownFills() > before);
    }

    static int shownFills() {
        shown();
        return h.frame().fills;
    }

    @Test
    void coordinatesShowPositionFacingAndNetherCoords() {
        on("coordinates");
        h.line("tp 10 64 -3");
        // The nether coordinates are floored eighths: 10 / 8 = 1.25 gives 1, and -3 / 8 = -0.375
        // gives -1, not 0.
        assertEquals("X 10 Y 64 Z -3 F South (+Z) B Plains N 1, -1", shown());
        // Yaw 0 faces +Z and yaw 90 faces -X.
        p().method_36456(90);
        assertTrue(shown().contains("F West (-X)"));
    }

    @Test
    void cpsCountsClicksOfTheLastSecond() throws InterruptedException {
        on("cps");
        // Button 0 counts toward the left figure and button 1 toward the right; after 1.05 s both
        // have left the one-second window.
        for (int b : new int[]{0, 0, 0, 1}) Trackers.click(b);
        assertEquals("CPS 3 | 1", shown());
        Thread.sleep(1050);
        assertEquals("CPS 0 | 0", shown());
    }

    @Test
    void worldTimeShowsDayAndClock() {
        on("world_time");
        // 30499 is one whole 24000-tick day plus 6499, giving Day 2; 6499 ticks after the 6:00
        // start of the day reads as 12:30.
        h.mc.field_1687.data.timeOfDay = 30499;
        assertEquals("Day 2  12:30", shown());
    }

    @Test
    void directionHudCentresTheFacing() {
        on("direction_hud");
        // Yaw 180 faces north, so N is centred between its neighbours.
        p().method_36456(180);
        assertEquals("NW N NE", shown());
    }

    @Test
    void elytraHudShowsWhileGliding() {
        on("elytra_hud");
        assertEquals("", shown());
        p().gliding = true;
        // A pitch of -30 looks upward and is shown as +30°.
        p().method_36457(-30);
        assertEquals("SPD 0.0 b/s PITCH +30° ALT 64 ELYTRA 100% ROCKETS 0", shown());
    }

    @Test
    void fpsShowsFrameRate() {
        on("fps");
        assertEquals("FPS " + h.mc.method_47599(), shown());
    }

    @Test
    void hungerShowsFoodAndSaturation() {
        assertEquals("Food 18  sat 5.0", hud("hunger"));
    }

    @Test
    void inventoryHudDrawsStackCounts() {
        on("inventory_hud");
        p().method_31548().set(10, new class_1799(class_1802.field_8107, 12));
        assertEquals("12", shown());
    }

    @Test
    void itemCounterCountsItems() {
        on("item_counter");
        p().method_31548().set(20, new class_1799(class_1802.field_8634, 7));
        assertEquals("2 7 16 64", shown());
    }

    @Test
    void keybindsListBoundModules() {
        on("keybinds");
        Module zoom = Modules.byId("zoom");
        zoom.toggleKey.set(90);
        String s = shown();
        // The bind is reset before the assertion so a failure can't leave Zoom bound for later
        // tests; key code 90 is shown as Z.
        zoom.toggleKey.reset();
        assertTrue(s.startsWith("KEYBINDS Zoom [Z]"), s);
    }

    @Test
    void keystrokesDrawKeysAndCps() {
        assertTrue(hud("keystrokes").matches("W A S D LMB \\d+ CPS RMB \\d+ CPS"));
    }

    @Test
    void memoryShowsHeapUse() {
        String s = hud("memory");
        assertTrue(s.matches("Mem \\d+% \\d+/\\d+MB"), s);
    }

    @Test
    void minimapShowsNorthAndPosition() {
        on("minimap");
        h.line("tp 5 64 7");
        assertEquals("N 5, 64, 7", shown());
        // The map turns with you: facing west, north is on its right; facing east, on its left.
        p().method_36456(90);
        // Compares the x of the N label after turning from yaw 90 to yaw 270; it must move left by
        // more than 20.
        float west = northX();
        p().method_36456(270);
        assertTrue(west > northX() + 20, west + " vs " + northX());
    }

    static float northX() {
        h.tick(1);
        return h.frame().strings.stream().filter(d -> d.text().equals("N")).findFirst().orElseThrow().x();
    }

    @Test
    void packDisplayShowsTopPack() throws Exception {
        on("pack_display");
        assertEquals("Pack Default", shown());
        // The folder name starts with a section-sign code, which the shown pack name leaves out.
        Path pack = Files.createDirectories(h.mc.method_1479().resolve("\u00a76Gold"));
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{\"description\":\"x\"}}");
        h.mc.method_1520().method_14445();
        // The new pack is enabled after vanilla and the display names it, so the pack listed last
        // counts as the top one.
        h.mc.method_1520().method_14447(List.of("vanilla", "file/\u00a76Gold"));
        assertEquals("Pack Gold", shown());
    }

    @Test
    void itemPickupsShowAndMergeGains() {
        on("item_pickups");
        // A first frame records the current inventory, so only later additions count as pickups.
        shown();
        p().method_31548().set(30, new class_1799(class_1802.field_8107, 16));
        assertEquals("+16 Arrow", shown());
        p().method_31548().set(31, new class_1799(class_1802.field_8107, 4));
        // A second stack of the same item adds to the shown gain: 16 + 4 = 20.
        assertEquals("+20 Arrow", shown());
    }

    @Test
    void pingShowsLatency() {
        on("ping");
        h.mc.method_1562().method_2871(p().method_5667()).latency = 42;
        assertEquals("Ping 42 ms", shown());
    }

    @Test
    void potionEffectsShowLevelAndTime() {
        on("potion_effects");
        // 1901 ticks is 95.05 s, shown as 1:35, with amplifier 1 as II; 141 ticks is 7.05 s, shown
        // as 0:07, and amplifier 0 adds no numeral.
        p().addEffect(new class_1293(class_1294.field_5904, 1901, 1));
        p().addEffect(new class_1293(class_1294.field_5910, 141, 0));
        assertEquals("Speed II 1:35 Strength 0:07", shown());
        // String 3 is the second effect's time, 0:07.
        assertEquals(0xFF6B6B, h.frame().strings.get(3).color() & 0xFFFFFF, "ending effects in red");
    }

    @Test
    void reachDisplayShowsLastHitDistance() {
        on("reach_display");
        h.line("attack");
        assertEquals("Reach 3.70", shown());
    }

    @Test
    void serverAddressShowsServerOrSingleplayer() {
        on("server_address");
        assertEquals("IP Singleplayer", shown());
        h.mc.currentServer = new class_642("A", "mc.example.org", class_642.class_8678.field_45611);
        assertEquals("IP mc.example.org", shown());
    }

    @Test
    void sessionStatsCountDeathsOnce() {
        on("session_stats");
        int deaths = Trackers.sessionDeaths;
        // Three ticks after a lethal hit, the death count must rise by exactly one, not once per
        // tick.
        h.line("hurt 100");
        h.tick(3);
        assertTrue(shown().matches("Session 0:0\\d  K \\d+  D " + (deaths + 1)), shown());
    }

    @Test
    void shieldStatusShowsOwnCooldownAndEnemyBlocking() {
        on("shield_status");
        assertEquals("", shown());
        // 100 ticks is 5 s; the tick inside shown() has already passed, so the reading is just
        // under 5.
        p().method_7357().set(class_1802.field_8255, 100);
        assertTrue(shown().contains("YOUR SHIELD 4.9s"), shown());
        class_1309 steve = (class_1309) entity(class_745.class);
        steve.blocking = true;
        // Aiming at a player entity that is blocking adds the enemy line.
        h.mc.field_1765 = new class_3966(steve);
        assertTrue(shown().contains("BLOCKING"), shown());
    }

    @Test
    void speedShowsHorizontalBlocksPerSecond() {
        on("speed");
        // Horizontal speed ignores y: sqrt(0.3² + 0.4²) = 0.5 blocks per tick, and at 20 ticks a
        // second that is 10.00.
        p().method_18800(0.3, 0.5, 0.4);
        assertEquals("Speed 10.00 b/s", shown());
    }

    @Test
    void sprintStatusShowsTheStrongestState() {
        on("sprint_status");
        assertEquals("", shown());
        p().method_5728(true);
        assertTrue(shown().startsWith("Sprinting"));
        // Flying outranks sprinting, so only Flying is shown.
        p().method_31549().field_7479 = true;
        assertEquals("Flying", shown());
    }

    @Test
    void targetHudShowsTheFoughtEntity() {
        on("target_hud");
        h.tick(20);
        h.line("attack");
        assertEquals("\ue87c Zombie 12.0 4.0m WINNING", shown());
    }

    @Test
    void tpsShowsEstimate() {
        assertEquals("TPS 20.0", hud("tps"));
    }

    @Test
    void watermarkShowsNameAndFps() {
        on("watermark");
        assertEquals("INSOMN1A " + h.mc.method_47599() + " fps", shown());
    }
}
