/*
 * Keeps one link to a social backend, either its own TCP socket or a relay through ServerLink, and
 * mirrors what the backend reports into static lists and maps that other code reads. start() runs
 * loop() on a virtual thread, and loop() calls connectOnce() again and again with back-off. Each
 * session sends a hello line, starts a writer that drains the outbox, and reads newline-delimited
 * JSON objects that handle() turns into state, lists and notifications. In relay mode ServerLink
 * feeds lines to relayLine(), and send() wraps outgoing messages, so both paths share the same
 * state and collections. Every outgoing action goes through send(), which drops messages until a
 * welcome has set the state to ONLINE.
 */
package dev.insomnia.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.insomnia.Insomnia;
import dev.insomnia.module.util.Social;
import dev.insomnia.module.visual.Cosmetics;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Sounds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

public final class SocialClient {
    /**
     * Built by friendList from backend JSON; a missing string becomes "" and a missing lastSeen
     * becomes 0.
     */
    public record Friend(String uuid, String name, boolean online, String status, String cape, long lastSeen, String server) {}
    public record ChatLine(boolean mine, String text, long time) {}
    public record Profile(String uuid, boolean known, String name, String cape, String bio, String status, long firstSeen, long lastSeen, boolean online, int friends, boolean isFriend, boolean pending, String server) {}
    /**
     * CONNECTING while dialing or waiting for a relayed welcome, ONLINE only after a welcome,
     * FAILED after a direct session throws while still wanted.
     */
    public enum State { OFF, CONNECTING, ONLINE, FAILED }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile State state = State.OFF;
    private static volatile String stateMsg = "";
    /**
     * The current direct connection. Each writer compares it against its own socket to tell
     * whether its session is still the current one.
     */
    private static volatile Socket socket;
    /**
     * Shared across sessions: messages still queued when a session ends are written by the next
     * session's writer.
     */
    private static final LinkedBlockingQueue<JsonObject> outbox = new LinkedBlockingQueue<>();
    private static Thread thread;
    /**
     * True between start and stop; once it is false, the loop exits after its current attempt.
     */
    private static volatile boolean wanted;
    private static volatile boolean relay;
    public static boolean relayActive() {
        return relay;
    }

    /**
     * Turning relay on clears wanted and closes the socket, so a running loop ends without marking
     * FAILED; the state then stays CONNECTING until the relayed welcome arrives. Turning it off
     * drops the relayed users and restarts the direct loop only if the module is enabled and has
     * an address.
     */
    public static void useRelay(boolean on) {
        if (on == relay) return;
        relay = on;
        if (on) {
            wanted = false;
            closeSocket();
            state = State.CONNECTING;
            stateMsg = "Connecting through server...";
        } else {
            state = State.OFF;
            stateMsg = "";
            users.clear();
            if (Social.INSTANCE != null && Social.INSTANCE.enabled() && !Social.INSTANCE.address().isEmpty()) start();
        }
    }

    /**
     * Lines that arrive while relay is off are dropped. Parse errors and anything handle throws
     * are swallowed here, and handle runs on the caller's thread rather than through mc.execute.
     */
    public static void relayLine(String line) {
        if (!relay) return;
        try {
            handle(JsonParser.parseString(line).getAsJsonObject());
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaced as whole lists on each "friends" message and never changed in place, so a reader
     * iterates a stable snapshot.
     */
    public static volatile List<Friend> friends = List.of();
    public static volatile List<Friend> incoming = List.of();
    public static volatile List<Friend> outgoing = List.of();
    // uuid -> cape id from the last user snapshot
    public static final Map<UUID, String> users = new ConcurrentHashMap<>();
    /**
     * Keyed by the backend's "from"/"to" value. Each list is a synchronizedList, so iterating it
     * needs a lock on that list.
     */
    public static final Map<String, List<ChatLine>> chats = new ConcurrentHashMap<>();
    public static final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    /**
     * Incremented once per incoming message; nothing in this class lowers it.
     */
    public static final Map<String, Integer> unread = new ConcurrentHashMap<>();
    public static volatile String lastFrom = "";
    public static volatile int onlineCount;

    /**
     * A value of 0 forces the next tick to send a lookup at once.
     */
    private static long lastLookup;
    private static long lastServerPush;
    private static String lastServer = "";

    private SocialClient() {
    }

    public static State state() {
        return state;
    }

    public static String stateMsg() {
        return stateMsg;
    }

    public static boolean online() {
        return state == State.ONLINE;
    }

    /**
     * Whether a UUID is around right now — an authenticated app user (users map) OR a user reported by the
     * current server link.
     */
    public static boolean isUser(UUID id) {
        if (id == null) return false;
        var mc = class_310.method_1551();
        // For the local player the answer depends on being online or the module being enabled, not
        // on either map.
        if (mc.field_1724 != null && id.equals(mc.field_1724.method_5667())) return online() || Social.INSTANCE.enabled();
        return users.containsKey(id) || ServerLink.serverUsers.contains(id);
    }

    // ---- lifecycle ----

    public static synchronized void start() {
        // Does nothing in relay mode or without an address. Setting wanted before the alive check
        // lets a loop that is still running keep going instead of a second thread being started.
        if (relay || Social.INSTANCE.address().isEmpty()) return;
        wanted = true;
        if (thread != null && thread.isAlive()) return;
        thread = Thread.ofVirtual().name("INSOMN1A-Social").start(SocialClient::loop);
    }

    public static synchronized void stop() {
        wanted = false;
        // In relay mode only wanted is cleared; the state and users then belong to the relayed
        // session.
        if (relay) return;
        state = State.OFF;
        closeSocket();
        users.clear();
    }

    public static synchronized void reconnect() {
        // Closing first makes the current session's readLine fail, so connectOnce throws and the
        // loop moves on.
        closeSocket();
        // A loop asleep in its back-off is woken: its sleep takes the interrupt as "retry now".
        if (thread != null && thread.isAlive()) thread.interrupt();
        start();
    }

    private static void closeSocket() {
        Socket s = socket;
        // Nulling the field before closing makes the old writer's socket == s check fail at once.
        socket = null;
        if (s != null) try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** Queue a message to the server; dropped while not online. */
    public static void send(JsonObject o) {
        // In relay mode the serialized message goes inside the "line" field of a "relay" envelope,
        // e.g. {"t":"msg",...} becomes {"t":"relay","line":"{\"t\":\"msg\",...}"}. Otherwise it is
        // queued for the writer thread.
        if (!online()) return;
        if (relay) {
            JsonObject r = obj("relay");
            r.addProperty("line", o.toString());
            ServerLink.send(r);
        } else {
            outbox.offer(o);
        }
    }

    /**
     * Every message carries its type in "t", which handle switches on.
     */
    static JsonObject obj(String t) {
        JsonObject o = new JsonObject();
        o.addProperty("t", t);
        return o;
    }

    // ---- connection loop ----

    private static void loop() {
        // Waits grow 2, 4, 8, 16 and 32 seconds, then 60 seconds for every later wait, because
        // 64000 is capped to 60000.
        long backoff = 2000;
        while (wanted) {
            try {
                connectOnce();
                // Reached only when connectOnce returns early because relay mode is on.
                backoff = 2000;
            } catch (Exception e) {
                // connectOnce always ends in a throw; a session that got online starts the
                // back-off over.
                if (state == State.ONLINE) backoff = 2000;
                // A failure while stopping, or after switching to relay, leaves the state alone.
                if (wanted && !relay) {
                    state = State.FAILED;
                    stateMsg = e.getMessage() == null ? e.toString() : e.getMessage();
                    Insomnia.LOG.debug("Social connection failed: {}", stateMsg);
                }
            }
            closeSocket();
            if (!wanted) break;
            try {
                Thread.sleep(backoff);
            } catch (InterruptedException e) {
                // Woken by reconnect(): retry now, from the first delay.
                backoff = 2000;
                continue;
            }
            backoff = Math.min(60000, backoff * 2);
        }
        // In relay mode the state belongs to the relayed session, so it is not reset.
        if (!relay) state = State.OFF;
    }

    private static void connectOnce() throws Exception {
        if (relay) return;
        state = State.CONNECTING;
        stateMsg = "Connecting...";
        String addr = Social.INSTANCE.address();
        String host = addr;
        // Splits on the last colon, and only when that colon is not the first character.
        // "host:4000" gives port 4000, and plain "host" keeps 25599. A non-numeric port throws,
        // and the loop records that as a failure.
        int port = 25599;
        int colon = addr.lastIndexOf(':');
        if (colon > 0) {
            host = addr.substring(0, colon);
            port = Integer.parseInt(addr.substring(colon + 1).trim());
        }
        Socket s = new Socket();
        // Uses a 6-second connect timeout. The 60-second read timeout makes readLine throw when
        // nothing arrives for a minute, which ends the session.
        s.connect(new InetSocketAddress(host, port), 6000);
        s.setTcpNoDelay(true);
        s.setSoTimeout(60000);
        // Publishing the socket here lets closeSocket and the writer's identity check see this
        // session.
        socket = s;

        BufferedWriter w = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
        BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));

        // Mojang-authenticate for this server (the same signature multiplayer auth uses)
        class_310 mc = class_310.method_1551();
        // A fresh 80-bit random hex id for each session. If the join call throws, "offline" is
        // sent instead.
        String serverId = new BigInteger(80, RANDOM).toString(16);
        try {
            mc.method_73361().comp_837().joinServer(mc.method_1548().method_44717(), mc.method_1548().method_1674(), serverId);
        } catch (Exception e) {
            serverId = "offline"; // session join failed
        }

        JsonObject hello = obj("hello");
        hello.addProperty("name", mc.method_1548().method_1676());
        hello.addProperty("uuid", mc.method_1548().method_44717().toString());
        hello.addProperty("serverId", serverId);
        hello.addProperty("version", Insomnia.VERSION);
        // Written before the writer thread exists, so hello is always the first line on the wire.
        w.write(hello + "\n");
        w.flush();

        Thread writer = Thread.ofVirtual().start(() -> {
            try {
                // Loops only while this socket is still current. The reader interrupts it when
                // reading ends, so a new connection never shares a writer with an old one.
                while (socket == s) {
                    // After 15 idle seconds a ping is written, so the link carries traffic even
                    // with nothing queued.
                    JsonObject next = outbox.poll(15, TimeUnit.SECONDS);
                    if (next == null) next = obj("ping");
                    w.write(next + "\n");
                    w.flush();
                }
            } catch (Exception ignored) {
                // Closing its own socket makes the reader's readLine fail, which tears down the whole
                // session. Not the current one: after a Reconnect that is already the next session's.
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
        });

        String line;
        // The writer is stopped however reading ends: one left polling after a failed read would
        // take the next connection's messages and close its socket.
        try {
            while ((line = r.readLine()) != null) {
                final JsonObject msg;
                try {
                    msg = JsonParser.parseString(line).getAsJsonObject();
                } catch (Exception e) {
                    continue; // ignore garbage, keep the line open
                }
                // Once relay is on, the direct session stops reading; the finally block stops the
                // writer and the throw below ends the session.
                if (relay) break;
                // Each message goes through mc.execute instead of being handled on this reader
                // thread; msg is final so the lambda can capture it.
                mc.execute(() -> handle(msg));
            }
        } finally {
            writer.interrupt();
        }
        // Always thrown, so loop treats every session end, including a clean end of stream, as a
        // disconnect and retries.
        throw new IOException("Disconnected");
    }

    // ---- message handling ----

    private static String str(JsonObject o, String k) {
        // A missing key or a JSON null both give "".
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static List<Friend> friendList(JsonArray a) {
        List<Friend> out = new ArrayList<>();
        if (a == null) return out;
        for (JsonElement e : a) {
            JsonObject f = e.getAsJsonObject();
            out.add(new Friend(str(f, "uuid"), str(f, "name"), f.has("online") && f.get("online").getAsBoolean(),
                    str(f, "status"), str(f, "cape"), f.has("lastSeen") ? f.get("lastSeen").getAsLong() : 0, str(f, "server")));
        }
        // Online friends come first because false sorts before true on !online, then friends sort
        // by lowercased name. Online bob, offline Alice, online Carl gives bob, Carl, Alice.
        out.sort(Comparator.<Friend, Boolean>comparing(fr -> !fr.online()).thenComparing(fr -> fr.name().toLowerCase()));
        return out;
    }

    /**
     * Message types without a case are ignored.
     */
    private static void handle(JsonObject o) {
        switch (str(o, "t")) {
            case "welcome" -> {
                state = State.ONLINE;
                onlineCount = o.has("online") ? o.get("online").getAsInt() : 0;
                stateMsg = (relay ? "Online via server as " : "Online as ") + str(o, "name");
                pushSelf(); // announce our live cape/bio/status/server to the backend
                // Zeroing lastLookup makes the next tick send a lookup immediately.
                lastLookup = 0;
            }
            case "error" -> {
                Notifications.push("INSOMN1A Social", str(o, "msg"), Icons.WARNING, 0xFFF2C14E, 3000);
                stateMsg = str(o, "msg");
            }
            case "info" -> Notifications.push("INSOMN1A Social", str(o, "msg"), Icons.GROUPS, 0, 2600);
            case "announce" -> {
                Notifications.push(str(o, "title"), str(o, "text"), Icons.NEW, 0, 6000);
                Sounds.notify_();
            }
            case "friends" -> {
                // The previous list is kept for comparison. A toast appears only for a friend
                // present before who went from offline to online, and the first list received,
                // when before is empty, shows none.
                List<Friend> before = friends;
                friends = friendList(o.getAsJsonArray("list"));
                incoming = friendList(o.getAsJsonArray("incoming"));
                outgoing = friendList(o.getAsJsonArray("outgoing"));
                if (Social.INSTANCE.joinToasts.on() && !before.isEmpty()) {
                    for (Friend f : friends) {
                        Friend old = before.stream().filter(b -> b.uuid().equals(f.uuid())).findFirst().orElse(null);
                        if (old != null && !old.online() && f.online())
                            Notifications.push(f.name() + " is online", f.server().isEmpty() ? "INSOMN1A" : f.server(), Icons.PERSON, 0xFF6EE7A0, 2500);
                    }
                }
            }
            case "friend_request" -> {
                Notifications.push("Friend request", str(o, "name") + " wants to be friends", Icons.GROUPS, 0, 5000);
                Sounds.notify_();
            }
            case "friend_accepted" -> {
                Notifications.push("New friend", str(o, "name") + " accepted", Icons.GROUPS, 0xFF6EE7A0, 3500);
                Sounds.notify_();
            }
            case "msg" -> {
                String from = str(o, "from");
                // An incoming line is stored under the sender's key with the time the backend
                // sent.
                chats.computeIfAbsent(from, k -> Collections.synchronizedList(new ArrayList<>())).add(new ChatLine(false, str(o, "text"), o.get("time").getAsLong()));
                lastFrom = from;
                unread.merge(from, 1, Integer::sum);
                if (!Social.INSTANCE.dnd.on()) {   // do-not-disturb silences message toasts and sounds
                    if (Social.INSTANCE.msgToasts.on())
                        Notifications.push(str(o, "name"), str(o, "text"), Icons.CHAT, 0, 4000);
                    if (Social.INSTANCE.msgSound.on())
                        Sounds.play("notify", 1.3f, 0.8f);
                }
                if (Social.INSTANCE.msgChat.on() && class_310.method_1551().field_1724 != null)
                    class_310.method_1551().field_1705.method_1743().method_1812(class_2561.method_43470("[DM] ").method_27692(class_124.field_1061)
                            .method_10852(class_2561.method_43470(str(o, "name") + ": ").method_27692(class_124.field_1068))
                            .method_10852(class_2561.method_43470(str(o, "text")).method_27692(class_124.field_1080)));
            }
            // Own lines go under the recipient's key with mine set, so both directions share one
            // conversation list.
            case "msg_sent" -> chats.computeIfAbsent(str(o, "to"), k -> Collections.synchronizedList(new ArrayList<>())).add(new ChatLine(true, str(o, "text"), o.get("time").getAsLong()));
            case "users" -> {
                // Each snapshot replaces the map's contents: entries whose uuid does not parse are
                // skipped, and retainAll drops any uuid that this snapshot did not list.
                Set<UUID> seen = new HashSet<>();
                for (JsonElement e : o.getAsJsonArray("list")) {
                    JsonObject u = e.getAsJsonObject();
                    try {
                        UUID id = UUID.fromString(str(u, "uuid"));
                        users.put(id, str(u, "cape"));
                        seen.add(id);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                users.keySet().retainAll(seen);
            }
            case "profile" -> {
                Profile p = new Profile(str(o, "uuid"), o.get("known").getAsBoolean(),
                        str(o, "name"), str(o, "cape"), str(o, "bio"), str(o, "status"),
                        o.has("firstSeen") ? o.get("firstSeen").getAsLong() : 0,
                        o.has("lastSeen") ? o.get("lastSeen").getAsLong() : 0,
                        o.has("online") && o.get("online").getAsBoolean(),
                        o.has("friends") ? o.get("friends").getAsInt() : 0,
                        o.has("isFriend") && o.get("isFriend").getAsBoolean(),
                        o.has("pending") && o.get("pending").getAsBoolean(),
                        str(o, "server"));
                // A later profile for the same uuid string replaces the earlier one.
                profiles.put(p.uuid(), p);
            }
            default -> {
            }
        }
    }

    // ---- public actions ----

    /** Push our live cosmetics + privacy fields to the backend. */
    public static void pushSelf() {
        // Dropped while not online; handle calls it on welcome, and tick calls it when the server
        // changes.
        if (!online()) return;
        JsonObject s = obj("set");
        s.addProperty("cape", Cosmetics.currentCapeId());
        s.addProperty("bio", Social.INSTANCE.bio.get());
        s.addProperty("status", Social.INSTANCE.status.get());
        s.addProperty("shareServer", Social.INSTANCE.shareServer.on());
        s.addProperty("server", currentServer());
        send(s);
    }

    private static String currentServer() {
        class_310 mc = class_310.method_1551();
        // Returns field_3761 of method_1558 when that is non-null, "Singleplayer" when method_1542
        // is true, and "" otherwise.
        if (mc.method_1558() != null) return mc.method_1558().field_3761;
        return mc.method_1542() ? "Singleplayer" : "";
    }

    public static void tick(class_310 mc) {
        if (!online()) return;
        long now = System.currentTimeMillis();

        String srv = currentServer();
        // A server change is pushed at most once every 2 seconds. A change inside that window
        // leaves lastServer unchanged, so a later tick still sees the difference and pushes it.
        if (!srv.equals(lastServer) && now - lastServerPush > 2000) {
            lastServer = srv;
            lastServerPush = now;
            pushSelf(); // re-announce the new server
            lastLookup = 0;
        }

        // Without a method_1562 result the users map is cleared and no lookup is sent.
        if (mc.method_1562() == null) {
            users.clear();
            return;
        }
        // Sends a lookup at most once every 8 seconds.
        if (now - lastLookup < 8000) return;
        lastLookup = now;
        JsonObject q = obj("lookup");
        JsonArray ids = new JsonArray();
        int n = 0;
        for (class_640 p : mc.method_1562().method_2880()) {
            // The check happens before adding, so entries 0 to 249 are sent, 250 uuids at most.
            if (n++ >= 250) break;
            ids.add(p.method_2966().id().toString());
        }
        q.add("uuids", ids);
        send(q);
    }

    public static void addFriend(String name) {
        JsonObject o = obj("friend_add");
        // The name is trimmed before sending; an empty result is still sent.
        o.addProperty("name", name.trim());
        send(o);
    }

    public static void accept(String uuid) {
        JsonObject o = obj("friend_accept");
        o.addProperty("uuid", uuid);
        send(o);
    }

    public static void deny(String uuid) {
        JsonObject o = obj("friend_deny");
        o.addProperty("uuid", uuid);
        send(o);
    }

    public static void remove(String uuid) {
        JsonObject o = obj("friend_remove");
        o.addProperty("uuid", uuid);
        send(o);
    }

    public static void requestProfile(String uuid) {
        JsonObject o = obj("profile");
        o.addProperty("uuid", uuid);
        send(o);
    }

    public static void message(String uuid, String text) {
        // Blank text never leaves the client.
        if (text.isBlank()) return;
        JsonObject o = obj("msg");
        o.addProperty("to", uuid);
        o.addProperty("text", text);
        send(o);
    }

    public static Friend friendByName(String name) {
        // Case-insensitive and returns the first match in the sorted list; null when nothing
        // matches.
        for (Friend f : friends) if (f.name().equalsIgnoreCase(name)) return f;
        return null;
    }

    public static Friend friendByUuid(String uuid) {
        // Exact string match on the uuid; null when none matches.
        for (Friend f : friends) if (f.uuid().equals(uuid)) return f;
        return null;
    }
}
