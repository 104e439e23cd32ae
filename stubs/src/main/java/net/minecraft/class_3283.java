// Stand-in for Minecraft's class_3283 (the resource pack manager): the built-in pack plus the packs folder.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class class_3283 {
    private final Path dir;
    private final Map<String, class_3288> profiles = new LinkedHashMap<>();
    // Enabled packs, lowest priority first.
    private final List<class_3288> enabled = new ArrayList<>();

    public class_3283(Path dir) {
        this.dir = dir;
        method_14445();
    }

    // Rescans the packs folder; enabled packs that are still there stay enabled.
    public void method_14445() {
        List<String> keep = new ArrayList<>(method_29210());
        profiles.clear();
        // The game's own resources: nothing to read here, always on, always at the bottom.
        add("vanilla", "Default", true, () -> path -> null);
        try (Stream<Path> files = Files.list(dir)) {
            files.sorted().forEach(p -> {
                String name = p.getFileName().toString();
                // Every folder and .zip becomes a profile even without a readable pack.mcmeta,
                // which the game skips.
                if (Files.isDirectory(p)) add("file/" + name, name, false, () -> folder(p));
                else if (name.endsWith(".zip")) add("file/" + name, name, false, () -> zip(p));
            });
        } catch (IOException ignored) {
            // No packs folder yet: only the built-in pack.
        }
        method_14447(keep);
    }

    private void add(String id, String title, boolean builtIn, Supplier<class_3262> opener) {
        String desc = builtIn ? "Built-in resources" : description(opener.get());
        profiles.put(id, new class_3288(id, class_2561.method_43470(title), class_2561.method_43470(desc), builtIn, builtIn, opener));
    }

    // The "description" in pack.mcmeta: a plain string, or the text of a text component.
    private static String description(class_3262 pack) {
        class_7367<InputStream> meta = pack.method_14410("pack.mcmeta");
        if (meta == null) return "";
        try (InputStream in = meta.get()) {
            JsonElement d = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("pack").get("description");
            if (d == null) return "";
            if (d.isJsonPrimitive()) return d.getAsString();
            return d.isJsonObject() && d.getAsJsonObject().has("text") ? d.getAsJsonObject().get("text").getAsString() : "";
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    private static class_3262 folder(Path root) {
        return path -> {
            Path f = root.resolve(String.join("/", path));
            return Files.isRegularFile(f) ? () -> Files.newInputStream(f) : null;
        };
    }

    private static class_3262 zip(Path file) {
        return path -> {
            try (ZipFile z = new ZipFile(file.toFile())) {
                ZipEntry e = z.getEntry(String.join("/", path));
                if (e == null) return null;
                byte[] data = z.getInputStream(e).readAllBytes();
                return () -> new ByteArrayInputStream(data);
            } catch (IOException e) {
                return null;
            }
        };
    }

    // Enables exactly these packs in this order (unknown ids skipped); required packs stay on, pinned ones at the bottom.
    public void method_14447(Collection<String> ids) {
        enabled.clear();
        for (String id : ids) {
            class_3288 p = profiles.get(id);
            if (p != null && !enabled.contains(p)) enabled.add(p);
        }
        for (class_3288 p : profiles.values()) if (p.method_14464() && !enabled.contains(p)) enabled.add(0, p);
        // Every pinned pack ends up at the bottom, while the game places each pinned pack at the
        // top or the bottom as its profile says.
        List<class_3288> pinned = enabled.stream().filter(class_3288::method_14465).toList();
        enabled.removeAll(pinned);
        enabled.addAll(0, pinned);
    }

    public Collection<String> method_29210() { return enabled.stream().map(class_3288::method_14463).toList(); }

    public Collection<class_3288> method_14444() { return List.copyOf(enabled); }

    public Collection<class_3288> method_14441() { return List.copyOf(profiles.values()); }

    public class_3288 method_14449(String id) { return profiles.get(id); }
}
