/*
 * Persists every module's settings as one JSON file per named profile and records the active
 * profile in a separate state file. load() reads that state, then loadProfile() hands each module
 * its stored object; save() collects each module's object and writes it through a temp file and a
 * rename. The active name is shared static state that every path is built from, so switching,
 * creating and deleting profiles all work by changing it and then loading or saving. Backups are
 * copies of the saved profile file, rotated and listed from their own folder.
 */
package dev.insomnia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.insomnia.Insomnia;
import dev.insomnia.core.Modules;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Per-profile JSON config in config/insomnia/profiles. File shape:
 * { "version": 1, "modules": { "<id>": {...}, ... } }
 * Atomic writes (temp + rename). Timestamped backups rotate by count.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("insomnia");
    public static final Path PROFILES = DIR.resolve("profiles");
    public static final Path BACKUPS = DIR.resolve("backups");
    private static final Path STATE = DIR.resolve("client.json");

    /**
     * Active profile name; it always passes through sanitize() before being stored here, so it
     * only contains characters usable in a file name.
     */
    private static String profile = "default";

    private ConfigManager() {}

    public static String profile() { return profile; }

    /**
     * A failure to read or parse the state file is logged and the current name is kept; the chosen
     * profile is loaded either way.
     */
    public static void load() {
        try {
            Files.createDirectories(PROFILES);
            if (Files.exists(STATE)) {
                JsonObject s = JsonParser.parseString(Files.readString(STATE)).getAsJsonObject();
                if (s.has("profile")) profile = sanitize(s.get("profile").getAsString());
            }
        } catch (Exception e) {
            Insomnia.LOG.warn("Could not read client.json", e);
        }
        loadProfile(profile);
    }

    /**
     * Only modules whose id appears in the file are loaded, so modules absent from it keep their
     * current in-memory values. A bad object for one module is logged and the rest still load. A
     * missing file is created from the current values.
     */
    public static void loadProfile(String name) {
        profile = sanitize(name);
        Path f = PROFILES.resolve(profile + ".json");
        if (!Files.exists(f)) {
            save(); // materialize defaults
            return;
        }
        try {
            JsonObject root = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject mods = root.has("modules") ? root.getAsJsonObject("modules") : new JsonObject();
            for (dev.insomnia.core.Module m : Modules.all()) {
                if (mods.has(m.id)) {
                    try { m.load(mods.getAsJsonObject(m.id)); }
                    catch (Exception e) { Insomnia.LOG.warn("Bad config for module {}", m.id, e); }
                }
            }
        } catch (Exception e) {
            Insomnia.LOG.error("Could not read profile {}, keeping defaults", profile, e);
        }
        // Records the now-active profile name, even when reading the file failed.
        saveState();
    }

    /**
     * Writes to a .json.tmp file and then moves it over the real file, so an interrupted write
     * leaves the previous file intact. A move the filesystem cannot perform atomically throws an
     * IOException, which is logged.
     */
    public static void save() {
        JsonObject root = new JsonObject();
        root.addProperty("version", 1);
        JsonObject mods = new JsonObject();
        for (dev.insomnia.core.Module m : Modules.all()) mods.add(m.id, m.save());
        root.add("modules", mods);
        try {
            Files.createDirectories(PROFILES);
            Path tmp = PROFILES.resolve(profile + ".json.tmp");
            Files.writeString(tmp, GSON.toJson(root), StandardCharsets.UTF_8);
            Files.move(tmp, PROFILES.resolve(profile + ".json"),
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            Insomnia.LOG.error("Could not save profile {}", profile, e);
        }
        saveState();
    }

    /**
     * A failure to write the state file is ignored; the next launch then opens whichever profile
     * was last recorded.
     */
    private static void saveState() {
        try {
            JsonObject s = new JsonObject();
            s.addProperty("profile", profile);
            Files.writeString(STATE, GSON.toJson(s), StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }

    /**
     * Temp files end in .json.tmp and fail the suffix test; dropping 5 characters strips ".json".
     * The active profile is listed even before its file exists, and an unreadable folder yields
     * just that name.
     */
    public static List<String> profiles() {
        List<String> out = new ArrayList<>();
        try (Stream<Path> s = Files.list(PROFILES)) {
            s.filter(p -> p.toString().endsWith(".json"))
                    .forEach(p -> {
                        String n = p.getFileName().toString();
                        out.add(n.substring(0, n.length() - 5));
                    });
        } catch (IOException ignored) {}
        if (!out.contains(profile)) out.add(profile);
        out.sort(String::compareToIgnoreCase);
        return out;
    }

    /**
     * The first save stores the current settings under the old name; the second writes the same
     * settings under the new name, so a new profile starts as a copy of the active one.
     */
    public static void createProfile(String name) {
        save();
        profile = sanitize(name);
        save();
    }

    public static void deleteProfile(String name) {
        name = sanitize(name);
        if (name.equals("default")) return; // the default profile is never deleted
        try { Files.deleteIfExists(PROFILES.resolve(name + ".json")); }
        catch (IOException ignored) {}
        // Deleting the active profile switches to default and loads its file over the current
        // module values.
        if (name.equals(profile)) loadProfile("default");
    }

    /**
     * Saves first so the copy reflects the current settings. Returns the new backup's path, or
     * null if any step fails.
     */
    public static Path backup(int keep) {
        save();
        try {
            Files.createDirectories(BACKUPS);
            // Every field in the stamp is zero-padded and the year comes first, so sorting names
            // within one profile sorts them by time.
            String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
            Path dst = BACKUPS.resolve(profile + "_" + stamp + ".json");
            Files.copy(PROFILES.resolve(profile + ".json"), dst, StandardCopyOption.REPLACE_EXISTING);
            // Rotate: keep at most `keep` backups, dropping the oldest first.
            List<Path> all = new ArrayList<>();
            try (Stream<Path> s = Files.list(BACKUPS)) { s.forEach(all::add); }
            // The count covers every file in the backups folder across all profiles, so they are
            // ordered by when they were written (names, which start with the profile, break ties).
            all.sort(Comparator.comparingLong((Path p) -> p.toFile().lastModified())
                    .thenComparing(p -> p.getFileName().toString()));
            while (all.size() > keep) Files.deleteIfExists(all.remove(0));
            return dst;
        } catch (IOException e) {
            Insomnia.LOG.warn("Backup failed", e);
            return null;
        }
    }

    /**
     * Sorted by name in descending order, which puts the newest first within each profile because
     * of the stamp; profiles are grouped in reverse name order. A missing folder gives an empty
     * list.
     */
    public static List<Path> backups() {
        List<Path> all = new ArrayList<>();
        try (Stream<Path> s = Files.list(BACKUPS)) { s.forEach(all::add); }
        catch (IOException ignored) {}
        all.sort(Comparator.comparing((Path p) -> p.getFileName().toString()).reversed());
        return all;
    }

    /**
     * The backup replaces the active profile's file regardless of which profile it was taken from,
     * and is then loaded into the modules.
     */
    public static void restore(Path backup) {
        try {
            Files.copy(backup, PROFILES.resolve(profile + ".json"), StandardCopyOption.REPLACE_EXISTING);
            loadProfile(profile);
        } catch (IOException e) {
            Insomnia.LOG.warn("Restore failed", e);
        }
    }

    /** Keep profile names filesystem-safe. */
    public static String sanitize(String s) {
        // Keeps only letters, digits, spaces, underscores and hyphens, trimming before and after.
        // For example, " My/Profile! " becomes "MyProfile", and "..." becomes empty and so returns
        // "default". s must not be null.
        String c = s.trim().replaceAll("[^A-Za-z0-9 _-]", "").trim();
        return c.isEmpty() ? "default" : c;
    }
}
