// Stand-in for Fabric Loader + the Minecraft client that start the mod: boot, 20 ticks a second, input, a world, the game server's side of insomnia:main.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.terraformersmc.modmenu.gui.ModsScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.service.ServiceNotAvailableError;

public final class Host {
    private static final class_8710.class_9154<?> MAIN = new class_8710.class_9154<>(class_2960.method_60655("insomnia", "main"));
    private static Host instance;
    private static String username = "Player"; // --username: the session the client starts with

    public final List<String> out = Collections.synchronizedList(new ArrayList<>());
    public final class_310 mc;
    private class_332 frame;
    private int held = -1; // mouse button held down, for drags
    private volatile Socket backend; // the game server's relay connection to the social backend
    private volatile PrintWriter toBackend;
    private Object aimed; // what aim() last found the crosshair on: an entity, a block position or null

    /** Boots once per JVM: later calls return the same host. */
    public static synchronized Host start(Path gameDir, boolean window, String... mods) {
        if (instance != null) return instance;
        // Fabric Loader boots Mixin first (here without a transformer: DESIGN, "What the stand-in cannot run").
        // Its property service is found through stubs/src/main/resources, which must be on the class path.
        System.setProperty("mixin.service", HostMixinService.class.getName());
        try {
            MixinBootstrap.init();
        } catch (ServiceNotAvailableError e) {
            System.out.println("[host] Mixin not booted: " + e.getMessage());
        }
        FabricLoader.getInstance().setGameDir(gameDir);
        // The caller gives the mod list here, while Fabric Loader finds mods itself by scanning
        // the mods folder and class path.
        FabricLoader.getInstance().setLoadedMods(List.of(mods));
        return instance = new Host(gameDir, window && System.getenv("DISPLAY") != null);
    }

    private Host(Path gameDir, boolean display) {
        mc = new class_310(gameDir.toFile());
        mc.session = class_310.Session.offline(username);
        openWindow(display);
        mc.field_1705.method_1743().listener = l -> print("[chat] " + l.content().getString());
        ClientPlayNetworking.setSink(this::sent);
        class_525.worldCreator = c -> join(null);
        class_412.connector = (c, server) -> join(server);
        FabricLoader loader = FabricLoader.getInstance();
        // Only client entrypoints run here, while Fabric Loader runs each mod's main entrypoints
        // before its client ones.
        for (ClientModInitializer m : loader.getEntrypoints("client", ClientModInitializer.class)) m.onInitializeClient();
        for (ModMenuApi m : loader.getEntrypoints("modmenu", ModMenuApi.class)) ModsScreen.CONFIGS.add(m.getModConfigScreenFactory());
        // Fired once at boot with a null registry access, while Fabric fires it on joining a world
        // and passes that world's registry access.
        ClientCommandRegistrationCallback.EVENT.invoker().register(ClientCommandManager.getActiveDispatcher(), null);
        mc.reloadResources();
        mc.method_1507(new class_442());
        render();
    }

    // A real window with a display; otherwise GLFW's null platform, whose window handle is real
    // and reads every key as released.
    private void openWindow(boolean display) {
        if (!display) GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW cannot start");
        // No graphics context is made, so nothing is ever drawn into the window, while the game
        // creates its window with an OpenGL context.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, display ? GLFW.GLFW_TRUE : GLFW.GLFW_FALSE);
        long h = mc.window.handle = GLFW.glfwCreateWindow(mc.window.width, mc.window.height, "Minecraft (stand-in)", 0, 0);
        if (h == 0) throw new IllegalStateException("GLFW cannot open a window");
        GLFW.glfwSetKeyCallback(h, (w, key, scancode, action, mods) -> key(key, scancode, action, mods));
        GLFW.glfwSetCharModsCallback(h, (w, cp, mods) -> chr(cp, mods));
        GLFW.glfwSetMouseButtonCallback(h, (w, b, action, mods) -> button(b, action, mods));
        GLFW.glfwSetCursorPosCallback(h, (w, x, y) -> move(x, y));
        GLFW.glfwSetScrollCallback(h, (w, sx, sy) -> scroll(sx, sy));
        GLFW.glfwSetWindowFocusCallback(h, (w, focused) -> mc.focused = focused);
        GLFW.glfwSetWindowSizeCallback(h, (w, width, height) -> resize(width, height));
    }

    private void print(String s) {
        System.out.println(s);
        out.add(s);
    }

    // ---- the game loop ----

    /** n game ticks, each: tasks, START tick, world tick, screen tick, END tick, then a frame. */
    public synchronized void tick(int n) {
        for (int i = 0; i < n; i++) {
            GLFW.glfwPollEvents();
            if (GLFW.glfwWindowShouldClose(mc.window.handle)) mc.method_1592();
            mc.runTasks();
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(mc);
            if (mc.field_1687 != null && mc.method_1560() != null) aim();
            if (mc.field_1687 != null && !mc.method_1493()) mc.field_1687.tick();
            if (mc.field_1755 != null) ScreenEvents.afterTick(mc.field_1755).invoker().afterTick(mc.field_1755);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
            render();
        }
    }

    /** The last frame: every string drawn into it. */
    public class_332 frame() { return frame; }

    private void render() {
        class_332 g = new class_332(mc.window.method_4486(), mc.window.method_4502());
        // The game draws frames apart from ticks and passes each one a fraction between 0 and 1 of
        // the way to the next tick.
        mc.tickCounter.tickProgress = 1f; // one frame per tick, drawn at its end
        class_1297 eye = mc.method_1560();
        if (mc.field_1687 != null && eye != null) {
            class_4184 camera = mc.field_1773.method_19418();
            camera.update(eye.method_33571(), eye.method_36454(), eye.method_36455());
            class_12075 cam = new class_12075();
            cam.set(camera);
            WorldRenderContext ctx = new WorldRenderContext(new class_4587(), new class_4597(), new WorldRenderContext.WorldState(cam));
            // Only these two world render events fire, with a fresh empty pose stack, while Fabric
            // fires further events around each world frame.
            WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(ctx);
            WorldRenderEvents.BEFORE_TRANSLUCENT.invoker().beforeTranslucent(ctx);
            if (!mc.field_1690.field_1842) HudElementRegistry.renderAll(g, mc.tickCounter);
        }
        class_437 s = mc.field_1755;
        if (s != null) {
            int mx = (int) guiX(), my = (int) guiY();
            s.renderWithBackground(g, mx, my, 1f);
            ScreenEvents.afterRender(s).invoker().afterRender(s, g, mx, my, 1f);
        }
        frame = g;
        mc.onFrame();
    }

    /** Stops the client: CLIENT_STOPPING (the mod saves its config). */
    public synchronized void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
        closeBackend();
    }

    // ---- input, as the window's callbacks deliver it ----

    private double guiX() { return mc.field_1729.method_68879(mc.window); }

    private double guiY() { return mc.field_1729.method_68883(mc.window); }

    // Keys go to the open screen; with none, to the key mappings (Esc in a world pauses).
    private void key(int key, int scancode, int action, int mods) {
        class_437 s = mc.field_1755;
        // A release never reaches the open screen here, while the game also passes it to the
        // screen's key-released handler.
        if (action == GLFW.GLFW_RELEASE) class_304.onKey(class_3675.class_307.field_1668, key, false);
        else if (s != null) s.method_25404(new class_11908(key, scancode, mods));
        else if (action == GLFW.GLFW_REPEAT) return; // held keys count one press
        else if (key == GLFW.GLFW_KEY_ESCAPE && mc.field_1687 != null) mc.method_1507(new class_433(true));
        else class_304.onKey(class_3675.class_307.field_1668, key, true);
    }

    private void chr(int codepoint, int mods) {
        if (mc.field_1755 != null) mc.field_1755.method_25400(new class_11905(codepoint, mods));
    }

    private void button(int b, int action, int mods) {
        boolean down = action == GLFW.GLFW_PRESS;
        held = down ? b : -1;
        class_437 s = mc.field_1755;
        if (s == null || !down) class_304.onKey(class_3675.class_307.field_1672, b, down && s == null);
        if (s == null) return;
        class_11909 click = new class_11909(guiX(), guiY(), new class_11910(b, mods));
        // The double-click flag is always false here, while the game sets it when the same button
        // is clicked again soon after.
        if (down) s.method_25402(click, false);
        else s.method_25406(click);
    }

    private void move(double x, double y) {
        double ox = guiX(), oy = guiY();
        mc.field_1729.x = x;
        mc.field_1729.y = y;
        class_437 s = mc.field_1755;
        if (s == null) return;
        s.method_16014(guiX(), guiY());
        if (held >= 0) s.method_25403(new class_11909(guiX(), guiY(), new class_11910(held, 0)), guiX() - ox, guiY() - oy);
    }

    private void moveGui(String x, String y) {
        move(Double.parseDouble(x) * mc.window.width / mc.window.method_4486(), Double.parseDouble(y) * mc.window.height / mc.window.method_4502());
    }

    private void scroll(double sx, double sy) {
        if (mc.field_1755 != null) mc.field_1755.method_25401(guiX(), guiY(), sx, sy);
    }

    // The screen is laid out again for the new size, as the game does.
    private void resize(int width, int height) {
        if (width == 0 || height == 0) return; // minimised
        mc.window.width = width;
        mc.window.height = height;
        class_437 s = mc.field_1755;
        if (s == null) return;
        s.method_25423(mc, mc.window.method_4486(), mc.window.method_4502());
        ScreenEvents.AFTER_INIT.invoker().afterInit(mc, s, mc.window.method_4486(), mc.window.method_4502());
    }

    // ---- user actions, one line each ----

    /** One user action, exactly as a line of standard input. */
    public synchronized void line(String action) {
        String a = action.stripLeading(), rest = a.indexOf(' ') < 0 ? "" : a.substring(a.indexOf(' ') + 1);
        String[] w = a.strip().split("\\s+");
        class_746 p = mc.field_1724;
        switch (w[0]) {
            case "say" -> say(rest);
            case "key" -> {
                int k = Integer.parseInt(w[1]), mods = w.length > 2 ? Integer.parseInt(w[2]) : 0;
                key(k, 0, GLFW.GLFW_PRESS, mods);
                key(k, 0, GLFW.GLFW_RELEASE, mods);
            }
            case "type" -> rest.codePoints().forEach(cp -> chr(cp, 0));
            case "click" -> {
                int b = w.length > 3 ? Integer.parseInt(w[3]) : 0;
                moveGui(w[1], w[2]);
                button(b, GLFW.GLFW_PRESS, 0);
                button(b, GLFW.GLFW_RELEASE, 0);
            }
            case "drag" -> { // the button stays down until "release"
                moveGui(w[1], w[2]);
                button(0, GLFW.GLFW_PRESS, 0);
                moveGui(w[3], w[4]);
            }
            case "release" -> {
                moveGui(w[1], w[2]);
                button(Math.max(held, 0), GLFW.GLFW_RELEASE, 0);
            }
            case "scroll" -> {
                moveGui(w[1], w[2]);
                scroll(0, Double.parseDouble(w[3]));
            }
            case "join" -> {
                // As the title screen's Quick Join: the connecting screen, then the server's world.
                if (rest.isBlank()) join(null);
                else class_412.method_36877(new class_442(), mc, class_639.method_2950(rest.strip()), new class_642(rest.strip(), rest.strip(), class_642.class_8678.field_45611), false, null);
            }
            case "kick" -> kick(rest.strip());
            case "leave" -> leave();
            case "server" -> fromServer(rest.strip());
            case "look" -> {
                if (p == null) break;
                p.method_36456(Float.parseFloat(w[1]));
                p.method_36457(Float.parseFloat(w[2]));
            }
            case "attack" -> attack();
            case "hurt" -> { if (p != null) p.hurt(Float.parseFloat(w[1]), p.method_36454()); }
            case "tp" -> {
                if (p == null) break;
                p.method_5814(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                p.field_6014 = p.method_23317(); p.field_6036 = p.method_23318(); p.field_5969 = p.method_23321();
            }
            case "tick" -> tick(Integer.parseInt(w[1]));
            case "frame" -> frame.dump().lines().forEach(this::print);
            case "quit" -> mc.method_1592();
            default -> {
                if (a.startsWith("/")) command(a.strip().substring(1));
                else print("[host] unknown action: " + action);
            }
        }
    }

    // The chat box: "/" runs a command, anything else goes to the server.
    private void say(String text) {
        if (text.startsWith("/")) command(text.substring(1));
        else if (mc.networkHandler != null) mc.networkHandler.method_45729(text);
        else print("[host] not connected");
    }

    // Client commands first; as in Fabric, a command whose name the client doesn't know goes to the server.
    private void command(String cmd) {
        CommandDispatcher<FabricClientCommandSource> d = ClientCommandManager.getActiveDispatcher();
        FabricClientCommandSource source = new FabricClientCommandSource(mc);
        try {
            d.execute(cmd, source);
        } catch (CommandSyntaxException e) {
            String name = cmd.split(" ", 2)[0];
            boolean known = d.getRoot().getChildren().stream().anyMatch(c -> c.getName().equals(name));
            if (!known && mc.networkHandler != null) mc.networkHandler.method_45730(cmd);
            else source.sendError(class_2561.method_43470(e.getMessage()));
        }
    }

    // ---- the world and the game server ----

    // A small world: flat grass, the local player, a zombie, another player, a dropped item.
    private void join(class_642 server) {
        if (mc.field_1687 != null) leave();
        class_638 level = new class_638(class_1937.OVERWORLD);
        for (int x = -16; x <= 16; x++) for (int z = -16; z <= 16; z++) level.setBlockState(new class_2338(x, 63, z), class_2246.GRASS_BLOCK.method_9564());
        level.data.timeOfDay = 6000;
        class_634 net = new class_634(level);
        net.sender = line -> {
            print("[to server] " + line);
            // The server sends chat back to everyone, this player included.
            if (!line.startsWith("/")) mc.field_1705.method_1743().method_1812(class_2561.method_43470("<" + mc.session.name + "> " + line));
        };
        class_746 p = new class_746(level, mc.method_53462(), net);
        p.method_5814(0.5, 64, 0.5);
        class_1661 inv = p.method_31548();
        inv.set(0, new class_1799(class_1802.field_22022));
        inv.set(1, new class_1799(class_1802.field_8463, 16));
        inv.set(2, new class_1799(class_1802.field_8281, 64));
        inv.set(3, new class_1799(class_1802.field_8288));
        inv.set(9, new class_1799(class_1802.field_8288));
        p.equip(class_1304.field_6169, new class_1799(class_1802.field_22027));
        p.equip(class_1304.field_6174, new class_1799(class_1802.field_22028));
        p.equip(class_1304.field_6172, new class_1799(class_1802.field_8348));
        p.equip(class_1304.field_6166, new class_1799(class_1802.field_22030));
        p.equip(class_1304.field_6171, new class_1799(class_1802.field_8255));
        p.method_7344().foodLevel = 18;
        level.method_53875(p);
        class_1642 zombie = new class_1642(level);
        zombie.method_5814(0.5, 64, 4.5);
        level.method_53875(zombie);
        String name = mc.session.name.equals("Steve") ? "Alex" : "Steve"; // not the local player's own name
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_745 other = new class_745(level, profile);
        other.method_5814(-3.5, 64, 2.5);
        level.method_53875(other);
        level.method_53875(new class_1542(level, 2.5, 64, 1.5, new class_1799(class_1802.field_8058, 3)));
        net.players.put(p.method_5667(), new class_640(p.method_7334(), 0));
        net.players.put(profile.id(), new class_640(profile, 35));
        mc.field_1687 = level;
        mc.field_1724 = p;
        mc.cameraEntity = p;
        mc.networkHandler = net;
        mc.currentServer = server;
        mc.server = server == null ? new class_310.IntegratedServer() : null;
        mc.method_1507(null);
        // Only JOIN fires, right after the world is set, while Fabric also fires INIT earlier,
        // when the connection's handler is made.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(net, ClientPlayNetworking::send, mc);
    }

    private void leave() {
        if (mc.field_1687 == null) return;
        mc.method_73360(class_2561.method_43470("Disconnected"));
        ClientPlayNetworking.clearServerChannels();
        closeBackend();
    }

    // The server drops the connection: the game disconnects and shows why.
    private void kick(String reason) {
        if (mc.field_1687 == null) { print("[host] not connected"); return; }
        leave();
        mc.method_1507(new class_419(new class_442(), class_2561.method_43470("Connection Lost"), class_2561.method_43470(reason)));
    }

    // What the crosshair is on, as the game finds it each tick: along the look ray from the eye (in
    // steps of 0.01), the first living entity within 3 blocks or solid block within 4.5, else a miss.
    // The fields are written when that changes (or was cleared), so a target set by hand stays until then.
    private void aim() {
        class_1297 eye = mc.method_1560();
        class_243 from = eye.method_33571(), at = from;
        double yaw = Math.toRadians(eye.method_36454()), pitch = Math.toRadians(eye.method_36455());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        class_239 hit = null;
        // Sampling every 0.01 block can place a hit up to 0.01 past the true surface, and when
        // several entities hold one point the last listed wins, while the game intersects the ray
        // with each box exactly and takes the nearest.
        for (int i = 0; i <= 450 && hit == null; i++) {
            at = new class_243(from.field_1352 + dx * i / 100, from.field_1351 + dy * i / 100, from.field_1350 + dz * i / 100);
            if (i <= 300) for (class_1309 e : mc.field_1687.method_18467(class_1309.class, new class_238(at, at))) if (e != eye && e.method_5805()) hit = new class_3966(e);
            class_2338 pos = class_2338.of(at.field_1352, at.field_1351, at.field_1350);
            if (hit == null && !mc.field_1687.method_8320(pos).method_26215()) hit = new class_3965(at, pos);
        }
        if (hit == null) hit = new class_239(at, class_239.class_240.field_1333);
        Object on = hit instanceof class_3966 e ? e.method_17782() : hit instanceof class_3965 b ? b.method_17777() : null;
        if (mc.field_1765 != null && Objects.equals(on, aimed)) return;
        aimed = on;
        mc.field_1765 = hit;
        mc.field_1692 = on instanceof class_1297 e ? e : null;
    }

    // Attacks the entity under the crosshair, else the zombie: the attack event, then damage by charge.
    private void attack() {
        class_746 p = mc.field_1724;
        if (p == null) return;
        class_1297 target = mc.field_1692;
        if (target == null) for (class_1297 e : mc.field_1687.method_18112()) if (e instanceof class_1642 && e.method_5805()) target = e;
        if (target == null) return;
        if (AttackEntityCallback.EVENT.invoker().interact(p, mc.field_1687, class_1268.field_5808, target, new class_3966(target)) != class_1269.field_5811) return;
        // Damage here is linear, 8 × charge and at least 1, so a charge of 0.5 gives 4, while the
        // game multiplies attack damage by 0.2 + 0.8 × charge², which is 0.4 at that charge.
        if (target instanceof class_1309 l) l.hurt(Math.max(1f, 8f * p.method_7261(0f)), p.method_36454());
        p.resetAttackCharge();
    }

    // A payload from the game server on insomnia:main; from then on the channel is registered.
    private void fromServer(String json) {
        if (mc.networkHandler == null) { print("[host] not connected"); return; }
        ClientPlayNetworking.serverRegistered(MAIN);
        deliver(json);
        JsonObject o;
        try {
            o = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return; // garbage goes to the mod as it is; only an object can ask for a relay
        }
        if (o.has("relay") && o.get("relay").getAsBoolean() && backend == null)
            openBackend(o.has("address") ? o.get("address").getAsString() : "");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(String json) {
        class_9139 codec = PayloadTypeRegistry.playS2C().codec(MAIN);
        if (codec == null) { print("[host] nothing receives " + MAIN.id()); return; }
        ClientPlayNetworking.deliver((class_8710) codec.decode(new class_2540(json.getBytes(StandardCharsets.UTF_8))));
    }

    // A payload the mod sent: printed; relay lines go on to the social backend.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void sent(class_8710 payload) {
        class_2540 buf = new class_2540();
        ((class_9139) PayloadTypeRegistry.playC2S().codec(payload.method_56479())).encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        String json = new String(bytes, StandardCharsets.UTF_8);
        print("[payload] " + payload.method_56479().id() + " " + json);
        if (!payload.method_56479().equals(MAIN) || toBackend == null) return;
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        if ("relay".equals(o.get("t").getAsString())) toBackend.println(o.get("line").getAsString());
    }

    // The game server's own connection to the social backend: it logs the player in, then
    // passes each backend line to the client as a relay payload.
    private void openBackend(String address) {
        String addr = address.isEmpty() ? dev.insomnia.module.util.Social.INSTANCE.address() : address;
        int colon = addr.lastIndexOf(':');
        String host = colon > 0 ? addr.substring(0, colon) : addr.isEmpty() ? "127.0.0.1" : addr;
        int port = colon > 0 ? Integer.parseInt(addr.substring(colon + 1).trim()) : 25599;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 3000);
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            toBackend = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            backend = s;
            JsonObject hello = new JsonObject();
            hello.addProperty("t", "hello");
            hello.addProperty("name", mc.session.name);
            hello.addProperty("uuid", mc.session.id.toString());
            hello.addProperty("serverId", "relay");
            toBackend.println(hello);
            Thread.ofVirtual().start(() -> {
                try {
                    for (String line; (line = r.readLine()) != null; ) {
                        JsonObject relay = new JsonObject();
                        relay.addProperty("t", "relay");
                        relay.addProperty("line", line);
                        deliver(relay.toString());
                    }
                } catch (IOException ignored) {
                    // closed by leave or stop
                }
                if (backend == s) closeBackend();
            });
        } catch (IOException e) {
            print("[host] social backend " + addr + ": " + e.getMessage());
        }
    }

    private void closeBackend() {
        Socket s = backend;
        backend = null;
        toBackend = null;
        if (s != null) try { s.close(); } catch (IOException ignored) {}
    }

    /** Flags --gameDir DIR, --mods a,b, --username NAME; then one user action per line of standard input, 20 ticks a second. */
    public static void main(String[] args) throws InterruptedException {
        Path dir = Path.of("run");
        String[] mods = {};
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) dir = Path.of(args[i + 1]);
            if (args[i].equals("--mods")) mods = args[i + 1].split(",");
            if (args[i].equals("--username")) username = args[i + 1];
        }
        Host h = start(dir, true, mods);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread.ofPlatform().daemon().start(() -> {
            BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String l; (l = r.readLine()) != null; ) if (!l.isBlank()) lines.add(l);
            } catch (IOException ignored) {
            }
        });
        long next = System.nanoTime();
        while (h.mc.running) {
            // One action per tick, so each one sees the frame drawn after the one before.
            String l = lines.poll();
            if (l != null) {
                try {
                    h.line(l);
                } catch (RuntimeException e) {
                    h.print("[host] " + l + ": " + e);
                }
            }
            if (!h.mc.running) break;
            h.tick(1);
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            // When a tick runs late, the schedule restarts from now and the missed ticks are
            // dropped, while the game runs up to 10 ticks in its next frame to catch up.
            if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            else next = System.nanoTime(); // behind: carry on from now rather than catch up
        }
        h.stop();
        System.exit(0);
    }
}
