// Stand-in for Fabric Loader's FabricLoader: game/config dirs, the loaded mods and their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run");
    /** Mods found as fabric.mod.json on the class path, read on first use, plus host-marked ones. */
    private Map<String, ModContainer> mods;
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    private final List<String> extraMods = new ArrayList<>();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    /** Host: set before the mod's classes load (they read the config dir in static fields). */
    public void setGameDir(Path dir) { gameDir = dir; }

    /** Host: ids of optional mods to report as loaded (e.g. modmenu, spotify_controller). */
    public synchronized void setLoadedMods(Collection<String> ids) {
        extraMods.clear();
        extraMods.addAll(ids);
        mods = null;
    }

    public Path getGameDir() { return gameDir; }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    public boolean isModLoaded(String id) { return mods().containsKey(id); }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods().get(id)); }

    public Collection<ModContainer> getAllMods() { return Collections.unmodifiableCollection(mods().values()); }

    /** New instances of the classes a fabric.mod.json lists under entrypoints.<key>. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        mods();
        List<T> out = new ArrayList<>();
        for (String cls : entrypoints.getOrDefault(key, List.of())) {
            try {
                // Makes a new instance on every call and takes only a plain class name with a
                // no-argument constructor, where Fabric Loader reuses instances and also accepts
                // field and method references.
                out.add(type.cast(Class.forName(cls).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                // Fabric Loader throws EntrypointException here, not IllegalStateException.
                throw new IllegalStateException("Cannot create entrypoint " + cls, e);
            }
        }
        return out;
    }

    private synchronized Map<String, ModContainer> mods() {
        if (mods != null) return mods;
        Map<String, ModContainer> found = new LinkedHashMap<>();
        entrypoints.clear();
        try {
            Enumeration<URL> urls = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    String id = json.get("id").getAsString();
                    // A missing version becomes "0" here, where Fabric Loader rejects the file.
                    found.put(id, mod(id, json.has("version") ? json.get("version").getAsString() : "0"));
                    if (json.has("entrypoints")) readEntrypoints(json.getAsJsonObject("entrypoints"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
        // The host knows no version for the optional mods it marks.
        for (String id : extraMods) found.putIfAbsent(id, mod(id, "unknown"));
        // Only mods with a fabric.mod.json on the class path, plus the host's list, count, where
        // Fabric Loader also reports built-in mods such as minecraft and fabricloader.
        return mods = found;
    }

    private void readEntrypoints(JsonObject eps) {
        for (Map.Entry<String, JsonElement> e : eps.entrySet()) {
            for (JsonElement v : e.getValue().getAsJsonArray()) {
                // An entry is either "class.Name" or {"value": "class.Name", ...}.
                String cls = v.isJsonObject() ? v.getAsJsonObject().get("value").getAsString() : v.getAsString();
                entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(cls);
            }
        }
    }

    private static ModContainer mod(String id, String version) {
        return new ModContainer(new ModMetadata(id, new Version(version)));
    }
}
