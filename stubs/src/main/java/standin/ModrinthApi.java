// Stand-in for the Modrinth API (search, project versions, files, icons) serving packs it builds itself.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ModrinthApi implements AutoCloseable {
    private record Version(String id, String number, List<String> gameVersions, List<String> loaders, String filename, byte[] file) {}

    private record Project(String id, String slug, String title, String description, String author, String type,
                           int downloads, byte[] icon, List<Version> versions) {}

    private static final List<String> RECENT = List.of("1.21.9", "1.21.10", "1.21.11");
    private final List<Project> projects = new ArrayList<>();
    private final HttpServer server;

    private ModrinthApi(HttpServer server) {
        this.server = server;
        pack("rp-calm", "calm-ui", "Calm UI", "Softer menus and a darker inventory.", "lumen", 120_400, 0x3A6EA5, RECENT);
        pack("rp-crisp", "crisp-16x", "Crisp 16x", "Sharper vanilla textures at 16x.", "pixelsmith", 1_534_000, 0xC0563B, RECENT);
        pack("rp-ore", "ore-outlines", "Ore Outlines", "Ores get a bright outline so they stand out.", "miner42", 48_900, 0x5DAA68, RECENT);
        pack("rp-old", "classic-sky", "Classic Sky", "The old sky colours (not updated past 1.21.4).", "retro", 9_800, 0x7A5BC2, List.of("1.21.4"));
        shader("sh-dusk", "dusk-shaders", "Dusk Shaders", "Warm sunsets and soft shadows.", "glowworm", 890_000, 0xE0A030);
        shader("sh-lite", "lite-lights", "Lite Lights", "A light shader for slow machines.", "fps_first", 312_700, 0x30A0E0);
    }

    public static void main(String[] args) throws IOException {
        ModrinthApi api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Modrinth stand-in on http://127.0.0.1:" + api.port()
                + " (run the client with -Dinsomnia.modrinth=http://127.0.0.1:" + api.port() + ")");
    }

    /** Port 0 picks a free port; read it back with {@link #port()}. */
    public static ModrinthApi start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
        ModrinthApi api = new ModrinthApi(s);
        s.createContext("/", api::serve);
        s.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // ---- the catalogue ----

    private void pack(String id, String slug, String title, String desc, String author, int downloads, int rgb, List<String> versions) {
        byte[] icon = png(rgb);
        JsonObject meta = new JsonObject(), pack = new JsonObject();
        pack.addProperty("pack_format", 75);
        pack.addProperty("description", desc);
        meta.add("pack", pack);
        byte[] zip = zip(Map.of("pack.mcmeta", meta.toString().getBytes(StandardCharsets.UTF_8), "pack.png", icon));
        projects.add(new Project(id, slug, title, desc, author, "resourcepack", downloads, icon,
                List.of(new Version(id + "-v1", "1.0.0", versions, List.of("minecraft"), slug + "-1.0.0.zip", zip))));
    }

    private void shader(String id, String slug, String title, String desc, String author, int downloads, int rgb) {
        byte[] icon = png(rgb);
        JsonObject meta = new JsonObject(), pack = new JsonObject();
        pack.addProperty("pack_format", 75);
        pack.addProperty("description", desc);
        meta.add("pack", pack);
        byte[] zip = zip(Map.of("pack.mcmeta", meta.toString().getBytes(StandardCharsets.UTF_8),
                "shaders/shaders.properties", ("# " + title + "\nsun=true\n").getBytes(StandardCharsets.UTF_8)));
        projects.add(new Project(id, slug, title, desc, author, "shader", downloads, icon,
                List.of(new Version(id + "-v1", "1.0.0", RECENT, List.of("iris", "optifine"), slug + "-1.0.0.zip", zip))));
    }

    private static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            for (var e : entries.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
    }

    /** A 64x64 icon in the project's colour (shapes only: text would need fonts on the machine). */
    private static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(rgb);
        g.setColor(c);
        g.fillRect(0, 0, 64, 64);
        g.setColor(c.brighter());
        g.fillRect(0, 40, 64, 24);
        g.setColor(c.darker());
        g.fillRect(16, 8, 32, 28);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String[] parts = path.split("/");
            if (path.equals("/v2/search")) {
                json(ex, 200, search(q, base));
            } else if (parts.length == 5 && parts[1].equals("v2") && parts[2].equals("project") && parts[4].equals("version")) {
                Project p = find(parts[3]);
                if (p == null) json(ex, 404, error("not_found", "The requested project was not found"));
                else json(ex, 200, versions(p, q, base));
            } else if (parts.length == 4 && parts[1].equals("data")) {
                // /data/<version id>/<filename>
                Version v = projects.stream().flatMap(p -> p.versions().stream())
                        .filter(x -> x.id().equals(parts[2]) && x.filename().equals(parts[3])).findFirst().orElse(null);
                if (v == null) json(ex, 404, error("not_found", "No such file"));
                else bytes(ex, "application/zip", v.file());
            } else if (parts.length == 3 && parts[1].equals("icon") && parts[2].endsWith(".png")) {
                Project p = find(parts[2].substring(0, parts[2].length() - 4));
                if (p == null) json(ex, 404, error("not_found", "No such icon"));
                else bytes(ex, "image/png", p.icon());
            } else {
                json(ex, 404, error("not_found", "Unknown route " + path));
            }
        } catch (RuntimeException e) {
            // Malformed parameters (e.g. facets that are not JSON) are the caller's fault.
            json(ex, 400, error("invalid_input", String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    private Project find(String idOrSlug) {
        return projects.stream().filter(p -> p.id().equals(idOrSlug) || p.slug().equals(idOrSlug)).findFirst().orElse(null);
    }

    private JsonElement search(Map<String, String> q, String base) {
        String text = q.getOrDefault("query", "").toLowerCase(Locale.ROOT).trim();
        JsonArray facets = q.containsKey("facets") ? JsonParser.parseString(q.get("facets")).getAsJsonArray() : new JsonArray();
        int limit = Math.max(0, Math.min(100, Integer.parseInt(q.getOrDefault("limit", "10"))));
        int offset = Math.max(0, Integer.parseInt(q.getOrDefault("offset", "0")));
        List<Project> found = new ArrayList<>();
        for (Project p : projects) {
            if (!text.isEmpty() && score(p, text) == 0) continue;
            // Outer facet lists are ANDed, the entries inside one list ORed.
            boolean ok = true;
            for (JsonElement group : facets) {
                boolean any = false;
                for (JsonElement f : group.getAsJsonArray()) any |= facet(p, f.getAsString());
                ok &= any;
            }
            if (ok) found.add(p);
        }
        Comparator<Project> byDownloads = Comparator.comparingInt(Project::downloads).reversed();
        // Only the downloads index is honoured: Modrinth's other indexes, such as follows, newest
        // and updated, fall back to relevance ordering here. A blank query is always ordered by
        // downloads, whatever index is asked for.
        found.sort(q.getOrDefault("index", "relevance").equals("downloads") || text.isEmpty() ? byDownloads
                : Comparator.<Project>comparingInt(p -> -score(p, text)).thenComparing(byDownloads));
        JsonArray hits = new JsonArray();
        for (Project p : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            // Hits carry fewer fields than Modrinth's search hits, which also include categories,
            // follows and date_modified.
            JsonObject h = new JsonObject();
            h.addProperty("project_id", p.id());
            h.addProperty("project_type", p.type());
            h.addProperty("slug", p.slug());
            h.addProperty("title", p.title());
            h.addProperty("description", p.description());
            h.addProperty("author", p.author());
            h.addProperty("downloads", p.downloads());
            // The icon URL points back at this server, built from the request's Host header, where
            // Modrinth links icons on its CDN.
            h.addProperty("icon_url", base + "/icon/" + p.id() + ".png");
            h.add("versions", strings(allVersions(p)));
            hits.add(h);
        }
        JsonObject r = new JsonObject();
        r.add("hits", hits);
        r.addProperty("offset", offset);
        r.addProperty("limit", limit);
        r.addProperty("total_hits", found.size());
        return r;
    }

    /** 0 = no match; title hits rank above slug and description hits. */
    private static int score(Project p, String text) {
        if (p.title().toLowerCase(Locale.ROOT).contains(text)) return 3;
        if (p.slug().contains(text)) return 2;
        return p.description().toLowerCase(Locale.ROOT).contains(text) ? 1 : 0;
    }

    private static boolean facet(Project p, String f) {
        int colon = f.indexOf(':');
        String key = f.substring(0, Math.max(0, colon)), value = f.substring(colon + 1);
        return switch (key) {
            case "project_type" -> p.type().equals(value);
            case "versions" -> allVersions(p).contains(value);
            // Only project_type and versions facets are understood. Any other key, such as
            // categories, matches nothing here, while Modrinth filters on it, so a group made only
            // of such facets drops every project. A facet with no colon gets an empty key and also
            // matches nothing.
            default -> false;
        };
    }

    private static List<String> allVersions(Project p) {
        return p.versions().stream().flatMap(v -> v.gameVersions().stream()).distinct().toList();
    }

    private static JsonArray versions(Project p, Map<String, String> q, String base) {
        List<String> games = q.containsKey("game_versions") ? list(q.get("game_versions")) : null;
        List<String> loaders = q.containsKey("loaders") ? list(q.get("loaders")) : null;
        JsonArray out = new JsonArray();
        for (Version v : p.versions()) {
            if (games != null && games.stream().noneMatch(v.gameVersions()::contains)) continue;
            if (loaders != null && loaders.stream().noneMatch(v.loaders()::contains)) continue;
            // Each file holds only url, filename, primary and size. It lacks the sha1 and sha512
            // hashes that Modrinth gives every file, so a client that checks downloads against
            // them finds none here.
            JsonObject file = new JsonObject();
            file.addProperty("url", base + "/data/" + v.id() + "/" + v.filename());
            file.addProperty("filename", v.filename());
            file.addProperty("primary", true);
            file.addProperty("size", v.file().length);
            JsonArray files = new JsonArray();
            files.add(file);
            // Version objects also lack fields Modrinth returns, such as name, version_type,
            // dependencies and date_published.
            JsonObject o = new JsonObject();
            o.addProperty("id", v.id());
            o.addProperty("project_id", p.id());
            o.addProperty("version_number", v.number());
            o.add("game_versions", strings(v.gameVersions()));
            o.add("loaders", strings(v.loaders()));
            o.add("files", files);
            out.add(o);
        }
        return out;
    }

    private static List<String> list(String json) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) l.add(e.getAsString());
        return l;
    }

    private static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonObject error(String kind, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", kind);
        o.addProperty("description", description);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    private static void bytes(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }
}
