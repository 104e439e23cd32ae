/*
 * Drives the client's social connection end to end, mostly against SocialBackend on a free port
 * and in one test against a bare ServerSocket scripted line by line. The client only makes
 * progress while Host ticks, so every wait goes through until, which ticks once and then re-checks
 * a condition. Peer plays a second user on its own socket. Host, the backend and the client's
 * static state last across tests, so each test first calls connect to reach the online state
 * again, and drop replaces the backend with a new one on the same port.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.insomnia.core.Modules;
import dev.insomnia.module.util.Social;
import dev.insomnia.module.visual.Cosmetics;
import dev.insomnia.setting.ActionSetting;
import dev.insomnia.social.SocialClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.SocialBackend;

class SocialTest {
    @TempDir static Path dir;
    static Host h;
    static SocialBackend backend;

    @BeforeAll static void boot() throws Exception {
        h = Host.start(dir, false);
        backend = SocialBackend.start(0);
    }

    @AfterAll static void down() { backend.close(); }

    /**
     * Runs up to 600 rounds of one tick and a 20 ms sleep, about 12 s plus tick time, then gives
     * up with false. The caller asserts the result.
     */
    static boolean until(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            h.tick(1);
            if (c.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * True once the current frame draws a string exactly equal to s.
     */
    static boolean drawn(String s) throws InterruptedException {
        return until(() -> h.frame().strings.stream().anyMatch(d -> d.text().equals(s)));
    }

    static void connect(int port) throws InterruptedException {
        // Changing the server setting is what makes the client connect. The wait ends only on the
        // online state together with the Online as Player message, not on online alone.
        Social.INSTANCE.server.set("127.0.0.1:" + port);
        assertTrue(until(() -> SocialClient.online() && SocialClient.stateMsg().equals("Online as Player")));
    }

    /** The other party: a second client speaking the backend's JSON lines. */
    record Peer(String uuid, PrintWriter w, BlockingQueue<JsonObject> in) {
        /**
         * A reader on a virtual thread turns each incoming line into a JsonObject on the queue. A
         * closed socket, or a line that is not a JSON object, ends the reader silently, after
         * which next times out.
         */
        static Peer login(String name) throws Exception {
            Socket s = new Socket("127.0.0.1", backend.port());
            BlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();
            Thread.ofVirtual().start(() -> {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
                    for (String l; (l = r.readLine()) != null; ) in.add(JsonParser.parseString(l).getAsJsonObject());
                } catch (Exception ignored) {}
            });
            // Each login gets a fresh random UUID, so peers from different tests never share an
            // identity.
            Peer p = new Peer(UUID.randomUUID().toString(), new PrintWriter(s.getOutputStream(), true), in);
            p.send("{'t':'hello','name':'" + name + "','uuid':'" + p.uuid + "'}");
            return p;
        }

        /**
         * Tests write JSON with single quotes and each one becomes a double quote, so message text
         * sent this way can never contain an apostrophe.
         */
        void send(String json) { w.println(json.replace('\'', '"')); }

        JsonObject next(String type) throws InterruptedException {
            // Messages of other types are skipped and lost. Each poll waits up to 10 s. fail
            // throws, and its generic return only lets it be used as the method's return value.
            for (JsonObject o; (o = in.poll(10, TimeUnit.SECONDS)) != null; ) if (o.get("t").getAsString().equals(type)) return o;
            return fail("no " + type);
        }
    }

    @Test void socialClientTalksToBackendFriendsAndRelay() throws Exception {
        h.line("join");
        connect(backend.port());
        Peer alex = Peer.login("Alex");
        alex.send("{'t':'friend_add','name':'Player'}");
        assertTrue(drawn("Alex wants to be friends"));
        h.line("/ins friend Alex"); // adding someone who asked accepts them
        alex.next("friend_accepted");
        assertTrue(until(() -> SocialClient.friendByName("Alex") != null));

        h.line("/ins msg Alex hi there");
        assertEquals("hi there", alex.next("msg").get("text").getAsString());
        // me is a UUID string, as UUID.fromString below requires, and the peer's reply is
        // addressed to it.
        String me = h.mc.method_1548().method_44717().toString();
        alex.send("{'t':'msg','to':'" + me + "','text':'yo'}");
        assertTrue(drawn("yo"));
        assertTrue(h.out.contains("[chat] [DM] Alex: yo"));
        // The incoming DM is counted as unread under the sender's UUID.
        assertEquals(1, SocialClient.unread.get(alex.uuid()));

        SocialClient.requestProfile(alex.uuid());
        assertTrue(until(() -> SocialClient.profiles.containsKey(alex.uuid())));
        assertTrue(SocialClient.profiles.get(alex.uuid()).isFriend());
        // The lookup of the tab list finds this player online.
        assertTrue(until(() -> SocialClient.users.containsKey(UUID.fromString(me))));
        // Presence: a status change reaches the friend.
        Social.INSTANCE.status.set("grinding");
        h.tick(1);
        // Earlier friends pushes may still carry the old status, so messages are read one by one
        // until the change arrives. Each read fails after 10 s without one.
        JsonObject f;
        do f = alex.next("friends").getAsJsonArray("list").get(0).getAsJsonObject();
        while (!f.get("status").getAsString().equals("grinding"));
        // So does a cape change.
        Modules.get(Cosmetics.class).setEnabled(true);
        h.tick(1);
        do f = alex.next("friends").getAsJsonArray("list").get(0).getAsJsonObject();
        while (!f.get("cape").getAsString().equals(Cosmetics.currentCapeId()));
        Modules.get(Cosmetics.class).setEnabled(false);

        // Relay: the game server carries the social connection.
        h.line("server {\"t\":\"server\",\"address\":\"127.0.0.1:" + backend.port() + "\",\"relay\":true}");
        assertTrue(until(() -> SocialClient.stateMsg().equals("Online via server as Player")));
        h.line("/ins msg Alex relayed");
        assertEquals("relayed", alex.next("msg").get("text").getAsString());
        h.line("leave");
        assertTrue(until(() -> SocialClient.stateMsg().equals("Online as Player")), "back to direct after leaving");
    }

    /** The backend goes down and comes back on its port; returns when the drop was seen. */
    static long drop() throws Exception {
        int port = backend.port();
        backend.close();
        // t0 is taken right at the close, so the caller's measured wait covers both noticing the
        // drop and the back-off delay.
        long t0 = System.currentTimeMillis();
        assertTrue(until(() -> SocialClient.state() == SocialClient.State.FAILED));
        // Restarting on the same port keeps the client's configured address valid.
        backend = SocialBackend.start(port);
        return t0;
    }

    @Test void reconnectsWithBackOffWhenTheBackendDrops() throws Exception {
        connect(backend.port());
        for (int i = 0; i < 2; i++) { // a session that got online starts the back-off over
            long t0 = drop();
            connect(backend.port());
            // The window of 1900 to 3500 ms allows for a 2 s retry plus detection and tick
            // overhead.
            long waited = System.currentTimeMillis() - t0;
            assertTrue(waited >= 1900 && waited < 3500, "retries after 2 s, not " + waited + " ms");
        }
    }

    @Test void reconnectActionWakesTheBackOff() throws Exception {
        connect(backend.port());
        drop();
        long t0 = System.currentTimeMillis();
        ((ActionSetting) Social.INSTANCE.settings.stream().filter(s -> s.name.equals("Reconnect")).findFirst().orElseThrow()).run();
        connect(backend.port());
        assertTrue(System.currentTimeMillis() - t0 < 1000, "retried at once");
    }

    @Test void socialClientHandlesEachMessageType() throws Exception {
        try (ServerSocket fake = new ServerSocket(0)) {
            // Port 0 lets the system pick a free port. Pointing the client at it and ticking once
            // starts the client's connect.
            Social.INSTANCE.server.set("127.0.0.1:" + fake.getLocalPort());
            h.tick(1);
            // Both timeouts turn a client that never connects or never answers into a failed test
            // after 10 s instead of a hang.
            fake.setSoTimeout(10000);
            try (Socket s = fake.accept()) {
                s.setSoTimeout(10000);
                BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
                PrintWriter w = new PrintWriter(s.getOutputStream(), true);
                // The client speaks first, with its hello.
                assertTrue(r.readLine().contains("\"t\":\"hello\""));
                // The script sends two friends lists, a request, two DMs from c, a non-JSON line,
                // an unknown type and an error. The error comes last, so waiting for its text
                // gives the earlier lines time to be handled.
                String[] lines = {
                    "{'t':'welcome','name':'Tester'}",
                    "{'t':'friends','list':[{'uuid':'a','name':'Amy'},{'uuid':'c','name':'Bea'}]}",
                    "{'t':'friends','list':[{'uuid':'c','name':'Bea'}],'incoming':[{'uuid':'d','name':'Di'}]}",
                    "{'t':'friend_request','name':'Di'}",
                    "{'t':'msg','from':'c','name':'Bea','text':'one','time':1}",
                    "{'t':'msg','from':'c','name':'Bea','text':'two','time':2}",
                    "not json", "{'t':'bogus'}",
                    "{'t':'error','msg':'Slow down'}"};
                for (String l : lines) w.println(l.replace('\'', '"'));
                assertTrue(drawn("Slow down"));
                String l;
                // Lines other than set are skipped, and a null means the client closed the
                // connection.
                do l = r.readLine(); while (l != null && !l.contains("\"t\":\"set\""));
                assertNotNull(l, "the welcome is answered on this connection");
                assertEquals("Slow down", SocialClient.stateMsg());
                assertTrue(SocialClient.online(), "garbage and unknown types keep the line open");
                assertEquals("Bea", SocialClient.friends.get(0).name());
                // The second friends message replaced the first list instead of merging with it,
                // and its incoming entry fills incoming.
                assertEquals(1, SocialClient.friends.size(), "a friends message replaces the list");
                assertEquals("Di", SocialClient.incoming.get(0).name());
                // Both DMs from c count, giving 2 unread.
                assertEquals(2, SocialClient.unread.get("c"));
                assertTrue(drawn("Di wants to be friends"));
            }
        }
    }
}
