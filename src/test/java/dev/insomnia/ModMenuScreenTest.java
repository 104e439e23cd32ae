/*
 * Drives the mod's configuration screen through a test host. Tests feed it text commands (type,
 * key, click, drag, release, scroll) and read back the strings drawn in the latest frame. menu()
 * opens Mod Menu's list and presses Configure, so every test starts on the same screen. settings()
 * narrows that screen to one module and right-clicks it into its settings view. Assertions compare
 * module and setting state before and after each input. The host is shared by all tests, so each
 * test resets the settings it changes and close() clears the screen after every test.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import com.terraformersmc.modmenu.gui.ModsScreen;
import dev.dawnpad.gui.DawnPadScreen;
import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.gui.ModMenuScreen;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.KeySetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.setting.Setting;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_332;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Jobs 20 and 21: the Mod Menu and its settings view. */
class ModMenuScreenTest {
    @TempDir static Path dir;
    static Host h;

    @BeforeAll
    static void boot() {
        h = Host.start(dir, false);
        ClientTheme.INSTANCE.anim.set(3.0); // instant eases; card reveal still needs wall time
    }

    /**
     * Clearing the screen after each test means menu() is the only way a test reaches the config
     * screen, so views left open by one test never leak into the next.
     */
    @AfterEach
    void close() { h.mc.method_1507(null); }

    /** n ticks, 50 ms apart as in the game. */
    static void run(int n) {
        for (int i = 0; i < n; i++) {
            // Sleeping before each tick lets real time pass, since card reveals depend on
            // wall-clock time; an interrupt fails the test rather than being swallowed.
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            h.tick(1);
        }
    }

    static String shown() {
        // Joining with | gives one string, in draw order, that both substring checks and indexOf
        // ordering checks can search.
        return String.join("|", h.frame().strings.stream().map(class_332.Drawn::text).toList());
    }

    /** Where text was last drawn in the frame (a settings row's name comes after the page title). */
    static class_332.Drawn at(String text) {
        // reduce((a, b) -> b) keeps the last matching draw, so a settings row wins over the same
        // text drawn earlier as a page title. No match fails with the whole frame's text.
        return h.frame().strings.stream().filter(s -> s.text().equals(text)).reduce((a, b) -> b).orElseThrow(() -> new AssertionError(text + " not in " + shown()));
    }

    /** Clicks dx,dy from where text was last drawn. */
    static void click(String text, int dx, int dy, int button) {
        class_332.Drawn d = at(text);
        // Offsets are added to the text's drawn position: Armor HUD drawn at (100, 80) with dx 30,
        // dy 51 clicks (130, 131). The two ticks that follow let the click's effect reach the
        // drawn frame.
        h.line("click " + (d.x() + dx) + " " + (d.y() + dy) + " " + button);
        run(2);
    }

    static void menu() {
        h.mc.method_1507(new ModsScreen(null));
        run(1);
        click("Configure", 2, 2, 0); // Mod Menu's button builds the screen through ModMenuCompat
        assertInstanceOf(ModMenuScreen.class, h.mc.field_1755);
        // Eight more ticks let the newly built screen settle before tests read its frame.
        run(8);
    }

    @Test
    void modMenuSearchesFiltersAndTogglesModules() {
        menu();
        Module ks = Modules.byId("keystrokes"), armor = Modules.byId("armor_hud");
        // Starting from disabled makes the Enter toggle below observable as a switch to enabled.
        ks.setEnabled(false);
        h.line("type keystrokes");
        run(4);
        // The search must leave Keystrokes drawn and hide Armor HUD, i.e. exactly one match, which
        // is what lets Enter act on a single module.
        assertTrue(shown().contains("Keystrokes") && !shown().contains("Armor HUD"), shown());
        h.line("key 257"); // Enter toggles the single match
        assertTrue(ks.enabled());
        h.line("key 256"); // Esc clears the search
        run(4);
        assertTrue(shown().contains("Armor HUD"));
        // The state is read first because the pill flips it, and only the flip is asserted.
        boolean was = armor.enabled();
        click("Armor HUD", 30, 51, 0); // the card's toggle pill
        assertEquals(!was, armor.enabled());
        Module gg = Modules.byId("auto_gg");
        click("Auto GG", 75, -1, 0); // its star
        run(4);
        // Auto GG must be drawn before Ambient once starred. Its flag is cleared right after so
        // later listings are unaffected.
        assertTrue(gg.favorite && shown().indexOf("Auto GG") < shown().indexOf("Ambient"), "favourites first");
        gg.favorite = false;
        // Clicking the HUD category chip must keep HUD modules such as Armor HUD and drop others
        // such as Auto GG.
        click("HUD", 2, 2, 0);
        run(4);
        assertTrue(shown().contains("Armor HUD") && !shown().contains("Auto GG"), "HUD chip");
        String preset = ClientTheme.INSTANCE.preset.get();
        // A click at the fixed point (377, 40) must change the theme preset; only the change is
        // checked, not which preset results.
        h.line("click 377 40");
        assertNotEquals(preset, ClientTheme.INSTANCE.preset.get());
        h.line("click 318 40"); // hover the DawnPad tab: tooltip
        run(1);
        assertTrue(shown().contains("Controller (DawnPad)"));
        assertTrue(shown().contains("DawnPad not installed"), shown());
        // With dawnpad reported as loaded, the same tab opens DawnPadScreen instead of a tooltip.
        // The loaded list is emptied afterwards for other tests.
        FabricLoader.getInstance().setLoadedMods(List.of("dawnpad"));
        h.line("click 318 40");
        assertInstanceOf(DawnPadScreen.class, h.mc.field_1755);
        FabricLoader.getInstance().setLoadedMods(List.of());
    }

    /** The settings view of the single module a search finds, opened by right-clicking its card. */
    static void settings(String query) {
        menu();
        h.line("type " + query);
        run(2);
        // Two ticks after typing let the filter apply. Then a right click (button 1) at (40, 120)
        // lands on the single remaining card.
        h.line("click 40 120 1");
        run(4);
    }

    static Setting<?> setting(Module m, String name) {
        // Looks a setting up by display name; a missing name throws, failing the test at the
        // lookup.
        return m.settings.stream().filter(s -> s.name.equals(name)).findFirst().orElseThrow();
    }

    @Test
    void settingsViewEditsEveryKindOfRow() {
        Module m = Modules.byId("hit_effects");
        settings("hit effects");
        Setting<?> bool = setting(m, "Hit Particles"), mode = setting(m, "Particle");
        NumberSetting num = (NumberSetting) setting(m, "Particle Amount");
        // Initial values are saved so the Reset click at the end can be checked against all three.
        Object bool0 = bool.get(), mode0 = mode.get(), num0 = num.get();
        class_332.Drawn d = at("Particle");
        h.line("click 380 " + d.y()); // the right end steps forward
        assertNotEquals(mode0, mode.get());
        h.line("click 380 " + d.y() + " 1"); // right click steps back
        assertEquals(mode0, mode.get());
        d = at("Particle Amount");
        // Dragging from the slider row's label to x 900, far past the row, must clamp the value to
        // the setting's max.
        h.line("drag " + d.x() + " " + d.y() + " 900 " + d.y());
        h.line("release 900 " + d.y());
        assertEquals(num.max, num.get());
        click("Hit Particles", 0, 0, 0); // hides the particle rows
        assertNotEquals(bool0, bool.get());
        // Scrolls the view and waits four ticks before Reset is looked up and clicked.
        h.line("scroll 200 150 -20");
        run(4);
        click("Reset", 2, 2, 0);
        assertEquals(List.of(bool0, mode0, num0), List.of(bool.get(), mode.get(), num.get()));
    }

    @Test
    void keyBindUnbindsOnEscOrBackspaceAndTakesMouseButtons() {
        KeySetting k = (KeySetting) setting(Modules.byId("snaplook"), "Snaplook Key");
        settings("snaplook");
        // Key 71 binds 71, and keys 256 and 259 both unbind to -1. Mouse button 2 binds -102, and
        // the later presses of buttons 1 and 0 leave -102 in place. Order matters, because each
        // mouse row's expected value is the bind left by the row before it.
        int[][] cases = {{0, 71, 71}, {0, 256, -1}, {0, 259, -1}, {1, 2, -102}, {1, 1, -102}, {1, 0, -102}};
        for (int[] c : cases) { // {0 key / 1 mouse, code, bind after}
            click("Snaplook Key", 0, 0, 0);
            // Each round re-enters capture first, so every input goes to the capture rather than
            // to the menu.
            assertTrue(shown().contains("Press a key..."));
            h.line(c[0] == 0 ? "key " + c[1] : "click 200 150 " + c[1]);
            assertEquals(c[2], k.get());
        }
        assertInstanceOf(ModMenuScreen.class, h.mc.field_1755, "Esc went to the capture, not the menu");
        // Returns the bind to its default for later tests.
        k.reset();
    }

    @Test
    void textEditStopsAtMaxLength() {
        Setting<?> t = setting(Modules.byId("name_protect"), "Fake Name"); // "INSOMN1A", at most 16
        settings("name protect");
        click("Fake Name", 0, 0, 0);
        h.line("type 123456789"); // the ninth character would make 17
        // The 8 default characters plus the first 8 digits reach the 16-character cap, and the
        // ninth digit is dropped.
        assertEquals("INSOMN1A12345678", t.get());
        // Backspace removes the last digit, leaving 15 characters.
        h.line("key 259");
        h.line("key 257"); // Enter ends editing
        h.line("type x");
        // With editing ended by Enter, the typed x is ignored and the value stays at 15
        // characters.
        assertEquals("INSOMN1A1234567", t.get());
        t.reset();
    }

    @Test
    void colourPickerSetsHsvAndAlpha() {
        ColorSetting c = (ColorSetting) setting(Modules.byId("hit_color"), "Hit Color");
        settings("hit color");
        click("Hit Color", 0, 0, 0); // opens the picker under the row
        class_332.Drawn d = at("Hit Color");
        float x = d.x(), y = d.y() + 16; // the picker's top left
        h.line("click " + (x + 55) + " " + (y + 16)); // SV square: saturation 0.5, value 0.75
        h.line("click " + (x + 116) + " " + (y + 32)); // hue bar: 0.5
        h.line("click " + (x + 132) + " " + (y + 48)); // alpha bar: 0.25
        // 0x4060BFBF works out from the three clicks. Value 0.75 gives 0.75 x 255 ≈ 191 = 0xBF for
        // the largest channel, and saturation 0.5 gives 191 x 0.5 ≈ 96 = 0x60 for the smallest.
        // Hue 0.5 puts the smallest in red and the largest in green and blue, and alpha 0.25 x 255
        // ≈ 64 = 0x40.
        assertEquals(0x4060BFBF, c.get());
        h.line("drag " + (x + 132) + " " + (y + 48) + " " + (x + 132) + " " + (y + 300)); // past the bar's end
        h.line("release " + (x + 132) + " " + (y + 300));
        // Dragging 300 px below the picker's top clamps alpha to 0 while the RGB part stays
        // 0x60BFBF.
        assertEquals(0x0060BFBF, c.get());
        // A click at (152, 4) from the picker's top left must turn the chroma flag on.
        h.line("click " + (x + 152) + " " + (y + 4));
        assertTrue(c.chroma);
        c.reset();
    }
}
