/*
 * Plays the game server's side of the insomnia:main channel by feeding JSON payloads through the
 * Host, then checks what the client does with them: welcome and announce toasts, module blocking,
 * waypoints, the relay and user badges. server rewrites single quotes before sending and ticks
 * once, drawn ticks until a text appears in a frame, and hellos counts the client's hello payloads
 * in the Host output. Each test leaves the world at the end, which is where blocked modules are
 * given back and server state is cleared.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.module.util.Social;
import dev.insomnia.social.Badge;
import dev.insomnia.social.ServerLink;
import dev.insomnia.social.SocialClient;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_2561;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class ServerLinkTest {
    @TempDir static Path dir;
    static Host h;

    @BeforeAll static void boot() { h = Host.start(dir, false); }

    @AfterEach void leave() { h.line("leave"); h.tick(1); }

    // A payload from the game server; ' stands for " so the JSON stays readable.
    static void server(String json) { h.line("server " + json.replace('\'', '"')); h.tick(1); }

    /**
     * Up to 100 ticks, 10 ms apart, about one second; an interrupt counts as not drawn.
     */
    static boolean drawn(String s) {
        for (int i = 0; i < 100; i++) {
            h.tick(1);
            if (h.frame().strings.stream().anyMatch(d -> d.text().equals(s))) return true;
            try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /**
     * Counts hello lines over all output so far; output builds up across tests, so tests compare
     * against a count taken before joining.
     */
    static long hellos() { return h.out.stream().filter(l -> l.startsWith("[payload] insomnia:main {\"t\":\"hello\"")).count(); }

    @Test void serverLinkPayloadsDriveTheClient() {
        Module fps = Modules.byId("fps");
        fps.setEnabled(true);
        long before = hellos();
        h.line("join");
        h.tick(3);
        assertEquals(before, hellos(), "no hello before the server registers the channel");
        // The blocked entry is ' FPS ', with spaces and different case, yet fps is disabled below,
        // so blocked names are matched after trimming and ignoring case.
        server("{'t':'server','welcome':'Welcome to Testland','address':'127.0.0.1:1','blocked':[' FPS '],"
            + "'waypoints':[{'name':'Spawn','world':'overworld','x':1,'y':64,'z':2}],'relay':true}");
        h.tick(5);
        assertEquals(before + 1, hellos(), "one hello per join");
        assertTrue(drawn("Welcome to Testland"));
        assertEquals("127.0.0.1:1", Social.INSTANCE.address());
        assertFalse(fps.enabled());
        assertTrue(drawn("Disabled by this server"));
        assertEquals("Spawn", ServerLink.waypoints.get(0).name());
        // field_1350 of the waypoint's pos must hold the z of 2 from the payload.
        assertEquals(2, ServerLink.waypoints.get(0).pos().field_1350);
        assertTrue(SocialClient.relayActive());

        // nameUUIDFromBytes on OfflinePlayer:Steve gives the uuid an offline server assigns; the
        // invalid second entry must not stop the first from being used.
        UUID steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes());
        server("{'t':'users','list':['" + steve + "','not-a-uuid']}");
        // A listed user's name gets a decoration, so the text is no longer plain Steve.
        assertNotEquals("Steve", Badge.decorate(steve, class_2561.method_43470("Steve")).getString());
        server("{'t':'announce','title':'Event','text':'Starts in five'}");
        assertTrue(drawn("Starts in five"));
        // The relayed line is a JSON string inside the payload, so its inner quotes are escaped
        // twice: once for Java and once for the JSON that server() produces.
        server("{'t':'relay','line':'{\\'t\\':\\'welcome\\',\\'name\\':\\'Player\\'}'}");
        assertEquals("Online via server as Player", SocialClient.stateMsg());
        // What the social client sends now travels back through the server.
        assertTrue(h.out.stream().anyMatch(l -> l.startsWith("[payload] insomnia:main {\"t\":\"relay\",\"line\":\"{\\\"t\\\":\\\"set\\\"")));

        h.line("leave");
        h.tick(1);
        assertTrue(fps.enabled(), "restored on leave");
        assertFalse(SocialClient.relayActive());
        assertTrue(ServerLink.waypoints.isEmpty());
        h.line("join");
        server("{'t':'server'}");
        h.tick(3);
        assertEquals(before + 2, hellos(), "a new join sends a new hello");
    }

    @Test void blockRestoresOnlyModulesThatWereOnAndRefusesEnabling() {
        Module fps = Modules.byId("fps"), clock = Modules.byId("clock"), cps = Modules.byId("cps");
        fps.setEnabled(true);
        clock.setEnabled(false);
        cps.setEnabled(true);
        h.line("join");
        // fps is listed twice; the duplicate must not change what is restored later.
        server("{'t':'server','blocked':['fps','clock','cps','fps']}");
        assertFalse(fps.enabled() || clock.enabled() || cps.enabled());
        // The last output line must end with FPS disabled, showing that the toggle was refused.
        h.line("/ins toggle fps");
        assertTrue(h.out.get(h.out.size() - 1).endsWith("FPS disabled"), "enabling a blocked module is refused");
        assertTrue(drawn("FPS"), "with a toast");
        // A second list first gives back what the first took: cps is no longer blocked.
        server("{'t':'server','blocked':['fps']}");
        assertTrue(cps.enabled());
        assertFalse(fps.enabled());
        h.line("leave");
        h.tick(1);
        assertTrue(fps.enabled());
        assertFalse(clock.enabled(), "a module that was off stays off");
    }

    @Test void malformedPayloadsAreIgnored() {
        h.line("join");
        server("{'t':'server','welcome':'Hi'}");
        // Each bad payload goes through server(): invalid JSON, an array, an object with no type
        // and an unknown type.
        for (String bad : new String[] {"{not json", "[1,2]", "{}", "{'t':'nope'}"}) server(bad);
        assertTrue(ServerLink.onBridgeServer(), "the link survives garbage");
        server("{'t':'announce','title':'Still','text':'listening'}");
        assertTrue(drawn("listening"));
    }
}
