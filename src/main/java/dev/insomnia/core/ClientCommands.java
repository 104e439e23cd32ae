/*
 * Registers local chat commands under two root words and turns each branch into a module, config
 * or social action. Each action either changes state right away and replies through msg, or stores
 * a screen supplier in pending. Storing a supplier opens nothing by itself: tick must be called
 * regularly, and it builds and shows the stored screen only once field_1755 is null. register must
 * run before any of this, because it only subscribes to the registration callback that builds the
 * command tree. Every executing branch returns 1 on success and 0 when it turns the input down.
 */
package dev.insomnia.core;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.insomnia.config.ConfigManager;
import dev.insomnia.gui.FriendsScreen;
import dev.insomnia.gui.HudEditorScreen;
import dev.insomnia.gui.ModMenuScreen;
import dev.insomnia.gui.PerformanceScreen;
import dev.insomnia.gui.ProfileScreen;
import dev.insomnia.setting.Setting;
import dev.insomnia.setting.TextSetting;
import dev.insomnia.social.SocialClient;

import java.util.UUID;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_640;

/** Client-side chat commands (run locally, never sent to the server).
 *  /insomnia opens the Mod Menu; /insomnia toggle <module> flips modules. */
public final class ClientCommands {
    private ClientCommands() {}

    /** Screen to open on the next tick once no other screen is showing. */
    private static Supplier<class_437> pending;

    /**
     * Opens at most one deferred screen per call, and only while field_1755 is null; until then
     * the request stays queued, and a later command overwrites it, so only the most recent request
     * survives.
     */
    public static void tick(class_310 mc) {
        if (pending != null && mc.field_1755 == null) {
            mc.method_1507(pending.get());
            // Cleared after the call so the same supplier is not built and opened again on the
            // next tick.
            pending = null;
        }
    }

    /**
     * Joins a prefix literal styled with field_1061 and the message styled with field_1080 through
     * method_10852, so each part keeps its own formatting.
     */
    private static class_2561 msg(String s) {
        return class_2561.method_43470("[INSOMN1A] ").method_27692(class_124.field_1061)
                .method_10852(class_2561.method_43470(s).method_27692(class_124.field_1080));
    }

    public static void register() {
        // The tree is built inside the callback, so it is rebuilt each time the event fires rather
        // than once at startup.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, ctx) -> {
            // The same tree is attached to both roots, so a branch under the short root behaves
            // exactly like the same branch under the long root.
            for (String root : new String[] {"insomnia", "ins"}) {
                dispatcher.register(ClientCommandManager.literal(root)
                        .executes(c -> { pending = () -> new ModMenuScreen(null); return 1; })
                        .then(ClientCommandManager.literal("hud")
                                .executes(c -> { pending = () -> new HudEditorScreen(null); return 1; }))
                        .then(ClientCommandManager.literal("perf")
                                .executes(c -> { pending = () -> new PerformanceScreen(null); return 1; }))
                        .then(ClientCommandManager.literal("toggle")
                                .then(ClientCommandManager.argument("module", StringArgumentType.greedyString())
                                        .suggests((c, b) -> {
                                            // Suggests ids rather than display names, because the
                                            // lookup below matches only on id.
                                            for (Module m : Modules.all()) b.suggest(m.id);
                                            return b.buildFuture();
                                        })
                                        .executes(c -> {
                                            // Normalises the input toward id form, but only for
                                            // spaces: "Auto Sprint " becomes "auto_sprint" and
                                            // matches, while "Auto  Sprint" with two spaces
                                            // becomes "auto__sprint" and fails, since Module
                                            // collapses runs of other characters into one
                                            // underscore.
                                            String id = StringArgumentType.getString(c, "module").trim()
                                                    .toLowerCase().replace(' ', '_');
                                            // byId returns null when no id matches, which leads to
                                            // the feedback and a return of 0.
                                            Module m = Modules.byId(id);
                                            if (m == null) {
                                                c.getSource().sendFeedback(msg("No module named " + id));
                                                return 0;
                                            }
                                            // toggle goes through setEnabled, which may keep an
                                            // always-on or server-blocked module unchanged; the
                                            // feedback reads enabled() afterwards, so it reports
                                            // the real state, not the requested one.
                                            m.toggle();
                                            c.getSource().sendFeedback(msg(m.name + " "
                                                    + (m.enabled() ? "enabled" : "disabled")));
                                            return 1;
                                        })))
                        .then(ClientCommandManager.literal("gps")
                                .then(ClientCommandManager.argument("coords", StringArgumentType.greedyString())
                                        .executes(c -> {
                                            // Uses the literal id "waypoints"; if no module has
                                            // that id, the command returns 0 with no feedback at
                                            // all.
                                            Module w = Modules.byId("waypoints");
                                            if (w == null) return 0;
                                            // Writes the raw coords text, unparsed, into each
                                            // TextSetting whose name is exactly "GPS Target"; if
                                            // none matches, nothing is stored but the module is
                                            // still enabled.
                                            for (Setting<?> s : w.settings) {
                                                if (s instanceof TextSetting t && s.name.equals("GPS Target")) {
                                                    t.set(StringArgumentType.getString(c, "coords"));
                                                }
                                            }
                                            // The feedback below is sent whether or not setEnabled
                                            // actually turns the module on.
                                            w.setEnabled(true);
                                            c.getSource().sendFeedback(msg("GPS set to "
                                                    + StringArgumentType.getString(c, "coords")));
                                            return 1;
                                        })))
                        .then(ClientCommandManager.literal("profile")
                                .then(ClientCommandManager.argument("name", StringArgumentType.word())
                                        .suggests((c, b) -> {
                                            for (String p : ConfigManager.profiles()) b.suggest(p);
                                            return b.buildFuture();
                                        })
                                        .executes(c -> {
                                            // Current state is saved before loadProfile replaces
                                            // it.
                                            ConfigManager.save();
                                            ConfigManager.loadProfile(StringArgumentType.getString(c, "name"));
                                            // Reads ConfigManager.profile() instead of echoing the
                                            // typed name, so it reports whichever profile is
                                            // active after the load.
                                            c.getSource().sendFeedback(msg("Loaded profile "
                                                    + ConfigManager.profile()));
                                            return 1;
                                        })))
                        .then(ClientCommandManager.literal("friends")
                                .executes(c -> { pending = () -> new FriendsScreen(null, null); return 1; }))
                        .then(ClientCommandManager.literal("friend")
                                .then(ClientCommandManager.argument("name", StringArgumentType.word())
                                        .executes(c -> {
                                            // This branch sends no feedback of its own.
                                            SocialClient.addFriend(StringArgumentType.getString(c, "name"));
                                            return 1;
                                        })))
                        .then(ClientCommandManager.literal("msg")
                                .then(ClientCommandManager.argument("name", StringArgumentType.word())
                                        .suggests((c, b) -> {
                                            // Only friends are suggested, matching the check below
                                            // that rejects anyone friendByName does not find.
                                            for (SocialClient.Friend f : SocialClient.friends) b.suggest(f.name());
                                            return b.buildFuture();
                                        })
                                        .then(ClientCommandManager.argument("text", StringArgumentType.greedyString())
                                                .executes(c -> {
                                                    // A null result means the name is not on the list;
                                                    // nothing is sent and the command returns 0.
                                                    SocialClient.Friend f = SocialClient.friendByName(StringArgumentType.getString(c, "name"));
                                                    if (f == null) {
                                                        c.getSource().sendFeedback(msg("Not on your friends list"));
                                                        return 0;
                                                    }
                                                    // The message is addressed by the friend's uuid
                                                    // string, and the local echo uses the friend's
                                                    // stored name.
                                                    SocialClient.message(f.uuid(), StringArgumentType.getString(c, "text"));
                                                    c.getSource().sendFeedback(msg("To " + f.name() + ": "
                                                            + StringArgumentType.getString(c, "text")));
                                                    return 1;
                                                }))))
                        .then(ClientCommandManager.literal("r")
                                .then(ClientCommandManager.argument("text", StringArgumentType.greedyString())
                                        .executes(c -> {
                                            // An empty lastFrom is the no-reply case; because
                                            // isEmpty is called on it directly, it must never be
                                            // null.
                                            String to = SocialClient.lastFrom;
                                            if (to.isEmpty()) {
                                                c.getSource().sendFeedback(msg("Nobody to reply to"));
                                                return 0;
                                            }
                                            SocialClient.message(to, StringArgumentType.getString(c, "text"));
                                            // The reply is sent even if the last sender is not a
                                            // friend; in that case the echo shows "?" instead of a
                                            // name.
                                            SocialClient.Friend f = SocialClient.friendByUuid(to);
                                            c.getSource().sendFeedback(msg("To " + (f == null ? "?" : f.name())
                                                    + ": " + StringArgumentType.getString(c, "text")));
                                            return 1;
                                        })))
                        .then(ClientCommandManager.literal("view")
                                .then(ClientCommandManager.argument("player", StringArgumentType.word())
                                        .suggests((c, b) -> {
                                            // Suggestions come from method_2880 of method_1562
                                            // only when method_1562 is non-null; otherwise the
                                            // list is empty.
                                            class_310 mc = class_310.method_1551();
                                            if (mc.method_1562() != null) {
                                                for (class_640 p : mc.method_1562().method_2880())
                                                    b.suggest(p.method_2966().name());
                                            }
                                            return b.buildFuture();
                                        })
                                        .executes(c -> {
                                            String n = StringArgumentType.getString(c, "player");
                                            class_310 mc = class_310.method_1551();
                                            if (mc.method_1562() != null) {
                                                // Player-list entries are checked first, with a
                                                // case-insensitive name match; the first match wins.
                                                for (class_640 p : mc.method_1562().method_2880()) {
                                                    if (p.method_2966().name().equalsIgnoreCase(n)) {
                                                        // The id and exact-case name are copied into locals
                                                        // so the deferred lambda captures fixed values.
                                                        UUID id = p.method_2966().id();
                                                        String nm = p.method_2966().name();
                                                        pending = () -> new ProfileScreen(null, id, nm);
                                                        return 1;
                                                    }
                                                }
                                            }
                                            // Falls back to the friends list when no player-list
                                            // entry matches, so a friend absent from this list can
                                            // still be viewed.
                                            SocialClient.Friend f = SocialClient.friendByName(n);
                                            if (f != null) {
                                                // UUID.fromString runs inside the supplier, so the
                                                // uuid string is parsed when tick builds the screen,
                                                // not when the command executes.
                                                pending = () -> new ProfileScreen(null,
                                                        UUID.fromString(f.uuid()), f.name());
                                                return 1;
                                            }
                                            // Reached only when neither the player list nor the
                                            // friends list has the name.
                                            c.getSource().sendFeedback(msg(n + " isn't in this server's player list"));
                                            return 0;
                                        })))
                        .then(ClientCommandManager.literal("list")
                                .executes(c -> {
                                    // Lists enabled modules, skipping always-on ones, joined by ",
                                    // ". The last two characters are cut, so "A, B, " becomes "A,
                                    // B"; an empty builder prints "none" instead.
                                    StringBuilder b = new StringBuilder();
                                    for (Module m : Modules.all())
                                        if (m.enabled() && !m.alwaysOn) b.append(m.name).append(", ");
                                    c.getSource().sendFeedback(msg("Enabled: " + (b.isEmpty() ? "none"
                                            : b.substring(0, b.length() - 2))));
                                    return 1;
                                })));
            }
        });
    }
}
