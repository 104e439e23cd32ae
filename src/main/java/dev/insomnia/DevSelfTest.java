/*
 * Runs a scripted client smoke test from the end-of-tick event, and only when the
 * insomnia.selftest system property is set. tick waits for the title screen and then fires one
 * action at fixed tick offsets: opening screens, taking screenshots and finally joining a server
 * or creating a world. Once worldRequested is set, every later tick goes to worldTick, which runs
 * a second timeline with its own counter. Both timelines share the static counters and flag, and
 * each path ends by calling mc.method_1592().
 */
package dev.insomnia;

import dev.insomnia.core.Modules;
import dev.insomnia.core.Trackers;
import dev.insomnia.gui.ModMenuScreen;
import dev.insomnia.social.ServerLink;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_339;
import net.minecraft.class_3730;
import net.minecraft.class_412;
import net.minecraft.class_433;
import net.minecraft.class_442;
import net.minecraft.class_525;
import net.minecraft.class_5498;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_9334;

/**
 * Dev-only automated smoke test. Only enabled when launched with
 * -Dinsomnia.selftest=true — never affects normal play.
 *
 * Takes real screenshots into the run directory, opens the mod menu,
 * HUD editor, performance and pack screens, then creates a singleplayer
 * world with a set of modules enabled and screenshots it.
 */
final class DevSelfTest {
    /**
     * -1 means the clock has not started; each counter is set to 0 once its start condition holds
     * and then rises by one per client tick, so the case labels are tick offsets from that moment.
     */
    private static int ticks = -1, worldTicks = -1;
    /**
     * Set once a server join or world creation has begun; from then on tick hands every call to
     * worldTick, and the title-screen timeline never resumes.
     */
    private static boolean worldRequested;

    private DevSelfTest() {}

    /**
     * Boolean.getBoolean is true only for the value "true", ignoring case; for any other value no
     * tick handler is registered and nothing else here ever runs.
     */
    static void register() {
        if (!Boolean.getBoolean("insomnia.selftest")) return;
        Insomnia.LOG.info("[selftest] enabled");
        ClientTickEvents.END_CLIENT_TICK.register(DevSelfTest::tick);
    }

    /**
     * Files are named with a "selftest_" prefix, e.g. "title" becomes selftest_title.png; the
     * completion callback discards its result, so the log line is the only trace of each attempt.
     */
    private static void shot(class_310 mc, String name) {
        Insomnia.LOG.info("[selftest] screenshot {}", name);
        class_318.method_22690(mc.field_1697, "selftest_" + name + ".png", mc.method_1522(), 1, c -> {});
    }

    /**
     * An unknown id only logs a warning, so a missing module does not abort the run.
     */
    private static void enable(String id) {
        dev.insomnia.core.Module m = Modules.byId(id);
        if (m != null) m.setEnabled(true);
        else Insomnia.LOG.warn("[selftest] no module {}", id);
    }

    private static void tick(class_310 mc) {
        // start the clock only once the title screen is showing, so a slow
        // startup can't make us miss it
        if (ticks < 0) {
            // Waits while method_18506() returns something or no screen is open.
            if (mc.method_18506() != null || mc.field_1755 == null) return;
            ticks = 0;
        }
        // Because the clock is set to 0 and incremented in the same call, the first counted tick
        // is 1.
        ticks++;
        if (worldRequested) { worldTick(mc); return; }
        switch (ticks) {
            // The switch arms do not fall through, so each offset runs only its own action. If the
            // server property is set, the join starts here and the flag makes the case 20 onward
            // actions unreachable.
            case 15 -> {
                // optional auto-join: -Dinsomnia.selftest.server=ip:port
                String addr = System.getProperty("insomnia.selftest.server");
                if (addr != null) {
                    mc.field_1690.field_1837 = false;
                    Insomnia.LOG.info("[selftest] joining {}", addr);
                    // The entry is named "selftest" and built from the raw property string, which
                    // class_639.method_2950 also parses for the connect call.
                    class_642 data = new class_642("selftest", addr, class_642.class_8678.field_45611);
                    class_412.method_36877(new class_442(), mc, class_639.method_2950(addr), data, false, null);
                    worldRequested = true;
                }
            }
            // This point is reached only when no auto-join started.
            case 20 -> {
                mc.field_1690.field_1837 = false;
                mc.method_1507(new class_442());
                // apply all pending mixins up front so failures show early
                Insomnia.LOG.info("[selftest] mixin audit start");
                org.spongepowered.asm.mixin.MixinEnvironment.getCurrentEnvironment().audit();
                Insomnia.LOG.info("[selftest] mixin audit done");
            }
            // Each screen is opened 20 to 30 ticks before its screenshot, giving it time to
            // render.
            case 70 -> shot(mc, "title");
            case 80 -> mc.method_1507(new ModMenuScreen(mc.field_1755));
            case 110 -> shot(mc, "modmenu");
            case 120 -> mc.method_1507(new dev.insomnia.gui.HudEditorScreen(new class_442()));
            case 140 -> shot(mc, "hudeditor");
            case 150 -> mc.method_1507(new dev.insomnia.gui.PerformanceScreen(new class_442()));
            case 170 -> shot(mc, "performance");
            case 180 -> mc.method_1507(new dev.insomnia.gui.PackScreen(new class_442()));
            case 200 -> shot(mc, "packs");
            // The callback passed here reopens a fresh title screen.
            case 210 -> class_525.method_31130(mc, () -> mc.method_1507(new class_442()));
            case 240 -> {
                // click the vanilla Create World button through Screens API
                for (class_339 w : Screens.getButtons(mc.field_1755)) {
                    // The match uses the English button label, so under another language no button
                    // matches and the client is stopped below.
                    if (w.method_25369().getString().equals("Create New World")) {
                        // The click lands 2 pixels inside the widget's top-left corner. The loop
                        // has no break, so every button with that label gets clicked.
                        w.method_25402(new class_11909(w.method_46426() + 2, w.method_46427() + 2, new class_11910(0, 0)), false);
                        worldRequested = true;
                        Insomnia.LOG.info("[selftest] creating world");
                    }
                }
                if (!worldRequested) { Insomnia.LOG.warn("[selftest] create button not found"); mc.method_1592(); }
            }
        }
    }

    /** Once in-world: enables a set of modules, spawns props around the player,
     *  then takes screenshots of the world and several GUIs. */
    private static void worldTick(class_310 mc) {
        // Waits until a world and a player exist and no screen is open, so creation and loading
        // screens must close before the clock starts.
        if (worldTicks < 0) {
            if (mc.field_1687 == null || mc.field_1724 == null || mc.field_1755 != null) return;
            worldTicks = 0;
            Insomnia.LOG.info("[selftest] in world");
        }
        worldTicks++;
        switch (worldTicks) {
            // This runs 80 ticks after the world becomes ready, enables the listed modules, then
            // places the props.
            case 80 -> {
                String[] on = {"jump_circles", "china_hat", "target_marker", "trails", "ambient_particles",
                        "world_tweaks", "direction_hud", "watermark", "custom_crosshair", "nametag_tweaks",
                        "damage_numbers", "hit_color", "item_physics", "minimap", "light_overlay", "projectile_trails"};
                for (String id : on) enable(id);
                mc.field_1690.field_1837 = false;
                class_746 p = mc.field_1724;
                // props: a few ground items spawned with zero motion, plus a zombie
                // set as the tracked target
                class_1799 sword = new class_1799(class_1802.field_22022);
                sword.method_57379(class_9334.field_49641, true); // glint
                class_1799[] loot = {sword, new class_1799(class_1802.field_8288),
                        new class_1799(class_1802.field_8058), new class_1799(class_1802.field_8301, 8)};
                for (int i = 0; i < loot.length; i++) {
                    // The items form a row 3 blocks ahead on z, with x offsets of 2, 3.2, 4.4 and
                    // 5.6 from the player.
                    class_1542 it = new class_1542(mc.field_1687, p.method_23317() + 2 + i * 1.2,
                            p.method_23318(), p.method_23321() + 3, loot[i]);
                    it.method_18800(0, 0, 0);
                    mc.field_1687.method_53875(it);
                }
                // The spawn result is null-checked; the zombie stands at x-2, z+3, and the tracked
                // target expires 60000 ms after this tick.
                class_1642 z = class_1299.field_6051.method_5883(mc.field_1687, class_3730.field_16462);
                if (z != null) {
                    z.method_5814(p.method_23317() - 2, p.method_23318(), p.method_23321() + 3);
                    mc.field_1687.method_53875(z);
                    Trackers.target = z; Trackers.targetTime = System.currentTimeMillis() + 60000;
                }
                // Yaw 0 faces +Z in Minecraft, toward the props at z+3, and pitch 20 tilts the
                // view downward.
                p.method_36456(0f); p.method_36457(20f);
            }
            case 90 -> {
                // request freelook and log whether it stayed enabled
                dev.insomnia.core.Module fl = Modules.byId("freelook");
                fl.setEnabled(true);
                // Logs fl.enabled() right after the request, so the log shows whether the module
                // stayed on.
                Insomnia.LOG.info("[selftest] bridge={} freelook enabled after request={} waypoints={} serverUsers={}",
                    ServerLink.onBridgeServer(), fl.enabled(), ServerLink.waypoints.size(),
                    ServerLink.serverUsers.size());
            }
            // The screenshot 4 ticks later is meant to catch the player in the air.
            case 100 -> mc.field_1724.method_6043(); // jump
            case 104 -> shot(mc, "world_firstperson");
            case 110 -> {
                // switch to third person
                mc.field_1690.method_31043(class_5498.field_26665);
            }
            case 118 -> mc.field_1724.method_6043();
            case 122 -> shot(mc, "world_thirdperson");
            case 130 -> {
                // The perspective is switched back before the pause screen opens.
                mc.field_1690.method_31043(class_5498.field_26664);
                mc.method_1507(new class_433(true));
            }
            case 160 -> shot(mc, "pause");
            case 170 -> {
                // Closes the pause screen first, so the social calls run with no screen open.
                mc.method_1507(null);
                // social state + answer any friend requests so the panel has data
                Insomnia.LOG.info("[selftest] social state {} ({}), incoming {}",
                        dev.insomnia.social.SocialClient.state(),
                        dev.insomnia.social.SocialClient.stateMsg(),
                        dev.insomnia.social.SocialClient.incoming.size());
                // Accepts every pending incoming request.
                for (var f : dev.insomnia.social.SocialClient.incoming)
                    dev.insomnia.social.SocialClient.accept(f.uuid());
            }
            // Messages only those who are in friends at this tick.
            case 210 -> {
                // seed a conversation so the friends tab shows chat
                for (var f : dev.insomnia.social.SocialClient.friends)
                    dev.insomnia.social.SocialClient.message(f.uuid(), "hey " + f.name() + ", selftest here");
                Insomnia.LOG.info("[selftest] friends {}", dev.insomnia.social.SocialClient.friends.size());
            }
            case 260 -> {
                var fs = dev.insomnia.social.SocialClient.friends;
                // The first friend is preselected, or null when the list is empty.
                mc.method_1507(new dev.insomnia.gui.FriendsScreen(null,
                        fs.isEmpty() ? null : fs.get(0).uuid()));
            }
            case 290 -> shot(mc, "friends");
            // Opens the profile of the local player, using its own UUID and display name.
            case 300 -> mc.method_1507(new dev.insomnia.gui.ProfileScreen(null,
                    mc.field_1724.method_5667(), mc.field_1724.method_5477().getString()));
            case 330 -> shot(mc, "profile");
            // Holds the key binding in field_1907 pressed so the "tablist" screenshot 10 ticks
            // later captures it.
            case 340 -> { mc.method_1507(null); mc.field_1690.field_1907.method_23481(true); }
            case 350 -> shot(mc, "tablist");
            case 360 -> {
                // Releases the held binding, then logs done and calls mc.method_1592() to end the
                // run.
                mc.field_1690.field_1907.method_23481(false);
                Insomnia.LOG.info("[selftest] done");
                mc.method_1592();
            }
        }
    }
}
