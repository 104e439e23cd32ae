/*
 * Opens the client's screens directly on a Host and drives them with scripted clicks, drags,
 * scrolls and keys, reading every result from the text drawn in the last frame. A local
 * SocialBackend and Peer sockets act as other users, so the friends, profile and quick message
 * screens work with live data. at and click find a control by its drawn text, run and until
 * advance ticks at game pace, and every test ends with leave and no screen, so the next test
 * starts from a known state. boot returns only once SocialClient is online.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.insomnia.core.HudModule;
import dev.insomnia.core.Modules;
import dev.insomnia.gui.*;
import dev.insomnia.mixin.MinecraftScreenMixin;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.module.util.Social;
import dev.insomnia.social.SocialClient;

import java.io.*;
import java.lang.reflect.Method;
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
    static String me; // the player's uuid

    @BeforeAll
    static void boot() throws IOException {
        h = Host.start(dir, false);
        ClientTheme.INSTANCE.anim.set(3.0); // instant eases; timed reveals still need wall time
        // The client and every Peer connect to whatever port() reports, so no fixed port is
        // needed.
        backend = SocialBackend.start(0);
        Social.INSTANCE.server.set("127.0.0.1:" + backend.port());
        me = h.mc.method_1548().method_44717().toString();
        // Every test assumes a connected social client, so boot fails early if it does not come
        // online within until's limit.
        until(SocialClient::online);
    }

    @AfterAll
    static void stopBackend() { backend.close(); }

    @AfterEach
    void close() {
        // Leaving the world and clearing the screen after each test keeps one test's state from
        // leaking into the next.
        h.line("leave");
        h.mc.method_1507(null);
    }

    /** n ticks, 50 ms apart as in the game. */
    static void run(int n) {
        for (int i = 0; i < n; i++) {
            // An interrupt is turned into an AssertionError, so run needs no throws clause and can
            // be called inside lambdas.
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            h.tick(1);
        }
    }

    static void until(BooleanSupplier c) {
        // Runs at most 100 ticks of 50 ms, about five seconds, then checks the condition once more
        // and prints the frame's text on failure.
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) run(1);
        assertTrue(c.getAsBoolean(), () -> "timed out; frame: " + shown());
    }

    /** Another user of the social backend: a plain socket speaking its line protocol. */
    static final class Peer {
        /**
         * A random uuid per peer keeps peers from colliding with the player or with one another.
         */
        final String name, uuid = UUID.randomUUID().toString();
        final BlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();
        final PrintWriter out;

        Peer(String name) throws IOException, InterruptedException {
            this.name = name;
            Socket s = new Socket("127.0.0.1", backend.port());
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // A virtual thread moves incoming lines into the queue so await can block with a
            // timeout; a closed socket or read error ends the loop quietly.
            Thread.ofVirtual().start(() -> {
                try {
                    for (String l; (l = r.readLine()) != null; ) in.add(JsonParser.parseString(l).getAsJsonObject());
                } catch (IOException ignored) {
                }
            });
            // hello must be the first line, and the constructor blocks until welcome arrives, so a
            // Peer that has been returned is already registered with the backend.
            send("t", "hello", "name", name, "uuid", uuid);
            await("welcome");
        }

        void send(String... kv) {
            JsonObject o = new JsonObject();
            // Arguments alternate key and value; an odd count throws
            // ArrayIndexOutOfBoundsException when it reaches the last key.
            for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
            // The writer flushes on println, so each object goes out at once as one line.
            out.println(o);
        }

        /** The next line of type t this user receives. */
        JsonObject await(String t) throws InterruptedException {
            // Lines of other types are consumed and dropped while waiting, so a later await cannot
            // see them; each poll waits up to five seconds, and the first silent gap of that
            // length ends the search.
            for (JsonObject o; (o = in.poll(5, TimeUnit.SECONDS)) != null; ) if (t.equals(o.get("t").getAsString())) return o;
            throw new AssertionError(name + " got no " + t);
        }

        /**
         * Runs the whole handshake: the client sends the request, this peer receives it and
         * accepts with the player's uuid, and the test waits until the client lists the friend. It
         * returns this so it can follow the constructor directly.
         */
        Peer befriend() throws InterruptedException {
            SocialClient.addFriend(name);
            await("friend_request");
            send("t", "friend_accept", "uuid", me);
            until(() -> SocialClient.friendByUuid(uuid) != null);
            return this;
        }
    }

    static String shown() {
        // Joins the drawn strings with | in draw order, so tests can check neighbours such as
        // Close|Message.
        return String.join("|", h.frame().strings.stream().map(class_332.Drawn::text).toList());
    }

    /** Where text was first drawn in the last frame (toasts come last, over the screen). */
    static class_332.Drawn at(String text) {
        // Fails with the full frame text when the string is not drawn.
        return h.frame().strings.stream().filter(s -> s.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not in " + shown()));
    }

    static void click(String text) {
        class_332.Drawn d = at(text);
        // Clicks 2 px inside the text's origin so the hit lands on the control, then runs two
        // ticks so the screen can react.
        h.line("click " + (d.x() + 2) + " " + (d.y() + 2));
        run(2);
    }

    static void open(class_437 s) {
        h.mc.method_1507(s);
        // Four ticks give the new screen time to lay out and draw before a test reads the frame.
        run(4);
    }

    /** The HUD editor showing only Ping (its text stays put outside a world) and FPS. */
    static HudModule editor() {
        // Every HUD module except fps and ping is switched off, so only these two can be hit or
        // snapped to.
        for (HudModule m : Modules.hud()) m.setEnabled(m.id.equals("fps") || m.id.equals("ping"));
        open(new HudEditorScreen(null));
        return (HudModule) Modules.byId("ping");
    }

    /** Drags m so its top left lands at x,y (before snapping). */
    static void move(HudModule m, int x, int y) {
        // 427 and 240 are passed as the screen width and height; the grab point is 5 px inside the
        // module, and the drop point adds the same 5 px so the top left lands on x,y.
        int sx = m.screenX(427) + 5, sy = m.screenY(240) + 5;
        h.line("drag " + sx + " " + sy + " " + (x + 5) + " " + (y + 5));
        h.line("release " + (x + 5) + " " + (y + 5));
        run(1);
    }

    @Test
    void hudEditorMovesResizesAndSavesModules() throws Exception {
        HudModule ping = editor(), fps = (HudModule) Modules.byId("fps"); // Ping: 72x15
        move(ping, 179, 68); // 1.5 px off the centre line
        // Centring a 72 px module gives (427 - 72) / 2 = 177.5; the drop at 179 is 1.5 px off,
        // which is close enough to snap fx to 0.5.
        assertEquals(0.5f, ping.fx);
        click("Center Y");
        assertEquals(0.5f, ping.fy);
        click("BG: On");
        assertFalse(ping.background.on());
        int x = ping.screenX(427), y = ping.screenY(240);
        // Scrolling up one step over the module raises its scale by 0.05, from 1 to 1.05.
        h.line("scroll " + (x + 5) + " " + (y + 5) + " 1");
        assertEquals(1.05, ping.scale.get(), 1e-9);
        click("1x");
        h.line("drag " + (x + 73) + " " + (y + 16) + " " + (x + 145) + " " + (y + 16)); // the grip, one width right
        h.line("release " + (x + 145) + " " + (y + 16));
        // The grip sits just past the 72x15 box; dragging it 72 px, one full width, doubles the
        // width, so scale goes from 1 to 2.
        assertEquals(2.0, ping.scale.get(), 1e-9);
        run(1);
        click("1x");
        assertEquals(1.0, ping.scale.get(), 1e-9);
        x = ping.screenX(427);
        h.line("key 262"); // arrow right nudges 1 px
        assertEquals(x + 1, ping.screenX(427));
        h.line("key 261"); // Delete hides it
        assertFalse(ping.enabled());
        run(1);
        click("Done");
        // Done writes the profile; the regex requires ping saved as disabled and its centred y of
        // 0.5 later in the same entry.
        String saved = Files.readString(dir.resolve("config/insomnia/profiles/default.json"));
        assertTrue(saved.matches("(?s).*\"ping\": \\{\\s*\"enabled\": false.*?\"y\": 0\\.5.*"), saved);
        open(new HudEditorScreen(null));
        click("Reset Positions");
        // Reset Positions only restores the position; the other changed settings remain, which is
        // why resetSettings runs at the end.
        assertEquals(ping.defX, ping.fx);
        // The extra 1 is a button number; this click on FPS must open ModMenuScreen with FPS and
        // its Scale setting shown.
        h.line("click " + (fps.screenX(427) + 5) + " " + (fps.screenY(240) + 5) + " 1");
        run(2);
        assertInstanceOf(ModMenuScreen.class, h.mc.field_1755);
        assertTrue(shown().contains("FPS") && shown().contains("Scale"));
        ping.resetSettings();
    }

    @Test
    void hudPositionsAnchorClampAndSnap() {
        HudModule ping = editor(), fps = (HudModule) Modules.byId("fps");
        // A position is a fraction of the free space, so the right edge stays put at any scale.
        ping.fx = 1;
        ping.scale.set(2.0);
        // Positions are fractions of the free space: at scale 2 the 72 px width becomes 144, so fx
        // 1 puts the left edge at 427 - 144 = 283 and the right edge stays on the screen edge.
        assertEquals(427 - 144, ping.screenX(427));
        ping.scale.set(1.0);
        // Points off the screen are clamped: x -30 gives fx 0 and y 900 gives fy 1.
        ping.setScreenPos(-30, 900, 427, 240);
        assertEquals(0f, ping.fx);
        assertEquals(1f, ping.fy);
        // FPS is placed at 200,100 as the target for the snap checks below.
        fps.setScreenPos(200, 100, 427, 240);
        ping.setScreenPos(100, 20, 427, 240);
        run(1);
        move(ping, 3, 20); // screen edge
        assertEquals(0, ping.screenX(427));
        // The right edge position is 427 - 72 = 355; a drop at 353 is 2 px short, close enough to
        // snap fx to 1.
        move(ping, 353, 20);
        assertEquals(1f, ping.fx);
        move(ping, 100, 118); // under FPS with a 2 px gap
        // 117 = 100 + 15 + 2, which is FPS's top plus a 15 px height plus the gap.
        assertEquals(117, ping.screenY(240));
        move(ping, 100, 102); // level with its top
        assertEquals(100, ping.screenY(240));
        move(ping, 100, 80); // above it with a 2 px gap
        // 83 = 100 - 15 - 2, which is FPS's top minus Ping's own 15 px height and the gap.
        assertEquals(100 - 17, ping.screenY(240));
    }

    /** The colour of the grade icon left of a Performance row's title. */
    static int grade(String title) {
        class_332.Drawn t = at(title);
        // The icon is the first string to the left of the title whose y is within 1 px of the
        // title's y plus 2.
        return h.frame().strings.stream().filter(d -> d.x() < t.x() && Math.abs(d.y() - t.y() - 2) < 2).findFirst().orElseThrow().color();
    }

    @Test
    void performanceGradesOptionsAndFixesThem() {
        class_315 o = h.mc.field_1690;
        // Turns method_42433 on first, so the screen has something to grade and Fix has something
        // to change.
        o.method_42433().method_41748(true);
        open(new PerformanceScreen(null));
        assertEquals(0xFFF2C14E, grade("VSync: On"));
        // Fix on that row turns the option off, changes the row's title and grade colour, and
        // shows the Setting applied toast.
        click("Fix");
        assertFalse(o.method_42433().method_41753());
        assertEquals(0xFF6EE7A0, grade("VSync: Off"));
        assertTrue(shown().contains("Setting applied"));
        // Quality sets method_42503 to 24; Set 12 further down then lowers it.
        click("Quality");
        assertEquals(24, o.method_42503().method_41753());
        // Scrolls three steps to reveal rows further down, such as Set 12, so click can find them
        // in the next frame.
        h.line("scroll 200 150 -3");
        run(4);
        click("Set 12");
        assertEquals(12, o.method_42503().method_41753());
        // The Max FPS preset changes several options at once; the test checks three of them and
        // the lines the toast lists.
        click("Max FPS");
        assertEquals(10, o.method_42503().method_41753());
        assertEquals(0, o.method_41805().method_41753());
        assertEquals(class_4063.field_18162, o.method_42528().method_41753());
        assertTrue(shown().contains("Preset applied") && shown().contains("Render distance: 10"), shown());
        assertTrue(shown().contains("Particles: Decreased"), shown());
        h.line("scroll 200 150 -3");
        run(4);
        assertTrue(shown().contains("Clouds: Off"), shown());
    }

    @Test
    void friendsScreenAddsAcceptsChatsAndJoins() throws Exception {
        Peer bob = new Peer("Bob"), carol = new Peer("Carol");
        open(new FriendsScreen(null, null));
        assertTrue(shown().contains("|Online as..."), shown()); // the connection state
        click("Add friend by username...");
        h.line("type zz");
        h.line("key 259 2"); // Ctrl+Backspace clears the box
        h.line("type Bo");
        h.mc.field_1774.clipboard = "b\n";
        h.line("key 86 2"); // Ctrl+V pastes, the line break as a space
        // Enter submits the box; Bob receiving friend_request shows that the typed, cleared and
        // pasted text formed his name.
        h.line("key 257");
        bob.await("friend_request");
        until(() -> shown().contains("request sent"));
        bob.send("t", "friend_accept", "uuid", me);
        // Carol sends the request the other way, which makes an incoming row with an accept
        // control appear.
        carol.send("t", "friend_add", "name", h.mc.method_1548().method_1676());
        until(() -> shown().contains("wants to be friends"));
        // The click is 6 px below where Carol's name is drawn, so it hits the same row.
        h.line("click 120 " + (at("Carol").y() + 6)); // the accept tick
        until(() -> SocialClient.friendByUuid(carol.uuid) != null);
        click("Carol");
        click("Remove");
        until(() -> SocialClient.friendByUuid(carol.uuid) == null);
        bob.send("t", "msg", "to", me, "text", "hey");
        until(() -> shown().contains("|Bob|online|1|")); // unread badge
        click("Bob");
        // Opening the chat marks the message read, so the unread count 1 is no longer drawn.
        assertTrue(shown().contains("hey") && !shown().contains("|1|"));
        h.line("type hi bob");
        h.line("key 257");
        assertEquals("hi bob", bob.await("msg").get("text").getAsString());
        until(() -> shown().contains("hi bob"));
        click("Profile");
        assertInstanceOf(ProfileScreen.class, h.mc.field_1755);
        h.line("key 256");
        // Bob's server is set from his side; the Join button appears only once the client has
        // received it.
        bob.send("t", "set", "server", "mc.example.net");
        run(2);
        until(() -> shown().contains("Join"));
        click("Join");
        // Join must leave Bob's address in method_1558().field_3761.
        assertEquals("mc.example.net", h.mc.method_1558().field_3761);
    }

    @Test
    void profileCardOffersButtonsByRelationAndRefreshes() throws Exception {
        // Fay is a friend, Gus is only a connected user, and Nobody is a random uuid the backend
        // does not know, so each relation the card handles is covered.
        Peer fay = new Peer("Fay").befriend(), gus = new Peer("Gus");
        h.line("join");
        open(new ProfileScreen(null, UUID.fromString(me), "Player"));
        // The player's own card shows Edit Profile next to Close.
        assertTrue(shown().contains("Close|Edit Profile"), shown());
        open(new ProfileScreen(null, UUID.fromString(fay.uuid), "Fay"));
        until(() -> shown().contains("|FRIEND|") && shown().contains("Close|Message"));
        open(new ProfileScreen(null, UUID.randomUUID(), "Nobody"));
        until(() -> shown().contains("Not an INSOMN1A user"));
        assertFalse(shown().contains("Add Friend") || shown().contains("Close|Message"));
        open(new ProfileScreen(null, UUID.fromString(gus.uuid), "Gus"));
        until(() -> shown().contains("Add Friend"));
        click("Add Friend");
        gus.await("friend_request");
        until(() -> shown().contains("Request Sent"));
        gus.send("t", "set", "status", "afk");
        run(20);
        // Twenty ticks, about one second, must not be enough to show the new status; it must
        // appear within until's limit, because the card asks again only after 5 s.
        assertFalse(shown().contains("afk"));
        until(() -> shown().contains("\"afk\"")); // asked again after 5 s
    }

    @Test
    void quickMessageCyclesFriendsAndSends() throws Exception {
        Peer dan = new Peer("Dan").befriend();
        new Peer("Eve").befriend();
        dan.send("t", "msg", "to", me, "text", "you there?");
        // Waits until Dan is the last sender so the screen opens on him.
        until(() -> SocialClient.lastFrom.equals(dan.uuid));
        open(new QuickMessageScreen());
        assertTrue(shown().contains("To Dan"), "opens on the last whisperer");
        // Tab moves to the other friend, Eve, so Dan is no longer the recipient.
        h.line("key 258");
        run(1);
        assertFalse(shown().contains("To Dan"));
        h.line("key 258 1"); // Shift+Tab steps back
        run(1);
        assertTrue(shown().contains("To Dan"));
        // The typed text has spaces at both ends, and Dan must receive it trimmed.
        h.line("type  on my way ");
        h.line("key 257");
        assertEquals("on my way", dan.await("msg").get("text").getAsString());
        // Sending also closes the screen.
        assertFalse(h.mc.field_1755 instanceof QuickMessageScreen);
        open(new QuickMessageScreen());
        // Escape closes the screen without sending.
        h.line("key 256");
        assertFalse(h.mc.field_1755 instanceof QuickMessageScreen);
    }

    /** What MinecraftScreenMixin puts in place of a screen being opened. */
    static class_437 replaced(class_437 s) throws Exception {
        // Calls the mixin's private method by reflection on an anonymous instance, so tests see
        // what a screen would be swapped for without opening it.
        Method m = MinecraftScreenMixin.class.getDeclaredMethod("insomnia$replaceScreen", class_437.class);
        m.setAccessible(true);
        return (class_437) m.invoke(new MinecraftScreenMixin() {}, s);
    }

    /** Points at x,y for a frame, then clicks: menus act on the row hovered in the last frame. */
    static void point(double x, double y) {
        // The release at x,y acts as a hover, so the next frame records the row before the click
        // acts on it.
        h.line("release " + x + " " + y);
        run(1);
        h.line("click " + x + " " + y);
        run(2);
    }

    static void point(String text) {
        class_332.Drawn d = at(text);
        point(d.x() + 2, d.y() + 2);
    }

    @Test
    void titleScreenReplacesVanillaAndOpensEntries() throws Exception {
        // class_442 goes in and, as the last line checks, an InsomniaTitleScreen normally comes
        // back.
        class_437 title = replaced(new class_442());
        open(title);
        run(20); // rows slide in one after another
        assertTrue(shown().contains("SINGLEPLAYER|") && shown().contains("QUIT GAME|"), shown());
        point("INSOMN1A MODS");
        assertInstanceOf(ModMenuScreen.class, h.mc.field_1755);
        open(title);
        h.line("key 59"); // the menu key
        assertInstanceOf(ModMenuScreen.class, h.mc.field_1755);
        open(title);
        point("Vanilla Menu");
        assertEquals(class_442.class, h.mc.field_1755.getClass());
        // After Vanilla Menu the next replacement passes class_442 through once, and the call
        // after that replaces it again.
        assertEquals(class_442.class, replaced(new class_442()).getClass(), "let through once");
        assertInstanceOf(InsomniaTitleScreen.class, replaced(new class_442()));
    }

    @Test
    void quickJoinRowsTakeClicksOnlyWhereDrawn() throws Exception {
        Files.writeString(dir.resolve("servers.json"), "[{\"name\": \"Test Server\", \"ip\": \"test.example.net\"}]");
        h.mc.window.width = 640; // 320 GUI px: no room for the cards beside the menu
        try {
            open(replaced(new class_442()));
            run(20);
            assertFalse(shown().contains("QUICK JOIN"));
            point(250, 160); // where the first row would be
            // The click must join nothing: field_1687 stays null and the title screen stays open.
            assertNull(h.mc.field_1687);
            assertInstanceOf(InsomniaTitleScreen.class, h.mc.field_1755);
        } finally {
            // finally restores the usual width even when an assertion fails, so later tests keep
            // the normal layout.
            h.mc.window.width = 854;
        }
        open(replaced(new class_442()));
        run(20);
        point("Test Server");
        assertEquals("test.example.net", h.mc.method_1558().field_3761);
    }

    @Test
    void pauseScreenReplacesVanillaAndQuits() throws Exception {
        h.line("join");
        assertEquals(class_433.class, replaced(new class_433(false)).getClass(), "no menu: left alone");
        open(replaced(new class_433(true)));
        assertTrue(shown().contains("|Back to Game|") && shown().contains("|Save & Quit"), shown());
        point("Server Menu");
        class_437 vanilla = h.mc.field_1755;
        assertEquals(class_433.class, vanilla.getClass());
        // The screen opened by Server Menu must come back as the same instance from the next
        // replacement.
        assertSame(vanilla, replaced(vanilla), "let through once");
        open(replaced(new class_433(true)));
        point("Save & Quit");
        // Save & Quit leaves the world, so field_1687 becomes null.
        assertNull(h.mc.field_1687);
    }
}
