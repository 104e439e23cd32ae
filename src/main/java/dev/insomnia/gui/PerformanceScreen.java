/*
 * Builds an advisor list from the client's current video options, the JVM's memory, processors and
 * collectors, the graphics device and the loader's mod list, and colours each row by a threshold
 * check. rebuild fills the inherited rows and topButtons lists. A row that fails its check carries
 * one fix button that goes through set, and the three top buttons call preset with a tier number.
 * Both paths write into the client's options object and push a notification; preset also calls
 * method_3279 on field_1769 afterwards.
 */
package dev.insomnia.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;
import net.minecraft.class_437;
import net.minecraft.class_6597;
import net.minecraft.class_9927;

/** Checks video options, hardware and installed mods, and offers one-click fixes and presets. */
public class PerformanceScreen extends ListScreen {

    /**
     * Opaque ARGB accent colours for rows and notifications: GOOD marks a passing check, MEH
     * something worth changing, BAD a serious problem such as integrated graphics or a missing
     * core mod.
     */
    private static final int GOOD = 0xFF6EE7A0;
    private static final int BAD = 0xFFF87171;
    private static final int MEH = 0xFFF2C14E;

    public PerformanceScreen(class_437 parent) {
        super("Performance Advisor", Icons.ROCKET, parent);
    }

    @Override
    protected void rebuild() {
        // Both lists are cleared first, so each rebuild replaces the rows instead of appending a
        // second copy.
        rows.clear();
        topButtons.clear();
        // The buttons appear as Quality, Balanced, Max FPS, but the tiers they pass run 2, 1, 0;
        // preset treats any tier other than 0 or 1 as Quality.
        topButtons.add(new Button("Quality", Icons.SPARKLE, () -> preset(2), false));
        topButtons.add(new Button("Balanced", Icons.TUNE, () -> preset(1), false));
        topButtons.add(new Button("Max FPS", Icons.BOLT, () -> preset(0), true));

        class_315 o = field_22787.field_1690;

        // Colour bands: 144 or more is GOOD, 60 to 143 MEH, below 60 BAD, so 90 fps shows MEH.
        int fps = field_22787.method_47599();
        rows.add(new Row("FPS: " + field_22787.method_47599(), "Current frame rate", Icons.SPEED,
                fps >= 144 ? GOOD : fps >= 60 ? MEH : BAD, List.of()));

        String gpu = "unknown";
        // Any Throwable from the device query is swallowed, and gpu stays "unknown". That string
        // matches none of the markers below, so the row reads as a dedicated GPU.
        try {
            gpu = RenderSystem.getDevice().getRenderer();
        } catch (Throwable ignored) {
        }
        // The renderer string is lower-cased before each substring test, so the marker check
        // ignores case; any match marks the GPU as integrated and BAD.
        boolean integrated = gpu.toLowerCase().contains("intel") || gpu.toLowerCase().contains("uhd")
                || gpu.toLowerCase().contains("iris xe");
        rows.add(new Row("GPU: " + gpu,
                integrated ? "Running on integrated graphics! Set javaw.exe to High Performance in Windows Graphics settings."
                        : "Dedicated GPU in use",
                Icons.BOARD, integrated ? BAD : GOOD, List.of()));

        rows.add(new Row("CPU threads: " + Runtime.getRuntime().availableProcessors(),
                "Chunk building and C2ME scale with cores", Icons.MEMORY, GOOD, List.of()));

        // maxMemory is in bytes, and two truncating divisions by 1024 give MiB. Below 4000 and
        // above 12500 both colour MEH with different hints, so 8192 is GOOD while 3072 and 16384
        // are MEH.
        long ram = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        String ramHint = ram < 4000 ? "Too little for a big modpack: set 6-8 GB in Modrinth profile settings"
                : ram > 12500 ? "Very high allocation causes longer GC pauses: 6-10 GB is ideal" : "Good amount for this modpack";
        rows.add(new Row("Allocated RAM: " + ram + " MB", ramHint, Icons.STORAGE,
                ram >= 4000 && ram <= 12500 ? GOOD : MEH, List.of()));

        StringBuilder gcNames = new StringBuilder();
        // The names of all reported collectors are joined with ", ", and the ZGC check is a plain
        // substring test on that joined text.
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            if (!gcNames.isEmpty()) gcNames.append(", ");
            gcNames.append(gc.getName());
        }
        boolean zgc = gcNames.toString().contains("ZGC");
        rows.add(new Row("Garbage collector: " + gcNames,
                zgc ? "Low-pause collector active" : "Smoother frametimes: add  -XX:+UseZGC -XX:+ZGenerational  to Java arguments",
                Icons.SYNC, zgc ? GOOD : MEH, List.of()));

        // Only a failing check gets a Fix button, and a passing row gets an empty list; the option
        // rows below follow the same pattern.
        boolean vsync = o.method_42433().method_41753();
        rows.add(new Row("VSync: " + (vsync ? "On" : "Off"),
                vsync ? "Adds input latency. Turn off and cap FPS instead" : "Lowest input latency",
                Icons.SHUTTER, vsync ? MEH : GOOD,
                vsync ? List.of(new Button("Fix", Icons.CHECK, () -> set(() -> o.method_42433().method_41748(false)), true)) : List.of()));

        // 260 is treated as the unlimited value: it is labelled "Unlimited", and both the fix
        // button and every preset write it. Values below 144 are flagged.
        int maxFps = o.method_42524().method_41753();
        rows.add(new Row("Max FPS: " + (maxFps >= 260 ? "Unlimited" : maxFps),
                maxFps < 144 ? "Capped low - raise it for smoother PvP" : "Good",
                Icons.TIMER, maxFps < 144 ? MEH : GOOD,
                maxFps < 144 ? List.of(new Button("Unlimited", Icons.CHECK, () -> set(() -> o.method_42524().method_41748(260)), true)) : List.of()));

        // Only render distance is judged, against 16, while simulation distance is shown for
        // reference; a render distance of 24 is flagged, and its button writes 12.
        int rd = o.method_42503().method_41753();
        int sd = o.method_42510().method_41753();
        rows.add(new Row("Render distance: " + rd + "  |  Simulation: " + sd,
                rd > 16 ? "High render distance is the #1 FPS cost (Bobby still keeps far chunks cached)" : "Good",
                Icons.EXPLORE, rd > 16 ? MEH : GOOD,
                rd > 16 ? List.of(new Button("Set 12", Icons.CHECK, () -> set(() -> o.method_42503().method_41748(12)), true)) : List.of()));

        class_4066 particles = o.method_42475().method_41753();
        // The setting's own name: the constant's name is an obfuscated field name at run time.
        rows.add(new Row("Particles: " + switch (particles) { case field_18197 -> "All"; case field_18198 -> "Decreased"; default -> "Minimal"; },
                "Crystal PvP spawns thousands of particles. INSOMN1A's Particle Limiter also helps",
                Icons.GRAIN, particles == class_4066.field_18197 ? MEH : GOOD,
                particles == class_4066.field_18197 ? List.of(new Button("Decrease", Icons.CHECK, () -> set(() -> o.method_42475().method_41748(class_4066.field_18198)), true)) : List.of()));

        class_4063 clouds = o.method_42528().method_41753();
        // Only field_18164, which falls to the "Fancy" label, is flagged, and its fix writes
        // field_18162 ("Off"); field_18163 ("Fast") passes.
        rows.add(new Row("Clouds: " + switch (clouds) { case field_18162 -> "Off"; case field_18163 -> "Fast"; default -> "Fancy"; }, "Clouds cost GPU time every frame",
                Icons.CLOUD, clouds == class_4063.field_18164 ? MEH : GOOD,
                clouds == class_4063.field_18164 ? List.of(new Button("Off", Icons.CHECK, () -> set(() -> o.method_42528().method_41748(class_4063.field_18162)), true)) : List.of()));

        int bio = o.method_41805().method_41753();
        rows.add(new Row("Biome blend: " + bio, bio > 2 ? "High blend slows chunk building a lot" : "Good",
                Icons.WATER, bio > 2 ? MEH : GOOD,
                bio > 2 ? List.of(new Button("Set 1", Icons.CHECK, () -> set(() -> o.method_41805().method_41748(1)), true)) : List.of()));

        // The boolean marks a core mod: a missing core mod is BAD, while a missing optional one is
        // only MEH.
        mod("sodium", "Sodium", "Core rendering optimizer", true);
        mod("lithium", "Lithium", "Game logic optimizer", true);
        mod("immediatelyfast", "ImmediatelyFast", "Big win for HUD/text/entity batching: add it from Modrinth", false);
        mod("modernfix", "ModernFix", "Faster boot and lower RAM: add it if a 1.21.11 build exists", false);
        mod("entityculling", "EntityCulling", "Skips hidden entities", true);
        mod("ferritecore", "FerriteCore", "Lower memory use", true);
        mod("c2me", "C2ME", "Multithreaded chunk loading", true);
        mod("krypton", "Krypton", "Network stack optimizations", true);
    }

    private void mod(String id, String name, String desc, boolean core) {
        boolean present = FabricLoader.getInstance().isModLoaded(id);
        rows.add(new Row(name + (present ? " - installed" : " - missing"), desc,
                present ? Icons.CHECK : Icons.WARNING,
                present ? GOOD : core ? BAD : MEH, List.of()));
    }

    /**
     * Every fix button goes through this method: it runs the single option change first, then
     * calls method_1640 on the client's options, then pushes a GOOD confirmation with a 1600
     * duration argument.
     */
    private void set(Runnable action) {
        action.run();
        field_22787.field_1690.method_1640();
        Notifications.push("Setting applied", "Video settings updated", Icons.CHECK, GOOD, 1600L);
    }

    /**
     * Every tier sets VSync off, max FPS to 260 and one fixed method_61970 value before its own
     * values. Options written only in tier 0 (method_76253, method_75333) keep their current value
     * under Balanced or Quality.
     */
    private void preset(int tier) {
        class_315 o = field_22787.field_1690;
        o.method_42433().method_41748(false);
        o.method_42524().method_41748(260);
        o.method_61970().method_41748(class_9927.field_52744);
        // Render/simulation distance is 10/6, 14/8 and 24/10, and biome blend is 0, 1 and 3. After
        // Quality, this screen's own rows flag render distance (24 > 16) and biome blend (3 > 2).
        switch (tier) {
            case 0 -> {
                o.method_42503().method_41748(10);
                o.method_42510().method_41748(6);
                o.method_42517().method_41748(0.75);
                o.method_42475().method_41748(class_4066.field_18198);
                o.method_42528().method_41748(class_4063.field_18162);
                o.method_41805().method_41748(0);
                o.method_42435().method_41748(false);
                o.method_76253().method_41748(0.0);
                o.method_41798().method_41748(class_6597.field_34788);
                o.method_75333().method_41748(3);
            }
            case 1 -> {
                o.method_42503().method_41748(14);
                o.method_42510().method_41748(8);
                o.method_42517().method_41748(1.0);
                o.method_42475().method_41748(class_4066.field_18197);
                o.method_42528().method_41748(class_4063.field_18163);
                o.method_41805().method_41748(1);
                o.method_42435().method_41748(true);
                o.method_41798().method_41748(class_6597.field_34789);
            }
            default -> {
                o.method_42503().method_41748(24);
                o.method_42510().method_41748(10);
                o.method_42517().method_41748(1.25);
                o.method_42475().method_41748(class_4066.field_18197);
                o.method_42528().method_41748(class_4063.field_18164);
                o.method_41805().method_41748(3);
                o.method_42435().method_41748(true);
                o.method_41798().method_41748(class_6597.field_34789);
            }
        }
        // All writes come first, then method_1640 and method_3279, then the notification, whose
        // text maps 0 to Max FPS, 1 to Balanced and anything else to Quality.
        o.method_1640();
        field_22787.field_1769.method_3279();
        Notifications.push("Preset applied", tier == 0 ? "Max FPS" : tier == 1 ? "Balanced" : "Quality", Icons.ROCKET, GOOD, 2000L);
    }
}
