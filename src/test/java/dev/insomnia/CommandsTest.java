/*
 * Runs the /insomnia and /ins client commands end to end through one Host booted with a joined
 * world, and through a SocialBackend that Peer connections reach over local sockets. Helpers wrap
 * the common steps: open() returns the screen a command opens, reply() returns the last output
 * line, await() ticks until a condition holds, and online() and friend() bring the social client
 * up and make a friend. All state is static and shared, so each test sets the module flags and
 * social fields it depends on rather than relying on test order.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.insomnia.config.ConfigManager;
import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.gui.FriendsScreen;
import dev.insomnia.gui.HudEditorScreen;
import dev.insomnia.gui.ModMenuScreen;
import dev.insomnia.gui.PerformanceScreen;
import dev.insomnia.gui.ProfileScreen;
import dev.insomnia.module.util.ClientTheme;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.module.util.Social;
import dev.insomnia.social.SocialClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_437;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.SocialBackend;

/** Jobs 8–19: every /insomnia and /ins command, and their error replies. */
class CommandsTest {
    @TempDir static Path dir;
    static Host h;
    static SocialBackend backend;

    @BeforeAll
    static void boot() throws Exception {
        h = Host.start(dir, false);
        ClientTheme.INSTANCE.anim.set(3.0);
        HudStyle.INSTANCE.labelColor.set("Accent");
        // The port is read back through backend.port() wherever a socket or server address needs
        // it.
        backend = SocialBackend.start(0);
        // Commands are issued from inside a world, which join sets up once for every test.
        h.line("join");
    }

    @AfterAll
    static void end() { backend.close(); }

    /** Runs a command in game with no screen open; the screen it opens on the next tick. */
    static class_437 open(String cmd) {
        // Clearing first means any screen found afterwards came from this command; clearing again
        // leaves the next test with none.
        h.mc.method_1507(null);
        h.line(cmd);
        h.tick(1);
        class_437 s = h.mc.field_1755;
        h.mc.method_1507(null);
        return s;
    }

    static String reply(String cmd) {
        h.line(cmd);
        // If the command printed nothing, an older line is returned, and an empty list throws.
        return h.out.get(h.out.size() - 1);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of one tick and a 25 ms sleep, roughly ten seconds, before the final
        // assertion fails the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            h.tick(1);
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Another INSOMN1A user, logged in to the social backend over its own socket. */
    static final class Peer {
        final String uuid = UUID.randomUUID().toString();
        final PrintWriter w;
        final LinkedBlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();

        Peer(String name) throws Exception {
            Socket s = new Socket("127.0.0.1", backend.port());
            w = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // Reading runs on a virtual thread so the test thread can block on the queue; each
            // line must parse as a JSON object.
            Thread.ofVirtual().start(() -> r.lines().forEach(l -> in.add(JsonParser.parseString(l).getAsJsonObject())));
            send("{\"t\":\"hello\",\"name\":\"" + name + "\",\"uuid\":\"" + uuid + "\"}");
            // Blocks until the backend answers the hello, so the peer is logged in before the
            // caller uses it.
            next("welcome");
        }

        void send(String json) { w.println(json); }

        /** The next line of type t this user receives. */
        JsonObject next(String t) throws InterruptedException {
            // Lines of other types are dropped and lost to later calls; each wait lasts up to five
            // seconds, and a silence that long fails the test.
            for (JsonObject o; (o = in.poll(5, TimeUnit.SECONDS)) != null; ) if (o.get("t").getAsString().equals(t)) return o;
            return fail("no " + t);
        }
    }

    /** The social client connected to the backend stand-in. */
    static void online() throws InterruptedException {
        Social.INSTANCE.setEnabled(true);
        Social.INSTANCE.server.set("127.0.0.1:" + backend.port());
        // Returns only once SocialClient.online reports true, failing after await's limit.
        await(SocialClient::online);
    }

    static Peer friend(String name) throws Exception {
        // The peer logs in before the request is sent so it can receive friend_request, and its
        // accept names this client by session id; the name lookup then confirms the friend list
        // was updated.
        online();
        Peer p = new Peer(name);
        h.line("/ins friend " + name);
        p.next("friend_request");
        p.send("{\"t\":\"friend_accept\",\"uuid\":\"" + h.mc.session.id + "\"}");
        await(() -> SocialClient.friendByName(name) != null);
        return p;
    }

    @Test
    void bareCommandOpensModMenu() {
        assertInstanceOf(ModMenuScreen.class, open("/insomnia"));
        assertInstanceOf(ModMenuScreen.class, open("/ins"));
    }

    @Test
    void hudOpensHudEditor() { assertInstanceOf(HudEditorScreen.class, open("/ins hud")); }

    @Test
    void perfOpensPerformance() { assertInstanceOf(PerformanceScreen.class, open("/ins perf")); }

    @Test
    void friendsOpensFriends() { assertInstanceOf(FriendsScreen.class, open("/ins friends")); }

    @Test
    void toggleFlipsModuleRepliesAndSuggestsIds() {
        // Both the display name and the id are accepted; the suggestions for an empty argument
        // must be every module id in Modules.all() order.
        Module m = Modules.byId("custom_crosshair");
        m.setEnabled(false);
        assertEquals("[chat] [INSOMN1A] Custom Crosshair enabled", reply("/insomnia toggle Custom Crosshair"));
        assertTrue(m.enabled());
        assertEquals("[chat] [INSOMN1A] Custom Crosshair disabled", reply("/ins toggle custom_crosshair"));
        assertFalse(m.enabled());
        List<String> ids = ClientCommandManager.getActiveDispatcher()
                .getCompletionSuggestions("ins toggle ", new FabricClientCommandSource(h.mc)).join().list();
        assertEquals(Modules.all().stream().map(x -> x.id).toList(), ids);
    }

    @Test
    void gpsSetsWaypointTargetAndShowsPointer() {
        Modules.byId("waypoints").setEnabled(false);
        // The readings here and in the next test fit a horizontal distance from x 0, z 0: 120,
        // -340 is about 360.6, shown as 361.
        assertEquals("[chat] [INSOMN1A] GPS set to 120 -340", reply("/ins gps 120 -340"));
        assertTrue(Modules.byId("waypoints").enabled());
        h.tick(1);
        assertTrue(h.frame().dump().contains("GPS  361m"), h.frame()::dump);
    }

    @Test
    void gpsParsesTwoOrThreeNumbersElseOff() {
        // With three numbers the first and last are used, so 3 70 4 gives 5; a comma also
        // separates, so 6,8 gives 10; non-numbers or four numbers clear the target and no GPS text
        // is drawn.
        String[][] cases = {{"3 70 4", "GPS  5m"}, {"6,8", "GPS  10m"}, {"abc 5", null}, {"1 2 3 4", null}};
        for (String[] c : cases) {
            h.line("/ins gps " + c[0]);
            h.tick(1);
            String frame = h.frame().dump();
            if (c[1] != null) assertTrue(frame.contains(c[1]), c[0] + "\n" + frame);
            else assertFalse(frame.contains("GPS "), c[0] + "\n" + frame);
        }
    }

    @Test
    void profileSavesCurrentAndLoadsNamed() {
        // Switching saves the active profile before loading the named one: default keeps fps on,
        // work keeps fps off, and each switch back restores that state; the reply reads Loaded
        // even for a new profile, whose file is created.
        Module fps = Modules.byId("fps");
        fps.setEnabled(true);
        assertEquals("[chat] [INSOMN1A] Loaded profile work", reply("/ins profile work"));
        assertTrue(Files.exists(ConfigManager.PROFILES.resolve("work.json")));
        fps.setEnabled(false);
        h.line("/ins profile default");
        assertTrue(fps.enabled());
        h.line("/ins profile work");
        assertFalse(fps.enabled());
    }

    @Test
    void friendSendsFriendRequest() throws Exception {
        online();
        Peer bea = new Peer("Bea");
        h.line("/ins friend Bea");
        assertEquals(h.mc.session.name, bea.next("friend_request").get("name").getAsString());
        // The outgoing list is polled rather than checked once.
        await(() -> SocialClient.outgoing.stream().anyMatch(f -> f.name().equals("Bea")));
    }

    @Test
    void msgSendsDirectMessageToFriend() throws Exception {
        Peer alex = friend("Alex");
        // The friend is found by name regardless of case.
        assertEquals("[chat] [INSOMN1A] To Alex: hello there", reply("/ins msg alex hello there"));
        assertEquals("hello there", alex.next("msg").get("text").getAsString());
    }

    @Test
    void replyAnswersLastSender() throws Exception {
        Peer cal = friend("Cal");
        cal.send("{\"t\":\"msg\",\"to\":\"" + h.mc.session.id + "\",\"text\":\"yo\"}");
        // Waits until the incoming message is recorded as the last sender before replying to it.
        await(() -> SocialClient.lastFrom.equals(cal.uuid));
        assertEquals("[chat] [INSOMN1A] To Cal: back", reply("/ins r back"));
        assertEquals("back", cal.next("msg").get("text").getAsString());
    }

    @Test
    void viewOpensProfileFromTabListThenFriends() throws Exception {
        friend("Dee");
        // A name from the server's player list opens a profile without being a friend; the next
        // lookup is a friend who is not in that list.
        assertInstanceOf(ProfileScreen.class, open("/ins view steve"));
        // This avoids open(), so the screen stays up for the frame dump and is cleared by hand.
        h.line("/ins view Dee");
        h.tick(1);
        assertInstanceOf(ProfileScreen.class, h.mc.field_1755);
        assertTrue(h.frame().dump().contains(" Dee\n"), h.frame()::dump);
        h.mc.method_1507(null);
    }

    @Test
    void listNamesEnabledModulesOrNone() {
        for (Module m : Modules.all()) m.setEnabled(m.id.equals("fps") || m.id.equals("clock"));
        // Enabled names are joined with a comma, and the list reads none when it is empty.
        assertEquals("[chat] [INSOMN1A] Enabled: FPS, Clock", reply("/ins list"));
        Modules.byId("fps").setEnabled(false);
        Modules.byId("clock").setEnabled(false);
        assertEquals("[chat] [INSOMN1A] Enabled: none", reply("/ins list"));
    }

    @Test
    void commandErrorReplies() {
        // The unknown name is reported in id form, lower case with underscores, the way
        // Setting.key() derives names.
        assertEquals("[chat] [INSOMN1A] No module named no_such_thing", reply("/ins toggle No Such Thing"));
        assertEquals("[chat] [INSOMN1A] Not on your friends list", reply("/ins msg Zed hi"));
        // Clearing lastFrom leaves the reply command without a target, whatever earlier tests left
        // there.
        SocialClient.lastFrom = "";
        assertEquals("[chat] [INSOMN1A] Nobody to reply to", reply("/ins r hi"));
        assertEquals("[chat] [INSOMN1A] Zed isn't in this server's player list", reply("/ins view Zed"));
    }
}
