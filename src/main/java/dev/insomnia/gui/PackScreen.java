/*
 * A screen with three tabs. The Installed tab lists local entries and lets the user toggle them
 * and reorder their enable order. The two browse tabs search Modrinth for resource packs or
 * shaders and download a chosen file into the matching folder. renderContent recomputes the panel
 * geometry each frame, and method_25402 repeats the same offsets to hit-test clicks, so layout
 * edits must be made in both. Network calls run on HttpClient's async threads and hand results
 * back through field_22787.execute before touching the screen's fields. The selected list is the
 * shared state: clicks edit it, and apply() commits it, either from the button or on close while
 * dirty.
 */
package dev.insomnia.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.insomnia.ui.Anim;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3283;
import net.minecraft.class_3288;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7367;

import org.lwjgl.glfw.GLFW;

public class PackScreen extends BaseScreen {

	/**
	 * The constant order matches the names arrays in renderContent and method_25402, because a
	 * button index i is turned into Tab.values()[i].
	 */
	private enum Tab {INSTALLED, PACKS, SHADERS}

	/**
	 * One search hit, filled through str, so a missing or null JSON field becomes an empty string
	 * and a missing download count becomes 0.
	 */
	private record Remote(String id, String slug, String title, String desc, String author, String iconUrl,
						  int downloads) {
	}

	/**
	 * One client serves every screen instance for search, version lookup, file download and icon
	 * fetches, with an 8 second connect timeout.
	 */
	private static final HttpClient HTTP = HttpClient.newBuilder()
			.connectTimeout(Duration.ofSeconds(8)).followRedirects(HttpClient.Redirect.NORMAL).build();
	private static final String UA = "INSOMN1A-Client/1 (Fabric 1.21.11)";
	/**
	 * The base URL can be replaced with the insomnia.modrinth system property; otherwise the
	 * public API is used.
	 */
	private static final String API = System.getProperty("insomnia.modrinth", "https://api.modrinth.com");

	/**
	 * Static, so the last chosen tab is still selected when the screen is opened again.
	 */
	private static Tab tab = Tab.INSTALLED;

	/**
	 * Seeded in the constructor from the repository's method_29210, shown reversed by items(), and
	 * handed back unchanged by apply().
	 */
	private final List<String> selected = new ArrayList<>(); // enable order, bottom → top
	/**
	 * Set by a toggle or a move and cleared only by apply(); method_25419 applies first if it is
	 * still set.
	 */
	private boolean dirty;

	private String search = "";
	private boolean searchFocused;
	/**
	 * Only target is changed by input; renderContent clamps it to the list height and rows are
	 * offset by the smoothed value.
	 */
	private final Anim.Smooth scroll = new Anim.Smooth(0, 16);

	private List<Remote> remote = new ArrayList<>();
	private String status = "";
	/**
	 * Ids with a download in flight; a second click on the same hit is ignored while its id is
	 * here.
	 */
	private final Set<String> installing = new HashSet<>();
	/**
	 * Ids finished during this screen's life, used only to show the Installed state on the button.
	 */
	private final Set<String> installed = new HashSet<>();
	/**
	 * 0 means no search is due; otherwise renderContent runs query() on the first frame after this
	 * wall-clock time. Three keys typed 100 ms apart push it back each time, giving a single query
	 * about 400 ms after the last key.
	 */
	private long searchAt;
	private CompletableFuture<?> pending;

	/**
	 * Written by renderContent and read by the input handlers, so a click is tested against the
	 * last drawn frame.
	 */
	private int px, py, pw, ph;

	public PackScreen(class_437 parent) {
		super("Resource Packs", parent);
		// The list keeps the repository's own order, index 0 being the bottom of the stack.
		class_3283 repo = class_310.method_1551().method_1520();
		selected.addAll(repo.method_29210());
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// Because tab is static, a screen reopened on a browse tab fetches its hits at once; the
		// Installed tab needs no network.
		if (tab != Tab.INSTALLED && remote.isEmpty()) query();
	}

	private class_3283 repo() {
		return field_22787.method_1520();
	}

	/**
	 * Shader files go to a shaderpacks folder under field_1697, everything else to method_1479;
	 * both install and the folder button use this.
	 */
	private Path folder() {
		return tab == Tab.SHADERS
				? field_22787.field_1697.toPath().resolve("shaderpacks")
				: field_22787.method_1479();
	}

	// ── Modrinth ───────────────────────────────────────────────────────────────

	private void query() {
		if (tab == Tab.INSTALLED) return;
		status = "Searching Modrinth...";
		// The facets filter limits hits to the tab's project type and the game version string.
		String type = tab == Tab.SHADERS ? "shader" : "resourcepack";
		String facets = "[[\"project_type:" + type + "\"],[\"versions:1.21.11\"]]";
		// A blank search sorts by downloads, a typed one by relevance, at most 40 hits. Both
		// values are URL-encoded, so "dark sky" is sent as dark+sky.
		String url = API + "/v2/search?limit=40&index="
				+ (search.isBlank() ? "downloads" : "relevance")
				+ "&query=" + URLEncoder.encode(search, StandardCharsets.UTF_8)
				+ "&facets=" + URLEncoder.encode(facets, StandardCharsets.UTF_8);
		// The tab and search text are captured at request time so the callback can tell whether
		// its results still belong to the visible tab and text.
		Tab forTab = tab;
		String forSearch = search;
		// Parsing runs on the client thread; a non-JSON body or a missing hits array throws here
		// and ends in the exceptionally branch.
		pending = HTTP.sendAsync(req(url), HttpResponse.BodyHandlers.ofString()).thenAccept(r -> {
			List<Remote> out = new ArrayList<>();
			JsonObject root = JsonParser.parseString(r.body()).getAsJsonObject();
			for (JsonElement e : root.getAsJsonArray("hits")) {
				JsonObject o = e.getAsJsonObject();
				out.add(new Remote(str(o, "project_id"), str(o, "slug"), str(o, "title"),
						str(o, "description"), str(o, "author"), str(o, "icon_url"),
						o.has("downloads") ? o.get("downloads").getAsInt() : 0));
			}
			field_22787.execute(() -> {
				// Results that arrive after the user switched tabs or edited the search are dropped,
				// so one tab's hits never show under another tab and an older answer never replaces
				// a newer one.
				if (tab != forTab || !search.equals(forSearch)) return;
				remote = out;
				status = out.isEmpty() ? "No results" : "";
				// New results always start at the top of the list.
				scroll.snap(0);
			});
		}).exceptionally(t -> {
			// A failed request or parse only changes the status line; remote keeps whatever it
			// held.
			field_22787.execute(() -> status = "Could not reach Modrinth");
			return null;
		});
	}

	/**
	 * Every request carries the UA header and a 15 second overall timeout.
	 */
	private static HttpRequest req(String url) {
		return HttpRequest.newBuilder(URI.create(url)).header("User-Agent", UA)
				.timeout(Duration.ofSeconds(15)).GET().build();
	}

	/**
	 * Absent keys and JSON nulls both give an empty string.
	 */
	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private void install(Remote r) {
		// Set.add returns false for an id already downloading, which makes repeated clicks no-ops.
		if (!installing.add(r.id())) return;
		// The folder is taken now, so switching tabs while the download runs does not change where
		// the file lands.
		Path dir = folder();
		String loaders = tab == Tab.SHADERS ? "[\"iris\",\"optifine\"]" : "[\"minecraft\"]";
		String url = API + "/v2/project/" + r.id() + "/version"
				+ "?game_versions=" + URLEncoder.encode("[\"1.21.11\"]", StandardCharsets.UTF_8)
				+ "&loaders=" + URLEncoder.encode(loaders, StandardCharsets.UTF_8);
		Notifications.push("Downloading", r.title(), Icons.DOWNLOAD);
		HTTP.sendAsync(req(url), HttpResponse.BodyHandlers.ofString())
				.thenCompose(resp -> {
					// An empty version list throws, which skips the download and ends in the
					// failure notification.
					JsonArray versions = JsonParser.parseString(resp.body()).getAsJsonArray();
					if (versions.isEmpty()) throw new IllegalStateException("No 1.21.11 version");
					JsonArray files = versions.get(0).getAsJsonObject().getAsJsonArray("files");
					// The first file is the default; any file flagged primary replaces it, and
					// with several flagged files the last one wins.
					JsonObject file = files.get(0).getAsJsonObject();
					for (JsonElement f : files)
						if (f.getAsJsonObject().get("primary").getAsBoolean()) file = f.getAsJsonObject();
					// Windows-reserved characters and both slashes become underscores, so a
					// reported name "a:b?.zip" is saved as a_b_.zip.
					String name = file.get("filename").getAsString().replaceAll("[\\\\/:*?\"<>|]", "_");
					Path target = dir.resolve(name);
					// A failure here is swallowed; if the folder really is missing, writing the
					// file fails and the install reports failure.
					try {
						Files.createDirectories(dir);
					} catch (Exception ignored) {
					}
					// Only a success status writes the file; an error body (not found, rate limited)
					// is dropped and the install ends in the failure notification.
					return HTTP.sendAsync(req(file.get("url").getAsString()),
							(HttpResponse.BodyHandler<Path>) info -> info.statusCode() / 100 == 2
									? HttpResponse.BodyHandlers.ofFile(target).apply(info)
									: HttpResponse.BodySubscribers.replacing(null));
				})
				.thenApply(done -> {
					// The replacing(null) subscriber leaves a null body for non-2xx replies, so a
					// 404 becomes "HTTP 404" and takes the failure path.
					if (done.body() == null) throw new IllegalStateException("HTTP " + done.statusCode());
					return done;
				})
				.thenAccept(done -> field_22787.execute(() -> {
					// On success the id moves from installing to installed before the repository's
					// method_14445 is called.
					installing.remove(r.id());
					installed.add(r.id());
					Sounds.notify_();
					Notifications.push("Installed", r.title()
							+ (tab == Tab.SHADERS ? " (select it in Iris)" : ""), Icons.CHECK, 0xFF6EE7A0, 3000L);
					repo().method_14445();
				}))
				.exceptionally(t -> {
					// Removing the id lets the Install button be clicked again after a failure.
					field_22787.execute(() -> {
						installing.remove(r.id());
						Sounds.error();
						Notifications.push("Download failed", r.title(), Icons.WARNING, Theme.RED, 3000L);
					});
					return null;
				});
	}

	// ── render ─────────────────────────────────────────────────────────────────

	@Override
	protected void renderContent(class_332 g, int mx, int my, float pt) {
		// o is passed to every colour through Theme.withAlpha and to the draw helpers.
		float o = open.value;
		// The search debounce is driven from the render loop, so a query fires on the first frame
		// after the deadline.
		if (searchAt != 0 && System.currentTimeMillis() > searchAt) {
			searchAt = 0;
			query();
		}

		// The panel is capped at 470 by 310 and keeps a 12 px margin on small windows; a 400 px
		// wide window gives pw 376 and px 12.
		pw = Math.min(field_22789 - 24, 470);
		ph = Math.min(field_22790 - 24, 310);
		px = (field_22789 - pw) / 2;
		py = (field_22790 - ph) / 2;
		Draw.shadow(g, px, py, pw, ph, 0, 0xFF000000, 12, o);
		Draw.panel(g, px, py, pw, ph, o);

		// Header: back • tabs • search • folder.
		boolean bh = in(mx, my, px + 8, py + 8, 20, 20);
		Draw.roundRect(g, px + 8, py + 8, 20, 20, 5,
				Theme.withAlpha(bh ? Theme.CARD_HI : Theme.CARD, o));
		Txt.iconCentered(g, Icons.LEFT, px + 18, py + 18, 1.3f, Theme.withAlpha(Theme.TEXT, o));
		hotspot(px + 8, py + 8, 20, 20);

		String[] names = {"Installed", "Browse Packs", "Browse Shaders"};
		int tx = px + 34;
		// Each tab button is its text width plus 16 px, with a 4 px gap; method_25402 rebuilds
		// exactly these positions.
		for (int i = 0; i < 3; i++) {
			int w = Txt.width(names[i]) + 16;
			boolean on = tab.ordinal() == i;
			boolean hv = in(mx, my, tx, py + 10, w, 16);
			Draw.roundRect(g, tx, py + 10, w, 16, 4,
					Theme.withAlpha(on ? Theme.accent() : hv ? Theme.CARD_HI : Theme.CARD, o));
			Txt.center(g, names[i], tx + w / 2, py + 14,
					Theme.withAlpha(on ? 0xFFFFFFFF : Theme.MUTED, o));
			hotspot(tx, py + 10, w, 16);
			tx += w + 4;
		}

		int sw = 110;
		// The search box is right-aligned, leaving 22 px for the folder button after it.
		int sx = px + pw - 8 - sw - 22;
		Draw.roundRect(g, sx, py + 10, sw, 16, 4, Theme.withAlpha(Theme.FIELD, o));
		if (searchFocused)
			Draw.roundOutline(g, sx, py + 10, sw, 16, 4, Theme.withAlpha(Theme.accent(), o));
		Txt.iconCentered(g, Icons.SEARCH, sx + 9, py + 18, 0.9f, Theme.withAlpha(Theme.MUTED, o));
		// The caret blinks, showing for 500 ms and hiding for 500 ms.
		boolean caret = searchFocused && System.currentTimeMillis() / 500 % 2 == 0;
		// The Search placeholder shows only while the text is empty and the box is unfocused.
		Txt.draw(g, Txt.fit(search.isEmpty() && !searchFocused ? "Search" : search + (caret ? "_" : ""), sw - 22),
				sx + 17, py + 14,
				Theme.withAlpha(search.isEmpty() ? Theme.MUTED : Theme.TEXT, o));
		hotspot(sx, py + 10, sw, 16);

		int fx = px + pw - 26;
		Draw.roundRect(g, fx, py + 10, 18, 16, 4,
				Theme.withAlpha(in(mx, my, fx, py + 10, 18, 16) ? Theme.CARD_HI : Theme.CARD, o));
		Txt.iconCentered(g, Icons.FOLDER, fx + 9, py + 18, 1f, Theme.withAlpha(Theme.MUTED, o));
		hotspot(fx, py + 10, 18, 16);

		g.method_25294(px + 8, py + 34, px + pw - 8, py + 35, Theme.withAlpha(Theme.BORDER, o));

		// List.
		int ly = py + 40, lh = ph - 48 - (tab == Tab.INSTALLED ? 24 : 0);
		List<Object> items = items();
		int rowH = 34;
		int total = items.size() * rowH;
		// Clamps scrolling to the overflow: 12 rows are 408 px, and the full-size Installed list
		// is 238 px tall, so the limit is 170.
		scroll.target = Math.max(0, Math.min(Math.max(0, total - lh), scroll.target));
		scroll.update(dt);

		// Rows are drawn between method_44379 and method_44380 with the list bounds.
		g.method_44379(px, ly, px + pw, ly + lh);
		int y = ly - Math.round(scroll.value);
		for (Object it : items) {
			// Rows wholly outside the list are not drawn but still advance y, so the rows that are
			// drawn stay at their positions.
			if (y + rowH < ly || y > ly + lh) {
				y += rowH;
				continue;
			}
			// Drawing each row 4 px shorter than the 34 px pitch leaves a gap between cards.
			renderItem(g, it, px + 8, y, pw - 16, rowH - 4, mx, my, o);
			y += rowH;
		}
		g.method_44380();

		if (!status.isEmpty() && tab != Tab.INSTALLED)
			Txt.center(g, status, px + pw / 2, ly + lh / 2, Theme.withAlpha(Theme.MUTED, o));

		// Apply bar (installed tab).
		if (tab == Tab.INSTALLED) {
			int by = py + ph - 26;
			String label = dirty ? "Apply Changes" : "Up to date";
			int w = Txt.width(label) + 24;
			boolean hv = in(mx, my, px + pw - 8 - w, by, w, 18);
			Draw.roundRect(g, px + pw - 8 - w, by, w, 18, 4,
					Theme.withAlpha(dirty ? (hv ? Theme.accentLight() : Theme.accent()) : Theme.CARD, o));
			Txt.center(g, label, px + pw - 8 - w / 2, by + 5,
					Theme.withAlpha(dirty ? 0xFFFFFFFF : Theme.MUTED, o));
			hotspot(px + pw - 8 - w, by, w, 18);
			Txt.draw(g, selected.size() + " active  |  top of the list = highest priority",
					px + 10, by + 5, Theme.withAlpha(Theme.DIM, o));
		}
	}

	/**
	 * Render and click handling walk this same list, so a row's position maps to the same item in
	 * both. Text filtering happens only here for local entries; browse hits are already filtered
	 * by the server.
	 */
	private List<Object> items() {
		List<Object> out = new ArrayList<>();
		String q = search.toLowerCase(Locale.ROOT);
		if (tab == Tab.INSTALLED) {
			// Active first (top of the stack = highest priority), then the rest.
			List<String> sel = new ArrayList<>(selected);
			// Reversed so the highest-priority entry, the end of selected, is shown first.
			Collections.reverse(sel);
			for (String id : sel) {
				class_3288 p = repo().method_14449(id);
				// Ids the repository no longer knows are dropped from the display but stay in
				// selected.
				if (p == null) continue;
				if (!q.isEmpty() && !p.method_14457().getString().toLowerCase(Locale.ROOT).contains(q)) continue;
				out.add(p);
			}
			List<class_3288> rest = new ArrayList<>();
			for (class_3288 p : repo().method_14441())
				if (!selected.contains(p.method_14463())) rest.add(p);
			// Inactive entries are sorted by name without case, with "§" plus the following
			// character removed, so formatting codes don't affect the order.
			rest.sort(Comparator.comparing(p -> p.method_14457().getString()
					.replaceAll("§.", "").toLowerCase(Locale.ROOT)));
			for (class_3288 p : rest) {
				if (!q.isEmpty() && !p.method_14457().getString().toLowerCase(Locale.ROOT).contains(q)) continue;
				out.add(p);
			}
		} else {
			out.addAll(remote);
		}
		return out;
	}

	/**
	 * Draws a dark square, then the texture if one exists, otherwise the given letter centred.
	 */
	private void icon(class_332 g, class_2960 tex, String letter, int x, int y, int s, float o) {
		Draw.roundRect(g, x, y, s, s, 4, Theme.withAlpha(0xFF1C1F25, o));
		if (tex != null) {
			g.method_25291(class_10799.field_56883, tex, x, y, 0, 0, s, s, s, s,
					Theme.withAlpha(0xFFFFFFFF, o));
		} else {
			Txt.center(g, letter, x + s / 2, y + s / 2 - 4, Theme.withAlpha(Theme.accent(), o));
		}
	}

	private void renderItem(class_332 g, Object it, int x, int y, int w, int h,
							int mx, int my, float o) {
		boolean hv = in(mx, my, x, y, w, h);
		Draw.roundRect(g, x, y, w, h, 5, Theme.withAlpha(hv ? Theme.CARD_HI : Theme.CARD, o));

		if (it instanceof class_3288 p) {
			boolean on = selected.contains(p.method_14463());
			// Icons are keyed "local:" or "remote:" plus the id. A failure to read pack.png yields
			// null, which draws a letter instead.
			class_2960 tex = PackIcons.get("local:" + p.method_14463(), () -> {
				try {
					class_3262 resources = p.method_14458();
					class_7367<InputStream> supplier = resources.method_14410(new String[]{"pack.png"});
					return supplier == null ? null : supplier.get();
				} catch (Exception e) {
					return null;
				}
			});
			String title = p.method_14457().getString();
			// The fallback letter is the first character of the name without formatting codes,
			// upper-cased, or "?" when nothing is left.
			icon(g, tex, title.replaceAll("§.", "").isEmpty() ? "?"
					: title.replaceAll("§.", "").substring(0, 1).toUpperCase(), x + 4, y + 3, h - 6, o);
			// 110 px on the right is kept for the toggle and arrow buttons.
			int textW = w - (h + 8) - 110;
			g.method_51433(field_22793, Txt.fit(title, textW), x + h + 6, y + 5,
					Theme.withAlpha(Theme.TEXT, o), false);
			g.method_51433(field_22793, field_22793.method_27523(
							p.method_14459().getString().replace('\n', ' '), textW),
					x + h + 6, y + 16, Theme.withAlpha(Theme.MUTED, o), false);

			// Right controls; required packs have no toggle, fixed-position packs can't be moved.
			int bx = x + w - 6;
			// bx walks left from the right edge by each control's width, 56 px for the toggle and
			// 20 px for each arrow.
			if (!p.method_14464()) {
				bx -= 56;
				Draw.roundRect(g, bx, y + 7, 56, 16, 4,
						Theme.withAlpha(on ? Theme.GREEN_BG : Theme.OFF_BG, o));
				Txt.center(g, on ? "Enabled" : "Disabled", bx + 28, y + 11,
						Theme.withAlpha(on ? Theme.GREEN_TEXT : Theme.MUTED, o));
				hotspot(bx, y + 7, 56, 16);
			}
			// EXPAND sits 20 px left of the toggle and EXPAND_LESS 40 px left. The click handler
			// maps them to move -1 and +1, and because the list is shown reversed, -1 moves the
			// entry down on screen.
			if (on && !p.method_14465()) {
				bx -= 20;
				Draw.roundRect(g, bx, y + 7, 16, 16, 4, Theme.withAlpha(0xFF1C1F25, o));
				Txt.iconCentered(g, Icons.EXPAND, bx + 8, y + 15, 1f, Theme.withAlpha(Theme.MUTED, o));
				bx -= 20;
				Draw.roundRect(g, bx, y + 7, 16, 16, 4, Theme.withAlpha(0xFF1C1F25, o));
				Txt.iconCentered(g, Icons.EXPAND_LESS, bx + 8, y + 15, 1f, Theme.withAlpha(Theme.MUTED, o));
			}
		} else if (it instanceof Remote r) {
			// A hit without an icon URL skips the fetch, and any fetch error gives null and the
			// letter fallback.
			class_2960 tex = r.iconUrl().isEmpty() ? null : PackIcons.get("remote:" + r.id(), () -> {
				try {
					return HTTP.send(req(r.iconUrl()), HttpResponse.BodyHandlers.ofInputStream()).body();
				} catch (Exception e) {
					return null;
				}
			});
			icon(g, tex, r.title().isEmpty() ? "?" : r.title().substring(0, 1).toUpperCase(),
					x + 4, y + 3, h - 6, o);
			// 80 px on the right is kept for the install button.
			int textW = w - (h + 8) - 80;
			Txt.draw(g, Txt.fit(r.title() + "  by " + r.author(), textW),
					x + h + 6, y + 5, Theme.withAlpha(Theme.TEXT, o));
			Txt.draw(g, Txt.fit(fmt(r.downloads()) + " downloads  |  " + r.desc(), textW),
					x + h + 6, y + 16, Theme.withAlpha(Theme.MUTED, o));

			int bx = x + w - 70;
			boolean busy = installing.contains(r.id());
			boolean done = installed.contains(r.id());
			boolean bhv = in(mx, my, bx, y + 7, 64, 16);
			// For colour and label, finished takes precedence over busy, and busy over hover.
			Draw.roundRect(g, bx, y + 7, 64, 16, 4,
					Theme.withAlpha(done ? Theme.GREEN_BG :
							busy ? Theme.CARD_HI : bhv ? Theme.accentLight() : Theme.accent(), o));
			Txt.center(g, done ? "Installed" : busy ? "..." : "Install", bx + 32, y + 11,
					Theme.withAlpha(done ? Theme.GREEN_TEXT : 0xFFFFFFFF, o));
			hotspot(bx, y + 7, 64, 16);
		}
	}

	/**
	 * Shortens counts to one decimal; 15400 gives 15.4k and 999 stays 999.
	 */
	private static String fmt(int n) {
		if (n >= 1_000_000) return String.format("%.1fM", n / 1_000_000.0);
		if (n >= 1000) return String.format("%.1fk", n / 1000.0);
		return String.valueOf(n);
	}

	// ── input ──────────────────────────────────────────────────────────────────

	@Override
	public boolean method_25402(class_11909 e, boolean dbl) {
		// Regions are tested in a fixed order: back, tabs, search, folder, apply bar, list. The
		// first hit consumes the click.
		double mx = e.comp_4798(), my = e.comp_4799();

		if (in(mx, my, px + 8, py + 8, 20, 20)) {
			method_25419();
			return true;
		}

		String[] names = {"Installed", "Browse Packs", "Browse Shaders"};
		int tx = px + 34;
		for (int i = 0; i < 3; i++) {
			int w = Txt.width(names[i]) + 16;
			if (in(mx, my, tx, py + 10, w, 16)) {
				// Clicking the active tab does nothing. Switching clears the hits and searches
				// again, which returns at once for Installed.
				if (tab.ordinal() != i) {
					tab = Tab.values()[i];
					remote = new ArrayList<>();
					scroll.snap(0);
					query();
					Sounds.tab();
				}
				return true;
			}
			tx += w + 4;
		}

		int sw = 110;
		int sx = px + pw - 8 - sw - 22;
		// A click that gets this far always clears search focus unless it lands inside the box.
		searchFocused = in(mx, my, sx, py + 10, sw, 16);
		if (searchFocused) return true;
		if (in(mx, my, px + pw - 26, py + 10, 18, 16)) {
			try {
				Files.createDirectories(folder());
			} catch (Exception ignored) {
			}
			// The folder is created first so method_60932 receives a path that exists.
			class_156.method_668().method_60932(folder());
			return true;
		}
		if (tab == Tab.INSTALLED) {
			String label = dirty ? "Apply Changes" : "Up to date";
			int w = Txt.width(label) + 24;
			// The button reacts only when there are changes to apply.
			if (dirty && in(mx, my, px + pw - 8 - w, py + ph - 26, w, 18)) {
				apply();
				return true;
			}
		}

		int ly = py + 40, lh = ph - 48 - (tab == Tab.INSTALLED ? 24 : 0);
		// Clicks outside the list area are passed to the base screen.
		if (!in(mx, my, px, ly, pw, lh)) return super.method_25402(e, dbl);
		int y = ly - Math.round(scroll.value);
		int x = px + 8, w = pw - 16;
		for (Object it : items()) {
			// Only the 30 px drawn card is clickable; the 4 px gap between rows is not.
			if (my >= y && my < y + 30) {
				if (it instanceof class_3288 p) {
					boolean on = selected.contains(p.method_14463());
					// Required packs have no toggle, so their arrows sit 56 px further right, as drawn.
					int bx = x + w - 6 - (p.method_14464() ? 0 : 56);
					if (!p.method_14464() && in(mx, my, bx, y + 7, 56, 16)) {
						// A newly enabled entry is appended, which puts it at the top of the
						// priority order.
						if (on) selected.remove(p.method_14463());
						else selected.add(p.method_14463());
						dirty = true;
						Sounds.toggle(!on);
					} else if (on && !p.method_14465() && in(mx, my, bx - 20, y + 7, 16, 16)) {
						move(p.method_14463(), -1);
					} else if (on && !p.method_14465() && in(mx, my, bx - 40, y + 7, 16, 16)) {
						move(p.method_14463(), 1);
					}
				} else if (it instanceof Remote r) {
					// Clicking a finished hit's button does nothing. When method_74245 returns 1,
					// the project page built from the slug goes to method_670 instead.
					if (in(mx, my, x + w - 70, y + 7, 64, 16) && !installed.contains(r.id())) {
						Sounds.click();
						install(r);
					} else if (e.method_74245() == 1) {
						class_156.method_668().method_670(
								"https://modrinth.com/" + (tab == Tab.SHADERS ? "shader/" : "resourcepack/")
										+ r.slug());
					}
				}
				return true;
			}
			// Advances by the same 34 px pitch used when drawing.
			y += 34;
		}
		return super.method_25402(e, dbl);
	}

	/**
	 * Swaps the entry with its neighbour at index + dir in selected; -1 is toward lower priority.
	 * For [a,b,c], move(c, -1) gives [a,c,b]. It does nothing at either end of the list or when
	 * the neighbour is a fixed-position entry.
	 */
	private void move(String id, int dir) {
		int i = selected.indexOf(id), j = i + dir;
		if (i < 0 || j < 0 || j >= selected.size()) return;
		class_3288 other = repo().method_14449(selected.get(j));
		if (other != null && other.method_14465()) return; // don't move past a fixed-position pack
		Collections.swap(selected, i, j);
		dirty = true;
		Sounds.click();
	}

	/**
	 * Passes selected to the repository's method_14447, then gives the repository to field_1690's
	 * method_49598. Clearing dirty stops closing from applying a second time.
	 */
	private void apply() {
		repo().method_14447(selected);
		field_22787.field_1690.method_49598(repo());
		dirty = false;
		Sounds.notify_();
	}

	@Override
	public void method_25419() {
		// Leaving the screen with pending changes commits them instead of discarding them.
		if (dirty) apply();
		super.method_25419();
	}

	@Override
	public boolean method_25401(double mx, double my, double sx, double sy) {
		// Each wheel notch scrolls one row pitch; the bounds are enforced during the next render.
		scroll.target -= (float) sy * 34;
		return true;
	}

	@Override
	public boolean method_25404(class_11908 e) {
		// Keys are taken only while the box is focused; otherwise they go to the base screen,
		// including Escape.
		if (searchFocused) {
			int keyCode = e.comp_4795();
			// Backspace on empty text falls through to the base handler; otherwise it removes one
			// character and restarts the 400 ms wait.
			if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
				search = search.substring(0, search.length() - 1);
				searchAt = System.currentTimeMillis() + 400;
				return true;
			}
			if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
				searchFocused = false;
				return true;
			}
			if (keyCode == GLFW.GLFW_KEY_ENTER) {
				// Any nonzero time already in the past works here; 1 makes the next frame run the
				// search.
				searchAt = 1;
				return true;
			}
		}
		return super.method_25404(e);
	}

	@Override
	public boolean method_25400(class_11905 e) {
		// Typing anywhere focuses the box and appends there, capped at 40 characters; characters
		// beyond the cap are swallowed.
		if (!searchFocused) searchFocused = true;
		if (search.length() < 40) {
			search += e.method_74226();
			searchAt = System.currentTimeMillis() + 400;
		}
		return true;
	}

}
