// Stand-in for the INSOMN1A Social backend: line-delimited JSON over TCP, users, friends and DMs in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SocialBackend implements Closeable {
    /** Everything known about one account; kept after it disconnects. */
    private static final class User {
        final String uuid;
        String name, cape = "", bio = "", status = "", server = "";
        boolean shareServer = true;
        long firstSeen, lastSeen;
        Conn conn;
        final Set<String> friends = new LinkedHashSet<>(), incoming = new LinkedHashSet<>(), outgoing = new LinkedHashSet<>();

        User(String uuid) {
            this.uuid = uuid;
        }
    }

    private static final class Dm {
        final JsonObject line;
        final String to;
        // Messages to an offline user wait here until its next hello.
        boolean delivered;

        Dm(JsonObject line, String to) {
            this.line = line;
            this.to = to;
        }
    }

    private static final class Conn {
        final Socket socket;
        User user;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void send(JsonObject o) {
            byte[] b = (o + "\n").getBytes(StandardCharsets.UTF_8);
            synchronized (this) {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(b);
                    out.flush();
                } catch (IOException e) {
                    close(socket);
                }
            }
        }
    }

    private final ServerSocket server;
    private Thread acceptor;
    private final Map<String, User> users = new HashMap<>();
    private final List<Dm> messages = new ArrayList<>();

    private SocialBackend(ServerSocket server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        SocialBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 25599);
        System.out.println("Social backend listening on port " + b.port());
    }

    /** Port 0 picks a free port; read it back with {@link #port()}. */
    public static SocialBackend start(int port) throws IOException {
        SocialBackend b = new SocialBackend(new ServerSocket(port));
        b.acceptor = Thread.ofPlatform().name("social-accept").start(b::accept);
        return b;
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() {
        close(server);
        // The port is let go only once the accept() blocked on it has returned.
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            for (User u : users.values()) if (u.conn != null) close(u.conn.socket);
        }
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread.ofVirtual().start(() -> serve(new Conn(s)));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Conn c) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                JsonObject o;
                try {
                    o = JsonParser.parseString(line).getAsJsonObject();
                } catch (Exception e) {
                    c.send(msg("error", "Bad JSON"));
                    continue;
                }
                synchronized (this) {
                    handle(c, o);
                }
            }
        } catch (IOException ignored) {
        } finally {
            close(c.socket);
            synchronized (this) {
                User u = c.user;
                // A newer connection of the same account may already have taken over.
                if (u != null && u.conn == c) {
                    u.conn = null;
                    u.lastSeen = System.currentTimeMillis();
                    pushFriendsOf(u);
                }
            }
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static JsonObject msg(String t, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("t", t);
        if (text != null) o.addProperty("msg", text);
        return o;
    }

    private void handle(Conn c, JsonObject o) {
        String t = str(o, "t");
        if (t.equals("ping")) {
            c.send(msg("pong", null));
            return;
        }
        if (t.equals("hello")) {
            hello(c, o);
            return;
        }
        User me = c.user;
        if (me == null) {
            c.send(msg("error", "Say hello first"));
            return;
        }
        switch (t) {
            case "set" -> {
                if (o.has("cape")) me.cape = str(o, "cape");
                if (o.has("bio")) me.bio = str(o, "bio");
                if (o.has("status")) me.status = str(o, "status");
                if (o.has("shareServer")) me.shareServer = o.get("shareServer").getAsBoolean();
                if (o.has("server")) me.server = str(o, "server");
                pushFriendsOf(me);
            }
            case "friend_add" -> friendAdd(me, str(o, "name"));
            case "friend_accept" -> {
                User other = users.get(str(o, "uuid"));
                if (other == null || !me.incoming.remove(other.uuid)) {
                    c.send(msg("error", "No such friend request"));
                    return;
                }
                befriend(me, other);
            }
            case "friend_deny", "friend_remove" -> {
                User other = users.get(str(o, "uuid"));
                if (other == null) {
                    c.send(msg("error", "Unknown user"));
                    return;
                }
                // Covers a denied incoming request, a cancelled outgoing one and an ended friendship.
                me.friends.remove(other.uuid);
                me.incoming.remove(other.uuid);
                me.outgoing.remove(other.uuid);
                other.friends.remove(me.uuid);
                other.incoming.remove(me.uuid);
                other.outgoing.remove(me.uuid);
                pushFriends(me);
                pushFriends(other);
            }
            case "msg" -> dm(me, str(o, "to"), str(o, "text"));
            case "lookup" -> {
                JsonArray list = new JsonArray();
                if (o.has("uuids")) for (var e : o.getAsJsonArray("uuids")) {
                    User u = users.get(e.getAsString());
                    if (u == null || u.conn == null) continue;
                    JsonObject j = new JsonObject();
                    j.addProperty("uuid", u.uuid);
                    j.addProperty("cape", u.cape);
                    list.add(j);
                }
                JsonObject r = msg("users", null);
                r.add("list", list);
                c.send(r);
            }
            case "profile" -> c.send(profile(me, str(o, "uuid")));
            default -> c.send(msg("error", "Unknown message type: " + t));
        }
    }

    private void hello(Conn c, JsonObject o) {
        String uuid;
        try {
            uuid = UUID.fromString(str(o, "uuid")).toString();
        } catch (IllegalArgumentException e) {
            c.send(msg("error", "Bad uuid"));
            return;
        }
        String name = str(o, "name");
        if (name.isEmpty()) {
            c.send(msg("error", "Missing name"));
            return;
        }
        long now = System.currentTimeMillis();
        User u = users.computeIfAbsent(uuid, User::new);
        if (u.firstSeen == 0) u.firstSeen = now;
        u.name = name;
        u.lastSeen = now;
        // One live connection per account: a second login replaces the first.
        if (u.conn != null && u.conn != c) close(u.conn.socket);
        u.conn = c;
        c.user = u;
        JsonObject w = msg("welcome", null);
        w.addProperty("name", name);
        w.addProperty("online", users.values().stream().filter(x -> x.conn != null).count());
        c.send(w);
        pushFriends(u);
        for (Dm m : messages) {
            if (m.delivered || !m.to.equals(uuid)) continue;
            c.send(m.line);
            m.delivered = true;
        }
        pushFriendsOf(u);
    }

    private void friendAdd(User me, String name) {
        User other = users.values().stream().filter(u -> u.name.equalsIgnoreCase(name)).findFirst().orElse(null);
        if (other == null) {
            me.conn.send(msg("error", "No INSOMN1A user named " + name));
            return;
        }
        if (other == me) {
            me.conn.send(msg("error", "You can't add yourself"));
            return;
        }
        if (me.friends.contains(other.uuid)) {
            me.conn.send(msg("info", other.name + " is already your friend"));
            return;
        }
        // Adding someone who already asked you accepts their request.
        if (me.incoming.remove(other.uuid)) {
            befriend(me, other);
            return;
        }
        me.outgoing.add(other.uuid);
        other.incoming.add(me.uuid);
        me.conn.send(msg("info", "Friend request sent to " + other.name));
        tell(other, "friend_request", me);
        pushFriends(me);
        pushFriends(other);
    }

    /** Tells other, when connected, that me did something: a request or an acceptance. */
    private void tell(User other, String type, User me) {
        if (other.conn == null) return;
        JsonObject r = msg(type, null);
        r.addProperty("uuid", me.uuid);
        r.addProperty("name", me.name);
        other.conn.send(r);
    }

    /** me accepts other's request. */
    private void befriend(User me, User other) {
        other.outgoing.remove(me.uuid);
        me.friends.add(other.uuid);
        other.friends.add(me.uuid);
        tell(other, "friend_accepted", me);
        pushFriends(me);
        pushFriends(other);
    }

    private void dm(User me, String to, String text) {
        User other = users.get(to);
        if (other == null || !me.friends.contains(to)) {
            me.conn.send(msg("error", "You can only message friends"));
            return;
        }
        if (text.isBlank()) return;
        long now = System.currentTimeMillis();
        JsonObject m = msg("msg", null);
        m.addProperty("from", me.uuid);
        m.addProperty("name", me.name);
        m.addProperty("text", text);
        m.addProperty("time", now);
        Dm d = new Dm(m, to);
        messages.add(d);
        if (other.conn != null) {
            other.conn.send(m);
            d.delivered = true;
        }
        JsonObject echo = msg("msg_sent", null);
        echo.addProperty("to", to);
        echo.addProperty("text", text);
        echo.addProperty("time", now);
        me.conn.send(echo);
    }

    /** What viewer may see of a user's server: friends (and the user) when sharing is on. */
    private static String serverFor(User u, User viewer) {
        boolean close = u == viewer || u.friends.contains(viewer.uuid);
        return u.conn != null && u.shareServer && close ? u.server : "";
    }

    private JsonObject profile(User viewer, String uuid) {
        JsonObject p = msg("profile", null);
        p.addProperty("uuid", uuid);
        User u = users.get(uuid);
        p.addProperty("known", u != null);
        if (u == null) return p;
        p.addProperty("name", u.name);
        p.addProperty("cape", u.cape);
        p.addProperty("bio", u.bio);
        p.addProperty("status", u.status);
        p.addProperty("firstSeen", u.firstSeen);
        p.addProperty("lastSeen", u.lastSeen);
        p.addProperty("online", u.conn != null);
        p.addProperty("friends", u.friends.size());
        p.addProperty("isFriend", viewer.friends.contains(uuid));
        p.addProperty("pending", viewer.outgoing.contains(uuid));
        p.addProperty("server", serverFor(u, viewer));
        return p;
    }

    private JsonArray entries(Set<String> ids, User viewer) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            User u = users.get(id);
            JsonObject f = new JsonObject();
            f.addProperty("uuid", id);
            f.addProperty("name", u.name);
            f.addProperty("online", u.conn != null);
            f.addProperty("status", u.status);
            f.addProperty("cape", u.cape);
            f.addProperty("lastSeen", u.lastSeen);
            f.addProperty("server", serverFor(u, viewer));
            a.add(f);
        }
        return a;
    }

    private void pushFriends(User u) {
        if (u.conn == null) return;
        JsonObject o = msg("friends", null);
        o.add("list", entries(u.friends, u));
        o.add("incoming", entries(u.incoming, u));
        o.add("outgoing", entries(u.outgoing, u));
        u.conn.send(o);
    }

    /** Refreshes everyone whose lists show u (its online state, status or server changed). */
    private void pushFriendsOf(User u) {
        Set<String> ids = new LinkedHashSet<>(u.friends);
        ids.addAll(u.incoming);
        ids.addAll(u.outgoing);
        for (String id : ids) pushFriends(users.get(id));
    }
}
