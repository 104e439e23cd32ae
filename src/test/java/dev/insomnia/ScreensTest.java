package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import dev.insomnia.core.HudModule;
import dev.insomnia.core.Modules;
import dev.insomnia.gui.*;
import dev.insomnia.module.util.ClientTheme;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.insomnia.module.util.Social;
import dev.insomnia.social.SocialClient;

import java.io.*;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import net.minecraft.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.SocialBackend;

/** Jobs 22, 23 and 25–29: the HUD editor, Performance, Friends, Profile, Quick message, title and pause screens. */
class ScreensTest {
    @TempDir static Path dir;
    static Host h;

    static SocialBackend backend;
    static String me;

    @BeforeAll
    static void boot() throws IOException {
        h = Host.start(dir, false);
        ClientTheme.INSTANCE.anim.set(3.0); // instant eases; timed reveals still need wall time
        backend = SocialBackend.start(0);
        Social.INSTANCE.server.set("127.0.0.1:" + backend.port());
        me = h.mc.method_1548().method_44717().toString();
        until(SocialClient::online);
    }

    @AfterAll
    static void stopBackend() { backend.close(); }

    @AfterEach
    void close() {
        h.line("leave");
        h.mc.method_1507(null);
    }

    /** n ticks, 50 ms apart as in the game. */
    static void run(int n) {
        for (int i = 0; i < n; i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            h.tick(1);
        }
    }

    static void until(BooleanSupplier c) {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) run(1);
        assertTrue(c.getAsBoolean(), () -> "timed out; frame: " + shown());
    }

    /** Another user of the social backend: a plain socket speaking its line protocol. */
    static final class Peer {
        final String name, uuid = UUID.randomUUID().toString();
        final BlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();
        final PrintWriter out;

        Peer(String name) throws IOException {
            this.name = name;
            Socket s = new Socket("127.0.0.1", backend.port());
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Thread.ofVirtual().start(() -> {
                try {
                    for (String l; (l = r.readLine()) != null; ) in.add(JsonParser.parseString(l).getAsJsonObject());
                } catch (IOException ignored) {
                }
            });
            send("t", "hello", "name", name, "uuid", uuid);
        }

        void send(String... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
            out.println(o);
        }

        /** The next line of type t this user receives. */
        JsonObject await(String t) throws InterruptedException {
            for (JsonObject o; (o = in.poll(5, TimeUnit.SECONDS)) != null; ) if (t.equals(o.get("t").getAsString())) return o;
            throw new AssertionError(name + " got no " + t);
        }

        Peer befriend() throws InterruptedException {
            SocialClient.addFriend(name);
            await("friend_request");
            send("t", "friend_accept", "uuid", me);
            until(() -> SocialClient.friendByUuid(uuid) != null);
            return this;
        }
    }

    static String shown() {
        return String.join("|", h.frame().strings.stream().map(class_332.Drawn::text).toList());
    }

    static class_332.Drawn at(String text) {
        return h.frame().strings.stream().filter(s -> s.text().equals(text)).reduce((a, b) -> b).orElseThrow(() -> new AssertionError(text + " not in " + shown()));
    }

    static void click(String text) {
        class_332.Drawn d = at(text);
        h.line("click " + (d.x() + 2) + " " + (d.y() + 2));
        run(2);
    }

    static void open(class_437 s) {
        h.mc.method_1507(s);
        run(4);
    }

    /** The HUD editor with only FPS and Ping shown. */
    static HudModule editor() {
        for (HudModule m : Modules.hud()) m.setEnabled(m.id.equals("fps") || m.id.equals("ping"));
        open(new HudEditorScreen(null));
        return (HudModule) Modules.byId("fps");
    }

    /** Drags m so its top left lands at x,y (before snapping). */
    static void move(HudModule m, int x, int y) {
        int sx = m.screenX(427) + 5, sy = m.screenY(240) + 5;
        h.line("drag " + sx + " " + sy + " " + (x + 5) + " " + (y + 5));
        h.line("release " + (x + 5) + " " + (y + 5));
        run(1);
    }

    @Test
    void hudEditorMovesResizesAndSavesModules() throws Exception {
        HudModule fps = editor(), ping = (HudModule) Modules.byId("ping");
        move(fps, 191, 68); // 1.5 px off the centre line
        assertEquals(0.5f, fps.fx);
        click("Center Y");
        assertEquals(0.5f, fps.fy);
        click("BG: On");
        assertFalse(fps.background.on());
        int x = fps.screenX(427), y = fps.screenY(240);
        h.line("scroll " + (x + 5) + " " + (y + 5) + " 1");
        assertEquals(1.05, fps.scale.get(), 1e-9);
        click("1x");
        h.line("drag " + (x + 49) + " " + (y + 16) + " " + (x + 97) + " " + (y + 16)); // the grip, one width right
        h.line("release " + (x + 97) + " " + (y + 16));
        assertEquals(2.0, fps.scale.get(), 1e-9);
        run(1);
        click("1x");
        assertEquals(1.0, fps.scale.get(), 1e-9);
        x = fps.screenX(427);
        h.line("key 262"); // arrow right nudges 1 px
        assertEquals(x + 1, fps.screenX(427));
        h.line("key 261"); // Delete hides it
        assertFalse(fps.enabled());
        run(1);
        click("Done");
        String saved = Files.readString(dir.resolve("config/insomnia/profiles/default.json"));
        assertTrue(saved.matches("(?s).*\"fps\": \\{\\s*\"enabled\": false.*?\"y\": 0\\.5.*"), saved);
        open(new HudEditorScreen(null));
        click("Reset Positions");
        assertEquals(fps.defX, fps.fx);
        h.line("click " + (ping.screenX(427) + 5) + " " + (ping.screenY(240) + 5) + " 1");
        run(2);
        assertInstanceOf(ModMenuScreen.class, h.mc.field_1755);
        assertTrue(shown().contains("Ping") && shown().contains("Scale"));
        fps.resetSettings();
    }

    @Test
    void hudPositionsAnchorClampAndSnap() {
        HudModule fps = editor(), ping = (HudModule) Modules.byId("ping");
        // A position is a fraction of the free space, so the right edge stays put at any scale.
        fps.fx = 1;
        fps.scale.set(2.0);
        assertEquals(427, fps.screenX(427) + fps.width * 2);
        fps.scale.set(1.0);
        fps.setScreenPos(-30, 900, 427, 240);
        assertEquals(0f, fps.fx);
        assertEquals(1f, fps.fy);
        ping.setScreenPos(200, 100, 427, 240);
        fps.setScreenPos(100, 20, 427, 240);
        run(1);
        move(fps, 3, 20); // screen edge
        assertEquals(0, fps.screenX(427));
        move(fps, 377, 20);
        assertEquals(1f, fps.fx);
        move(fps, 100, 118); // under Ping with a 2 px gap
        assertEquals(117, fps.screenY(240));
        move(fps, 100, 102); // level with Ping's top
        assertEquals(100, fps.screenY(240));
        move(fps, 100, 80); // above Ping with a 2 px gap
        assertEquals(100 - 17, fps.screenY(240));
    }

    /** The colour of the grade icon left of a Performance row's title. */
    static int grade(String title) {
        class_332.Drawn t = at(title);
        return h.frame().strings.stream().filter(d -> d.x() < t.x() && Math.abs(d.y() - t.y() - 2) < 2).findFirst().orElseThrow().color();
    }

    @Test
    void performanceGradesOptionsAndFixesThem() {
        class_315 o = h.mc.field_1690;
        o.method_42433().method_41748(true);
        open(new PerformanceScreen(null));
        assertEquals(0xFFF2C14E, grade("VSync: On"));
        click("Fix");
        assertFalse(o.method_42433().method_41753());
        assertEquals(0xFF6EE7A0, grade("VSync: Off"));
        assertTrue(shown().contains("Setting applied"));
        click("Quality");
        assertEquals(24, o.method_42503().method_41753());
        h.line("scroll 200 150 -3");
        run(4);
        click("Set 12");
        assertEquals(12, o.method_42503().method_41753());
        click("Max FPS");
        assertEquals(10, o.method_42503().method_41753());
        assertEquals(0, o.method_41805().method_41753());
        assertEquals(class_4063.field_18162, o.method_42528().method_41753());
        assertTrue(shown().contains("Preset applied") && shown().contains("Render distance: 10"), shown());
    }

    @Test
    void friendsScreenAddsAcceptsChatsAndJoins() throws Exception {
        Peer bob = new Peer("Bob"), carol = new Peer("Carol");
        open(new FriendsScreen(null, null));
        click("Add friend by username...");
        h.line("type zz");
        h.line("key 259 2"); // Ctrl+Backspace clears the box
        h.line("type Bo");
        h.mc.field_1774.clipboard = "b\n";
        h.line("key 86 2"); // Ctrl+V pastes, the line break as a space
        h.line("key 257");
        bob.await("friend_request");
        until(() -> shown().contains("request sent"));
        bob.send("t", "friend_accept", "uuid", me);
        carol.send("t", "friend_add", "name", h.mc.method_1548().method_1676());
        until(() -> shown().contains("wants to be friends"));
        h.line("click 120 " + (at("Carol").y() + 6)); // the accept tick
        until(() -> SocialClient.friendByUuid(carol.uuid) != null);
        click("Carol");
        click("Remove");
        until(() -> !shown().contains("Carol"));
        bob.send("t", "msg", "to", me, "text", "hey");
        until(() -> shown().contains("|Bob|online|1|")); // unread badge
        click("Bob");
        assertTrue(shown().contains("hey") && !shown().contains("|1|"));
        h.line("type hi bob");
        h.line("key 257");
        assertEquals("hi bob", bob.await("msg").get("text").getAsString());
        until(() -> shown().contains("hi bob"));
        click("Profile");
        assertInstanceOf(ProfileScreen.class, h.mc.field_1755);
        h.line("key 256");
        bob.send("t", "set", "server", "mc.example.net");
        run(2);
        until(() -> shown().contains("Join"));
        click("Join");
        assertEquals("mc.example.net", h.mc.method_1558().field_3761);
    }
}
