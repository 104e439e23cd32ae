/*
 * Exchanges JSON messages with the server over one custom payload channel and keeps what the
 * server sends in static state. register wires up the codec and the handlers; tick sends one hello
 * per connection; incoming payloads reach handle on the client thread, which switches on the "t"
 * field to set the backend address, waypoints, server users and blocked modules, or to show
 * notices. Modules the server blocks are switched off and recorded in disabledByServer so that
 * restoreBlocked turns back on exactly those. leave resets all of it on disconnect.
 */
package dev.insomnia.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.insomnia.Insomnia;
import dev.insomnia.core.Modules;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Sounds;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Insomn1A talks to servers with the mod installed: waypoints, welcome message, backend
 * address, online users — and the server can block modules, which are switched off while
 * connected and switched back on when leaving.
 */
public final class ServerLink {
    public record Payload(String json) implements class_8710 {
        public static final class_8710.class_9154<Payload> TYPE = new class_8710.class_9154(class_2960.method_60655("insomnia", "main"));
        /**
         * Encoding writes the JSON's UTF-8 bytes. Decoding copies at most 65536 bytes, then skips
         * whatever is left so the buffer ends up fully read. A longer message is cut short, and
         * handle drops text that does not parse.
         */
        public static final class_9139<class_2540, Payload> CODEC = class_9139.method_56437(
            (b, p) -> b.method_52983(p.json().getBytes(StandardCharsets.UTF_8)),
            b -> { byte[] a = new byte[Math.min(b.readableBytes(), 65536)]; b.method_52979(a); b.method_52994(b.readableBytes()); return new Payload(new String(a, StandardCharsets.UTF_8)); });
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    public record Waypoint(String name, String world, class_243 pos) {}

    public static final Set<UUID> serverUsers = new HashSet<>();
    public static final List<Waypoint> waypoints = new ArrayList<>();

    private static final Set<String> blocked = new HashSet<>();
    private static final List<dev.insomnia.core.Module> disabledByServer = new ArrayList<>();
    private static boolean bridge, helloSent;
    private static int helloTries;
    public static String serverBackend = "";

    private ServerLink() {}

    public static boolean onBridgeServer() { return bridge; }
    public static boolean isBlocked(String id) { return blocked.contains(id); }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(Payload.TYPE, CODEC());
        PayloadTypeRegistry.playC2S().register(Payload.TYPE, CODEC());
        // The handler is queued with execute, so handle and the static state it changes run on the
        // client thread, not the network thread.
        ClientPlayNetworking.registerGlobalReceiver(Payload.TYPE, (p, ctx) -> ctx.client().execute(() -> handle(p.json())));
        // Clearing these on each join lets tick send a fresh hello for every new connection.
        ClientPlayConnectionEvents.JOIN.register((h, s, mc) -> { helloSent = false; helloTries = 0; });
        ClientPlayConnectionEvents.DISCONNECT.register((h, mc) -> mc.execute(ServerLink::leave));
    }

    private static class_9139<class_2540, Payload> CODEC() { return Payload.CODEC; }

    public static void send(JsonObject o) {
        if (ClientPlayNetworking.canSend(Payload.TYPE)) ClientPlayNetworking.send(new Payload(o.toString()));
    }

    /**
     * Sends the hello as soon as the channel can be sent on. If it still can't after 200 calls,
     * the hello is marked as sent so that tick stops polling a server without the channel.
     */
    public static void tick(class_310 mc) {
        if (mc.method_1562() == null || helloSent) return;
        if (ClientPlayNetworking.canSend(Payload.TYPE)) {
            JsonObject o = new JsonObject();
            o.addProperty("t", "hello");
            o.addProperty("version", Insomnia.VERSION);
            send(o);
            helloSent = true;
        } else if (++helloTries > 200) helloSent = true;
    }

    /**
     * Returns "" when the key is missing or JSON null, so callers can compare strings without null
     * checks.
     */
    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static void handle(String json) {
        JsonObject o;
        // Payloads that are malformed or not a JSON object are ignored.
        try { o = JsonParser.parseString(json).getAsJsonObject(); } catch (Exception e) { return; }
        // Unknown message types match no case and have no effect.
        switch (str(o, "t")) {
            case "server" -> {
                bridge = true;
                serverBackend = str(o, "address");
                String welcome = str(o, "welcome");
                if (!welcome.isEmpty()) Notifications.push("INSOMN1A", welcome, Icons.DARK, 0, 4000);
                applyBlocked(o);
                // Each server message replaces the whole waypoint list rather than adding to it.
                waypoints.clear();
                if (o.has("waypoints")) for (JsonElement e : o.getAsJsonArray("waypoints")) {
                    JsonObject w = e.getAsJsonObject();
                    waypoints.add(new Waypoint(str(w, "name"), str(w, "world"),
                        new class_243(w.get("x").getAsDouble(), w.get("y").getAsDouble(), w.get("z").getAsDouble())));
                }
                // The server asks the social client to use it as a relay.
                if (o.has("relay") && o.get("relay").getAsBoolean()) SocialClient.useRelay(true);
            }
            case "relay" -> SocialClient.relayLine(str(o, "line"));
            // The list replaces the set entirely, and entries that are not valid UUIDs are skipped
            // one by one.
            case "users" -> {
                serverUsers.clear();
                for (JsonElement e : o.getAsJsonArray("list")) {
                    try { serverUsers.add(UUID.fromString(e.getAsString())); } catch (IllegalArgumentException ignored) {}
                }
            }
            case "announce" -> { Notifications.push(str(o, "title"), str(o, "text"), Icons.NEW, 0, 6000); Sounds.notify_(); }
        }
    }

    /**
     * Undoes the last server's blocks first, so a repeated message with a shorter list turns
     * modules back on. Ids are trimmed and lower-cased, so " Fly " becomes "fly". Unknown ids
     * still enter blocked for isBlocked, but they are not named in the notice.
     */
    private static void applyBlocked(JsonObject o) {
        restoreBlocked();
        blocked.clear();
        if (!o.has("blocked")) return;
        List<String> names = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("blocked")) {
            String id = e.getAsString().trim().toLowerCase(Locale.ROOT);
            blocked.add(id);
            dev.insomnia.core.Module m = Modules.byId(id);
            if (m != null) {
                names.add(m.name);
                // Only modules that are on at this moment are recorded, so restoring never
                // switches on a module the user had turned off.
                if (m.enabled()) { m.setEnabled(false); disabledByServer.add(m); }
            }
        }
        if (!names.isEmpty()) Notifications.push("Disabled by this server",
            String.join(", ", names), Icons.SHIELD, 0xFFF2C14E, 5000);
    }

    private static void restoreBlocked() {
        blocked.clear();
        // Re-enables only what this class switched off, then forgets the list so a second restore
        // does nothing.
        for (dev.insomnia.core.Module m : disabledByServer) m.setEnabled(true);
        disabledByServer.clear();
    }

    private static void leave() {
        // Leaving the server → stop relaying through it.
        if (bridge) SocialClient.useRelay(false);
        bridge = false;
        serverUsers.clear();
        waypoints.clear();
        restoreBlocked();
        helloSent = false;
    }

}
