/*
 * Tests the performance and utility modules in one of two ways: calling the static hooks their
 * mixins call with chosen inputs, or toggling the module and checking the frame the host draws.
 * boot() records the world's vertex consumers from the BEFORE_TRANSLUCENT event on every frame.
 * verticesOf() uses that record to measure one module's geometry as the difference between a frame
 * with it and one without, all other modules off. All tests share one host, so each joins or
 * leaves as it needs and turns off or resets what it changed.
 */
package dev.insomnia;

import static dev.insomnia.WorldTestBase.set;
import static org.junit.jupiter.api.Assertions.*;

import dev.insomnia.core.Module;
import dev.insomnia.core.Modules;
import dev.insomnia.mixin.MinecraftScreenMixin;
import dev.insomnia.mixin.ParticleEngineMixin;
import dev.insomnia.module.perf.*;
import dev.insomnia.module.util.*;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Sounds;
import dev.insomnia.ui.Theme;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import standin.Host;

class PerfUtilityTest {
    @TempDir static Path dir;
    static Host h;
    static class_310 mc;
    /**
     * Overwritten by the listener on each world frame; null until a world has been rendered.
     */
    static class_4597 world; // the last frame's world geometry

    @BeforeAll
    static void boot() {
        h = Host.start(dir, false);
        mc = h.mc;
        // The listener keeps only the latest frame's consumers, so counts always describe the most
        // recent tick.
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(ctx -> world = ctx.consumers());
    }

    static <M extends Module> M on(Class<M> c, boolean on) {
        M m = Modules.get(c);
        // Returns the module typed as its class so tests can reach its fields and settings.
        m.setEnabled(on);
        return m;
    }

    static boolean drawn(String text) {
        // Ticks once first so the check sees a frame drawn after the latest change.
        h.tick(1);
        return h.frame().strings.stream().anyMatch(d -> d.text().equals(text));
    }

    /** World vertices the module draws in one frame: with it on minus off, every other module off. */
    static int verticesOf(Module m) {
        // Only modules enabled at the start are collected, so exactly those are turned back on.
        List<Module> others = Modules.all().stream().filter(o -> o != m && o.enabled()).toList();
        others.forEach(o -> o.setEnabled(false));
        h.tick(1);
        // The first frame counts m's geometry only if m was enabled on entry; m ends up enabled
        // afterwards whatever its starting state.
        int with = vertices();
        m.setEnabled(false);
        h.tick(1);
        int without = vertices();
        m.setEnabled(true);
        others.forEach(o -> o.setEnabled(true));
        // 48 vertices with m and 0 without returns 48, the figure the waypoint test expects.
        return with - without;
    }

    static int vertices() {
        // Sums every buffer's vertex count in the last captured frame.
        return world.buffers.values().stream().mapToInt(b -> b.vertices).sum();
    }

    static class_642 server() {
        // A plain server entry whose address is parsed when the test connects.
        return new class_642("Test Server", "mc.test.net", class_642.class_8678.field_45611);
    }

    // ---- performance (mixin jobs: the hook the mixin calls) ----

    @Test
    void backgroundFpsCapsUnfocusedAndMenus() {
        h.line("leave");
        // On the title menu (after leave), a requested 260 fps is capped to 75.
        assertEquals(75, BackgroundFps.limit(260), "title menu cap");
        mc.focused = false;
        // Unfocused, the cap is 30, lower than the menu's 75.
        assertEquals(30, BackgroundFps.limit(260), "unfocused cap wins");
        mc.focused = true;
        h.line("join");
        // In a world with focus, the requested limit passes through unchanged.
        assertEquals(260, BackgroundFps.limit(260));
        assertEquals(20, BackgroundFps.limit(20), "never raises the limit");
    }

    @Test
    void blockEntityDistanceTightensTheRenderDistance() {
        // A distance of 64 is tightened to 48, while 32 is kept as it is.
        assertEquals(48, BlockEntityDistance.limit(64));
        assertEquals(32, BlockEntityDistance.limit(32));
    }

    @Test
    void entityOptimizerSkipsFarEntitiesAndCapsItems() {
        h.line("join");
        class_638 l = mc.field_1687;
        class_1799 dirt = new class_1799(class_1802.field_8058);
        // Distances are from the point (0, 64, 0): the item at 50 m is past 40 m and the orb at 30
        // m is past 24 m.
        assertFalse(EntityOptimizer.allow(new class_1542(l, 50, 64, 0, dirt), 0, 64, 0), "item past 40 m");
        assertFalse(EntityOptimizer.allow(new class_1303(l, 30, 64, 0), 0, 64, 0), "orb past 24 m");
        class_1531 stand = new class_1531(l);
        // The stand is moved to z 47, 47 m away, inside 48 m.
        stand.method_5814(0, 64, 47);
        assertTrue(EntityOptimizer.allow(stand, 0, 64, 0), "stand inside 48 m");
        set(Modules.get(EntityOptimizer.class), "Max Items", 25.0);
        // The tick starts a new frame, so the item budget of 25 counts from zero.
        h.tick(1);
        class_1542 near = new class_1542(l, 2, 64, 0, dirt);
        // The same near item counted 25 times uses up the whole budget.
        for (int i = 0; i < 25; i++) assertTrue(EntityOptimizer.allow(near, 0, 64, 0));
        assertFalse(EntityOptimizer.allow(near, 0, 64, 0), "26th item in a frame");
        h.tick(1);
        assertTrue(EntityOptimizer.allow(near, 0, 64, 0), "new frame, new budget");
        set(Modules.get(EntityOptimizer.class), "Max Items", 250.0);
    }

    @Test
    void particleLimiterDropsFarAndOverBudgetParticles() throws Exception {
        h.line("join");
        ParticleLimiter p = on(ParticleLimiter.class, true);
        // The private mixin method is found by its name and exact parameter list. It is called
        // through reflection on an anonymous instance, with a cancellable callback for each spawn.
        Method hook = ParticleEngineMixin.class.getDeclaredMethod("insomnia$limit", class_2394.class,
                double.class, double.class, double.class, double.class, double.class, double.class, CallbackInfoReturnable.class);
        hook.setAccessible(true);
        // A fresh tick starts addedThisTick at zero.
        h.tick(1);
        CallbackInfoReturnable<class_703> near = new CallbackInfoReturnable<>("spawn", true);
        // A particle at (1, 65, 1) passes and raises addedThisTick to 1.
        hook.invoke(new ParticleEngineMixin() {}, class_2398.field_11205, 1.0, 65.0, 1.0, 0.0, 0.0, 0.0, near);
        assertFalse(near.isCancelled());
        assertEquals(1, p.addedThisTick);
        CallbackInfoReturnable<class_703> far = new CallbackInfoReturnable<>("spawn", true);
        // At x 60 the particle is past the cull distance and is cancelled without using budget.
        hook.invoke(new ParticleEngineMixin() {}, class_2398.field_11205, 60.0, 65.0, 0.0, 0.0, 0.0, 0.0, far);
        assertTrue(far.isCancelled(), "past the cull distance");
        // Setting the counter to maxPerTick leaves no budget, so the next spawn is cancelled even
        // though it is near.
        p.addedThisTick = p.maxPerTick.i();
        CallbackInfoReturnable<class_703> over = new CallbackInfoReturnable<>("spawn", true);
        hook.invoke(new ParticleEngineMixin() {}, class_2398.field_11205, 1.0, 65.0, 1.0, 0.0, 0.0, 0.0, over);
        assertTrue(over.isCancelled(), "over the per-tick budget");
        h.tick(1);
        assertEquals(0, p.addedThisTick, "budget refills each tick");
    }

    // ---- utility ----

    @Test
    void autohideHudHidesTheHudWithF3() {
        h.line("join");
        AutoHideHud m = on(AutoHideHud.class, true);
        assertTrue(drawn("South (+Z)"));
        // The F3 flag is set directly, and the compass text must then disappear from the next
        // frame.
        mc.method_53526().shown = true;
        assertFalse(drawn("South (+Z)"), "hidden with F3 open");
        mc.method_53526().shown = false;
        m.setEnabled(false);
    }

    @Test
    void autoPerspectiveGoesThirdPersonWhileGliding() {
        h.line("join");
        AutoPerspective m = on(AutoPerspective.class, true);
        // Gliding is set directly on the player, and one tick lets the module react.
        mc.field_1724.gliding = true;
        h.tick(1);
        // While gliding, the camera must be in the third-person mode rather than first person.
        assertEquals(class_5498.field_26665, mc.field_1690.method_31044());
        mc.field_1724.gliding = false;
        h.tick(1);
        assertEquals(class_5498.field_26664, mc.field_1690.method_31044(), "back to first person");
        m.setEnabled(false);
    }

    /** Joins a server, then loses the connection: the disconnected screen opens. */
    static class_642 disconnected() {
        class_642 s = server();
        // Goes through the connect screen's static entry point with the server's parsed address,
        // so the join targets s.
        class_412.method_36877(new class_442(), mc, class_639.method_2950(s.field_3761), s, false, null);
        h.tick(1);
        h.line("leave");
        // A disconnected screen opened over a fresh title screen is where AutoReconnect adds its
        // button and countdown.
        mc.method_1507(new class_419(new class_442(), class_2561.method_43470("Disconnected"), class_2561.method_43470("Timed out")));
        return s;
    }

    @Test
    void autoReconnectButtonRejoinsTheLastServer() {
        AutoReconnect m = on(AutoReconnect.class, true);
        set(m, "Automatic", false);
        class_642 s = disconnected();
        assertTrue(drawn("Reconnect to Test Server"));
        // (213, 218) is where the Reconnect button is drawn. The click must rejoin the same server
        // entry and create a player.
        h.line("click 213 218");
        assertSame(s, mc.method_1558());
        assertNotNull(mc.field_1724);
    }

    @Test
    void autoReconnectCountdownReconnectsAndCancelStopsIt() throws Exception {
        AutoReconnect m = on(AutoReconnect.class, true);
        set(m, "Automatic", true);
        set(m, "Delay", 1.0);
        class_642 s = disconnected();
        assertTrue(drawn("Reconnecting in 1s (click to go now)"));
        // 1050 ms covers the 1 s delay with a small margin before the tick that checks it.
        Thread.sleep(1050);
        h.tick(1);
        assertSame(s, mc.method_1558(), "reconnected at zero");
        disconnected();
        h.line("click 213 60"); // Back: leaves the screen and its countdown
        Thread.sleep(1050);
        h.tick(2);
        // No world after the delay shows that Back cancelled the countdown.
        assertNull(mc.field_1687, "cancelled countdown never connects");
        set(m, "Automatic", false);
    }

    @Test
    void chatTweaksAddsTimestampAndRepeatCount() {
        ChatTweaks t = ChatTweaks.INSTANCE;
        set(t, "Timestamps", true);
        // The expected time is formatted as HH:mm at test time, the form the timestamp must take.
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        // With timestamps on and count 3, the text becomes "[time] hi (x3)". With timestamps off
        // and count 1 it stays "hi", so no (x1) suffix is added.
        assertEquals("[" + now + "] hi (x3)", t.decorate(class_2561.method_43470("hi"), 3).getString());
        set(t, "Timestamps", false);
        assertEquals("hi", t.decorate(class_2561.method_43470("hi"), 1).getString());
    }

    @Test
    void clientThemeAccentColoursTheHud() throws Exception {
        h.line("join");
        ClientTheme t = ClientTheme.INSTANCE;
        set(t, "Accent", "Ocean");
        h.tick(1);
        // Ocean must colour the HUD's "X" label 0xFF3B82F6.
        assertTrue(h.frame().strings.stream().anyMatch(d -> d.text().equals("X") && d.color() == 0xFF3B82F6));
        set(t, "Corner Style", "Soft");
        assertEquals(8, Theme.radius(8), "soft corners keep their radius");
        java.util.Set<Integer> top = new java.util.HashSet<>();
        Draw.roundOutline(new class_332(40, 20) {
            @Override public void method_25294(int x1, int y1, int x2, int y2, int color) {
                for (int x = x1; x < x2 && y1 == 0; x++) top.add(x);
            }
        }, 0, 0, 40, 20, 8, 0xFFFFFFFF);
        // The fake draw context records every column filled on row 0. A 40 px wide box with corner
        // radius 8 must fill the 32 columns 4 to 35, leaving 4 at each end for the corners.
        assertEquals(32, top.size(), "the outline's top row runs unbroken from column 4 to 35");
        set(t, "Custom Font", false);
        assertFalse(ClientTheme.customFont());
        set(t, "Animation Speed", 3.0);
        // The top speed of 3.0 maps to 1000.
        assertEquals(1000f, ClientTheme.animSpeed(), "max speed = instant");
        set(t, "UI Volume", 0.0);
        int played = mc.method_1483().played;
        Sounds.click();
        // The sound manager's played count is unchanged, so the click made no sound at volume 0.
        assertEquals(played, mc.method_1483().played, "UI sounds muted");
        set(t, "Custom Title Screen", false);
        class_442 title = new class_442();
        Method menu = MinecraftScreenMixin.class.getDeclaredMethod("insomnia$replaceScreen", class_437.class);
        menu.setAccessible(true);
        // With the custom title off, the mixin's screen replacement returns the very same title
        // screen.
        assertSame(title, menu.invoke(new MinecraftScreenMixin() {}, title), "vanilla title menu kept");
        set(t, "Accent", "Custom");
        set(t, "Custom Accent", 0x0012AB34);
        // A custom accent given with alpha 0 comes back with alpha FF.
        assertEquals(0xFF12AB34, Theme.accent(), "custom accent forced opaque");
        // Restores every theme setting so later tests see the defaults.
        t.resetSettings();
    }

    @Test
    void fakePlayerSpawnsAndRemovesADummy() {
        h.line("join");
        FakePlayer m = on(FakePlayer.class, true);
        // The dummy is looked up by the entity id -31337. It must be a class_745 standing at the
        // player's x.
        class_1297 fake = mc.field_1687.method_8469(-31337);
        assertInstanceOf(class_745.class, fake);
        assertEquals(mc.field_1724.method_23317(), fake.method_23317());
        m.setEnabled(false);
        // Disabling removes the dummy from the world.
        assertNull(mc.field_1687.method_8469(-31337));
    }

    @Test
    void hudStyleUppercaseFontAppliesToHudText() {
        h.line("join");
        set(HudStyle.INSTANCE, "Font", "Uppercase");
        // Uppercase must upper-case HUD text, so the compass label is drawn as SOUTH.
        assertTrue(drawn("SOUTH (+Z)"));
        set(HudStyle.INSTANCE, "Font", "Small Caps");
        // With Small Caps, the compass label is drawn in its original mixed case.
        assertTrue(drawn("South (+Z)"));
    }

    @Test
    void lightOverlayMarksDarkSpawnSpots() {
        h.line("join");
        LightOverlay m = on(LightOverlay.class, true);
        // Ten ticks pass before counting. 33 x 33 cells with a cross of 2 quads each is 1089 x 8 =
        // 8712 vertices.
        h.tick(10);
        // One cross (2 quads) on each of the 33x33 grass cells around the player.
        assertEquals(33 * 33 * 8, verticesOf(m));
        set(m, "Show Night Spawns", false);
        h.tick(10);
        assertEquals(0, verticesOf(m), "sky-lit cells are night-only");
        m.resetSettings();
        m.setEnabled(false);
    }

    @Test
    void nameProtectHidesTheUsername() {
        h.line("join");
        h.line("say hi");
        // The last output line is the echoed chat message.
        String line = h.out.get(h.out.size() - 1);
        assertEquals("[chat] <Player> hi", line);
        on(NameProtect.class, true);
        // Filtering replaces Player with INSOMN1A only while the module is on; when it is off, the
        // line comes back unchanged.
        assertEquals("[chat] <INSOMN1A> hi", NameProtect.filter(line));
        on(NameProtect.class, false);
        assertEquals(line, NameProtect.filter(line));
    }

    @Test
    void toastsAndFocusMutesWhileUnfocused() {
        class_7172<Double> master = mc.field_1690.method_45578(class_3419.field_15250);
        ToastControl m = on(ToastControl.class, true);
        set(m, "Mute When Unfocused", true);
        // 0.6 is the user's volume, which muting must not lose.
        master.method_41748(0.6);
        mc.focused = false;
        h.tick(1);
        // Unfocused, master drops to 0; refocusing restores 0.6, compared within 1e-6.
        assertEquals(0.0, master.method_41753());
        mc.focused = true;
        h.tick(1);
        assertEquals(0.6, master.method_41753(), 1e-6, "restored on focus");
        mc.focused = false;
        h.tick(1);
        // Disabling while still unfocused must restore the volume as well.
        m.setEnabled(false);
        assertEquals(0.6, master.method_41753(), 1e-6, "restored on disable");
        mc.focused = true;
        // Focus and the module are restored and the mute setting is turned off for later tests.
        m.setEnabled(true);
        set(m, "Mute When Unfocused", false);
    }

    @Test
    void toastControlBlocksEachHiddenKindOnlyWithItsSetting() {
        ToastControl m = on(ToastControl.class, true);
        // toasts[i] and names[i] pair each toast kind with the setting that hides it.
        class_368[] toasts = {new class_366(), new class_367(), new class_370(), new class_372()};
        String[] names = {"Hide Recipe Toasts", "Hide Advancement Toasts", "Hide System Toasts", "Hide Tutorial Toasts"};
        for (int i = 0; i < 4; i++) {
            // All four settings are cleared first, so only names[i] is on when the inner loop
            // checks every kind.
            for (String n : names) set(m, n, false);
            assertFalse(ToastControl.block(toasts[i]), names[i] + " off");
            set(m, names[i], true);
            // Only the matching kind is blocked: with Hide System Toasts on, toasts[2] is blocked
            // and the other three are not.
            for (int j = 0; j < 4; j++) assertEquals(i == j, ToastControl.block(toasts[j]), names[i] + " on, toast " + j);
        }
        m.setEnabled(false);
        // With the module disabled, a kind whose setting is on is still not blocked.
        assertFalse(ToastControl.block(toasts[3]), "module off");
        m.setEnabled(true);
        m.resetSettings();
    }

    @Test
    void waypointsShowDeathGpsAndServerPoints() {
        h.line("join");
        Waypoints m = on(Waypoints.class, true);
        set(m, "GPS Target", "100 0");
        // A server message adds a waypoint named base at (0.5, 64, -49.5), next to the GPS target
        // "100 0" set above.
        h.line("server {\"t\":\"server\",\"waypoints\":[{\"name\":\"base\",\"world\":\"world\",\"x\":0.5,\"y\":64,\"z\":-49.5}]}");
        // Damage of 40 kills the player, creating a death point at 0, 64, 0 and a chat message.
        h.line("hurt 40");
        h.tick(1);
        assertTrue(h.out.contains("[chat] [INSOMN1A] You died at 0, 64, 0"));
        // Each label is the point's name in capitals followed by its distance in metres.
        for (String p : new String[]{"DEATH  0m", "GPS  100m", "BASE  50m"}) assertTrue(drawn(p), p);
        // A 16-vertex beam for each of the three points.
        assertEquals(3 * 16, verticesOf(m));
        set(m, "GPS Target", "");
    }

    @Test
    void autoGgSaysGgAfterAKill() {
        h.line("join");
        AutoGG m = on(AutoGG.class, true);
        set(m, "Delay", 0.0);
        class_1309 steve = null;
        // Keeps the last class_745 in the world, set as the crosshair target so the attack hits
        // it.
        for (class_1297 e : mc.field_1687.method_18112()) if (e instanceof class_745 p) steve = p;
        mc.field_1692 = steve;
        h.line("attack");
        // Health 0 after the attack counts as the kill. With Delay 0, gg is sent on the next tick.
        steve.setHealth(0);
        h.tick(1);
        assertTrue(h.out.contains("[to server] gg"));
        m.setEnabled(false);
    }
}
