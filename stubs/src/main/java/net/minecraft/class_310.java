// Stand-in for Minecraft's class_310 (the client singleton): options, window, screen, world slots, task queue.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;

public class class_310 {
    private static class_310 instance;

    public final File field_1697;
    public final class_315 field_1690;
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329();
    public final class_312 field_1729 = new class_312(this);
    public final Keyboard field_1774 = new Keyboard();
    public final class_757 field_1773 = new class_757();
    public final class_702 field_1713 = new class_702();
    public final WorldRenderer field_1769 = new WorldRenderer();
    public final Window window = new Window();
    public final class_9779 tickCounter = new class_9779();
    public final SoundManager sounds = new SoundManager();
    public final TextureManager textures = new TextureManager();
    public final DebugHud debugHud = new DebugHud();
    public final class_3283 packs;
    public final class_3300 resourceManager = new class_3300() {};
    public Session session = Session.offline("Player");
    public MinecraftSessionService sessionService = (id, token, serverId) -> {
        throw new IOException("no session server reachable");
    };

    public class_437 field_1755;
    // World slots: null while not in a world; the host fills them on join.
    public class_746 field_1724;
    public class_638 field_1687;
    public class_239 field_1765;
    public class_1297 field_1692;
    public class_1297 cameraEntity;
    public class_634 networkHandler;
    public class_642 currentServer;
    public IntegratedServer server;
    public Object overlay;

    public boolean focused = true;
    public volatile boolean running = true;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private long frames, fpsSince = System.nanoTime();
    private int fps, framesSince;

    public class_310(File gameDir) {
        instance = this;
        field_1697 = gameDir;
        gameDir.mkdirs();
        field_1690 = new class_315(gameDir);
        packs = new class_3283(method_1479());
        packs.method_14447(field_1690.resourcePacks);
    }

    public static class_310 method_1551() { return instance; }

    /**
     * Always queues the task, even on the client's own thread, whereas the real client runs a task
     * at once when nothing is queued ahead of it.
     */
    public void execute(Runnable task) { tasks.add(task); }

    // Host, once per tick: runs the tasks queued before this call; ones they queue wait a tick.
    public void runTasks() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // With no world there is always a screen: closing one leads back to the title screen.
        if (screen == null && field_1687 == null) screen = new class_442();
        // The real client opens a death screen here when the player is dead; this stub does not.
        field_1755 = screen;
        if (screen == null) {
            field_1729.method_1612();
            return;
        }
        // The real client also releases all held key mappings when a screen opens; this stub
        // leaves them pressed.
        field_1729.locked = false;
        int w = window.method_4486(), h = window.method_4502();
        screen.method_25423(this, w, h);
        ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, w, h);
    }

    // Leaves the world (or server), tells listeners, and goes back to the title screen.
    public void method_73360(class_2561 reason) {
        class_634 handler = networkHandler;
        field_1724 = null;
        field_1687 = null;
        field_1765 = null;
        field_1692 = null;
        cameraEntity = null;
        networkHandler = null;
        currentServer = null;
        server = null;
        if (handler != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
        method_1507(null);
    }

    public void method_1592() { running = false; }

    // Reloads resources: every registered client reload listener runs.
    public void reloadResources() {
        ResourceManagerHelper.get(class_3264.field_14188).reload(resourceManager);
    }

    // Host, after each frame: counts frames and updates the frame rate once a second.
    public void onFrame() {
        frames++;
        framesSince++;
        long now = System.nanoTime();
        if (now - fpsSince >= 1_000_000_000L) {
            fps = (int) (framesSince * 1_000_000_000L / (now - fpsSince));
            framesSince = 0;
            fpsSince = now;
        }
    }

    public int method_47599() { return fps; }

    public long method_47600() { return frames; }

    public Window method_22683() { return window; }

    public class_9779 method_61966() { return tickCounter; }

    public class_634 method_1562() { return networkHandler; }

    public class_642 method_1558() { return currentServer; }

    public IntegratedServer method_1576() { return server; }

    public boolean method_1496() { return server != null; }

    public boolean method_1542() { return server != null && !server.published; }

    public boolean method_1493() { return method_1542() && field_1755 != null && field_1755.method_25421(); }

    public boolean method_1569() { return focused; }

    /**
     * Falls back to the player when no camera entity is set, whereas the real getter returns only
     * the stored camera entity.
     */
    public class_1297 method_1560() { return cameraEntity != null ? cameraEntity : field_1724; }

    public Object method_18506() { return overlay; }

    public SoundManager method_1483() { return sounds; }

    public TextureManager method_1531() { return textures; }

    public DebugHud method_53526() { return debugHud; }

    public class_3283 method_1520() { return packs; }

    public Path method_1479() { return field_1697.toPath().resolve("resourcepacks"); }

    /**
     * Returns a new record on each call, only sized to the window, whereas the real client returns
     * its one main framebuffer.
     */
    public Framebuffer method_1522() { return new Framebuffer(window.width, window.height); }

    public Session method_1548() { return session; }

    public GameProfile method_53462() { return new GameProfile(session.id, session.name); }

    public Services method_73361() { return new Services(sessionService); }

    public SkinProvider method_1582() { return new SkinProvider(); }

    public ReportContext method_44377() { return new ReportContext(); }

    public static final class Window {
        public long handle;
        public int width = 854, height = 480;
        public double scale = 2;

        public long method_4490() { return handle; }

        public int method_4486() { return (int) Math.ceil(width / scale); }

        public int method_4502() { return (int) Math.ceil(height / scale); }
    }

    public static final class Session {
        public final String name, accessToken;
        public final UUID id;

        public Session(String name, UUID id, String accessToken) {
            this.name = name;
            this.id = id;
            this.accessToken = accessToken;
        }

        // An offline account: the id is derived from the name.
        public static Session offline(String name) {
            return new Session(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), "0");
        }

        public String method_1676() { return name; }

        public UUID method_44717() { return id; }

        public String method_1674() { return accessToken; }
    }

    public record Services(MinecraftSessionService comp_837) {}

    public record Framebuffer(int width, int height) {}

    // The system clipboard (held here; the host copies the real one in when it has a window).
    public static final class Keyboard {
        public String clipboard = "";

        public String method_1460() { return clipboard; }
    }

    public static final class SoundManager {
        public class_1109 last;
        public int played;

        /**
         * Only records and counts the sound, and nothing plays, unlike the real sound manager.
         */
        public void method_4873(class_1109 sound) {
            last = sound;
            played++;
        }
    }

    public static final class TextureManager {
        public final Map<class_2960, class_1043> textures = new HashMap<>();

        public void method_4616(class_2960 id, class_1043 texture) { textures.put(id, texture); }
    }

    public static final class DebugHud {
        public boolean shown;

        public boolean method_53536() { return shown; }
    }

    public static final class IntegratedServer {
        public boolean published;

        public boolean method_3860() { return published; }
    }

    public static final class WorldRenderer {
        public int reloads;

        /**
         * Only counts reloads, whereas the real renderer rebuilds its chunk render data.
         */
        public void method_3279() { reloads++; }
    }

    public static final class SkinProvider {
        // No skin server here: every profile wears the default skin.
        public Supplier<class_8685> method_73544(GameProfile profile, boolean requireSecure) {
            return class_8685::defaultSkin;
        }
    }

    // Unsent abuse-report drafts would be offered here; there are none, so the action just runs.
    public static final class ReportContext {
        public void method_46552(class_310 client, class_437 parent, Runnable action, boolean quitting) {
            action.run();
        }
    }
}
