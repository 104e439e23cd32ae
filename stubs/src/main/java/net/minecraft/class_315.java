// Stand-in for Minecraft's class_315 (the game options): key mappings and option values, kept in options.txt.
package net.minecraft;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_315 {
    private static final class_304.class_11900 MOVEMENT = category("movement"), GAMEPLAY = category("gameplay"),
            MULTIPLAYER = category("multiplayer");

    public final class_304 field_1894 = key("key.forward", class_3675.class_307.field_1668, 87, MOVEMENT);
    public final class_304 field_1913 = key("key.left", class_3675.class_307.field_1668, 65, MOVEMENT);
    public final class_304 field_1881 = key("key.back", class_3675.class_307.field_1668, 83, MOVEMENT);
    public final class_304 field_1849 = key("key.right", class_3675.class_307.field_1668, 68, MOVEMENT);
    public final class_304 field_1903 = key("key.jump", class_3675.class_307.field_1668, 32, MOVEMENT);
    public final class_304 field_1832 = key("key.sneak", class_3675.class_307.field_1668, 340, MOVEMENT);
    public final class_304 field_1867 = key("key.sprint", class_3675.class_307.field_1668, 341, MOVEMENT);
    public final class_304 field_1886 = key("key.attack", class_3675.class_307.field_1672, 0, GAMEPLAY);
    public final class_304 field_1904 = key("key.use", class_3675.class_307.field_1672, 1, GAMEPLAY);
    public final class_304 field_1907 = key("key.playerlist", class_3675.class_307.field_1668, 258, MULTIPLAYER);

    public boolean field_1837 = true; // pause when the window loses focus
    public boolean field_1842;        // HUD hidden
    public boolean field_1914;        // smooth (cinematic) camera
    private class_5498 perspective = class_5498.field_26664;

    private final Map<String, class_7172<?>> options = new LinkedHashMap<>();
    private final class_7172<Double> gamma = add("gamma", 0.5);
    private final class_7172<class_4061> attackIndicator = add("attackIndicator", class_4061.field_18152);
    private final class_7172<Double> damageTilt = add("damageTiltStrength", 1.0);
    private final class_7172<Boolean> toggleSneak = add("toggleCrouch", false);
    private final class_7172<Boolean> toggleSprint = add("toggleSprint", false);
    private final class_7172<Boolean> vsync = add("enableVsync", true);
    private final class_7172<Integer> maxFps = add("maxFps", 120);
    private final class_7172<class_9927> inactiveFps = add("inactivityFpsLimit", class_9927.field_52744);
    private final class_7172<Integer> viewDistance = add("renderDistance", 12);
    private final class_7172<Integer> simulationDistance = add("simulationDistance", 12);
    private final class_7172<Double> entityDistance = add("entityDistanceScaling", 1.0);
    private final class_7172<class_4066> particles = add("particles", class_4066.field_18197);
    private final class_7172<class_4063> clouds = add("renderClouds", class_4063.field_18164);
    private final class_7172<Integer> biomeBlend = add("biomeBlendRadius", 2);
    private final class_7172<Boolean> entityShadows = add("entityShadows", true);
    // Three more options the performance presets set (named here by their getters).
    private final class_7172<Double> option76253 = add("method_76253", 1.0);
    private final class_7172<class_6597> option41798 = add("method_41798", class_6597.field_34789);
    private final class_7172<Integer> option75333 = add("method_75333", 4);
    private final Map<class_3419, class_7172<Double>> volumes = new EnumMap<>(class_3419.class);

    // Ids of the enabled resource packs, lowest priority first.
    public List<String> resourcePacks = new ArrayList<>(List.of("vanilla"));
    private final File file;

    public class_315(File gameDir) {
        // Each key is built from the enum constant's name, so the line written for the master
        // volume differs from the game's soundCategory_master.
        for (class_3419 c : class_3419.values()) volumes.put(c, add("soundCategory_" + c.name(), 1.0));
        file = new File(gameDir, "options.txt");
        load();
    }

    private static class_304.class_11900 category(String name) {
        return class_304.class_11900.method_74698(class_2960.method_60655("minecraft", name));
    }

    private static class_304 key(String name, class_3675.class_307 type, int code, class_304.class_11900 category) {
        return new class_304(name, type, code, category);
    }

    private <T> class_7172<T> add(String key, T value) {
        class_7172<T> o = new class_7172<>(key, value);
        options.put(key, o);
        return o;
    }

    public class_5498 method_31044() { return perspective; }

    public void method_31043(class_5498 perspective) { this.perspective = perspective; }

    public class_7172<Double> method_42473() { return gamma; }

    public class_7172<class_4061> method_42565() { return attackIndicator; }

    public class_7172<Double> method_48974() { return damageTilt; }

    public class_7172<Boolean> method_42449() { return toggleSneak; }

    public class_7172<Boolean> method_42450() { return toggleSprint; }

    public class_7172<Boolean> method_42433() { return vsync; }

    public class_7172<Integer> method_42524() { return maxFps; }

    public class_7172<class_9927> method_61970() { return inactiveFps; }

    public class_7172<Integer> method_42503() { return viewDistance; }

    public class_7172<Integer> method_42510() { return simulationDistance; }

    public class_7172<Double> method_42517() { return entityDistance; }

    public class_7172<class_4066> method_42475() { return particles; }

    public class_7172<class_4063> method_42528() { return clouds; }

    public class_7172<Integer> method_41805() { return biomeBlend; }

    public class_7172<Boolean> method_42435() { return entityShadows; }

    public class_7172<Double> method_76253() { return option76253; }

    public class_7172<class_6597> method_41798() { return option41798; }

    public class_7172<Integer> method_75333() { return option75333; }

    public class_7172<Double> method_45578(class_3419 category) { return volumes.get(category); }

    // Takes the pack manager's enabled packs, saves, and reloads resources.
    public void method_49598(class_3283 packs) {
        // Pinned packs such as vanilla stay in this list, and resources reload every time; the
        // game leaves pinned packs out of the list and reloads only when the list changed.
        resourcePacks = new ArrayList<>(packs.method_29210());
        method_1640();
        class_310.method_1551().reloadResources();
    }

    // Writes options.txt: one "key:value" line per option, then the enabled packs as JSON.
    public void method_1640() {
        StringBuilder b = new StringBuilder();
        // Key mappings are never written or read here, while the game also stores each one as a
        // key_ line in options.txt.
        options.forEach((k, o) -> b.append(k).append(':').append(o.method_41753()).append('\n'));
        b.append("resourcePacks:").append(new Gson().toJson(resourcePacks)).append('\n');
        try {
            Files.writeString(file.toPath(), b.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }

    // Reads options.txt back; unknown keys and unreadable values keep their defaults.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void load() {
        if (!file.isFile()) return;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String k = line.substring(0, c), v = line.substring(c + 1);
                try {
                    if (k.equals("resourcePacks")) resourcePacks = new ArrayList<>(List.of(new Gson().fromJson(v, String[].class)));
                    class_7172 o = options.get(k);
                    if (o == null) continue;
                    Object cur = o.method_41753();
                    o.method_41748(cur instanceof Boolean ? Boolean.valueOf(v) : cur instanceof Integer ? Integer.valueOf(v)
                            : cur instanceof Double ? Double.valueOf(v) : Enum.valueOf(((Enum) cur).getDeclaringClass(), v));
                } catch (RuntimeException ignored) {
                }
            }
        } catch (IOException e) {
            System.err.println("Failed to load options: " + e);
        }
    }
}
