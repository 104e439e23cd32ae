/*
 * Checks visual modules in the world that WorldTestBase sets up. Tests count the particles, fills
 * and vertices a module draws, or call mixin hooks directly with Operation lambdas that record
 * what the wrapped call would receive. The expected counts are products of segments, sides and
 * vertices per shape, so any change to how a module builds its geometry shows up here as a changed
 * number.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.insomnia.core.Modules;
import dev.insomnia.core.Trackers;
import dev.insomnia.mixin.CameraMixin;
import dev.insomnia.mixin.HandMixins;
import dev.insomnia.mixin.ItemPhysicsMixin;
import dev.insomnia.mixin.MouseHandlerMixin;
import dev.insomnia.module.pvp.HitEffects;
import dev.insomnia.module.visual.*;

import net.minecraft.*;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import standin.SocialBackend;

/** Visual jobs 76–86. */
class VisualTest extends WorldTestBase {
    @BeforeAll
    static void quietHits() {
        Modules.get(HitEffects.class).setEnabled(false); // its hit bubbles would join the counts
    }

    @Test
    void ambientParticlesFloatAroundThePlayer() {
        AmbientParticles m = on(AmbientParticles.class);
        set(m, "Density", 60.0);
        int before = mc.field_1687.particles;
        h.tick(10);
        // Ten ticks at 3 a tick give the 30 expected.
        assertEquals(30, mc.field_1687.particles - before, "60 a second = 3 a tick");
        m.setEnabled(false);
    }

    @Test
    void chinaHatDrawsAConeAboveTheHead() {
        ChinaHat m = on(ChinaHat.class);
        assertEquals(0, vertsOf(m, QUADS), "hidden in first person");
        set(m, "Show In First Person", true);
        // 40 faces of 4 vertices for the cone, and the same again for the rim, make 320.
        assertEquals(40 * 4 * 2, vertsOf(m, QUADS), "40 cone faces + the rim ring");
        m.setEnabled(false);
    }

    @Test
    void cosmeticsWearsTheCapeAndPushesItToSocial() throws Exception {
        Cosmetics m = on(Cosmetics.class);
        set(m, "Cape", "Ember");
        // Cosmetics.apply on the default skin must return a skin whose cape field holds the
        // insomnia:capes/ember texture.
        class_8685 skin = Cosmetics.apply(class_8685.defaultSkin()); // own skin, through the skin mixin
        assertEquals(new class_12079.class_10726(class_2960.method_60655("insomnia", "capes/ember")), skin.comp_1627());
        try (SocialBackend b = SocialBackend.start(0)) {
            // A relay server payload makes the client send its social traffic over the game
            // connection, so the cape shows up in the host's output.
            h.line("server {\"t\":\"server\",\"relay\":true,\"address\":\"127.0.0.1:" + b.port() + "\"}");
            long end = System.currentTimeMillis() + 5000;
            while (h.out.stream().noneMatch(l -> l.contains("cape\\\":\\\"ember")) && System.currentTimeMillis() < end) h.tick(1);
            // The cape must travel in a line logged as a payload, and on failure the message dumps
            // all output.
            assertTrue(h.out.stream().anyMatch(l -> l.startsWith("[payload]") && l.contains("cape\\\":\\\"ember")), String.join("\n", h.out));
        }
        h.line("join");
    }

    @Test
    void customCrosshairReplacesTheVanillaOne() {
        CustomCrosshair m = on(CustomCrosshair.class);
        h.tick(20); // full attack charge: no cooldown bar
        h.tick(1);
        int with = h.frame().fills;
        m.setEnabled(false);
        h.tick(1);
        assertEquals(8, with - h.frame().fills, "four arms, each over its outline");
    }

    @Test
    void freelookOrbitsTheCameraWithoutTurningThePlayer() throws Exception {
        Freelook m = on(Freelook.class);
        set(m, "Mode", "Toggle");
        poke(m, "toggled", true); // RealKeysTest presses the key for real and checks the view
        h.tick(1);
        class_746 p = mc.field_1724;
        float yaw = p.method_36454();
        boolean[] turned = {false};
        // The wrapped turn must not run, so the player keeps its yaw.
        hook(new MouseHandlerMixin() {}, "insomnia$turn", p, 100.0, 0.0, (Operation<Void>) a -> { turned[0] = true; return null; });
        assertFalse(turned[0]);
        assertEquals(yaw, p.method_36454());
        Operation<Float> own = a -> -1f;
        // The camera yaw is the player's yaw plus 15 after the 100-unit turn, and the -1 that the
        // wrapped original returns is ignored.
        assertEquals(yaw + 15f, (float) hook(new CameraMixin() {}, "insomnia$freelookYaw", p, 1f, own), 1e-4);
        m.setEnabled(false);
    }

    @Test
    void handTweaksMovesAndScalesTheHand() throws Exception {
        HandTweaks m = on(HandTweaks.class);
        set(m, "Main X", 0.5);
        set(m, "Main Scale", 1.5);
        class_4587 pose = new class_4587();
        Matrix4f[] drawn = {null};
        // Both hands go through the hook with the same pose stack, and drawn keeps only the last
        // one, the off hand.
        for (class_1268 hand : class_1268.values())
            hook(new HandMixins() {}, "insomnia$viewModel", mc.field_1724, 1f, 0f, hand, 0f, class_1799.field_8037, 0f, pose, null, 0,
                    (Operation<Void>) a -> { drawn[0] = new Matrix4f(((class_4587) a[7]).method_23760().method_23761()); return null; });
        // Main X 0.5 is mirrored to -0.5 for the off hand, and Main Scale 1.5 shows up in m00.
        assertEquals(-0.5f, drawn[0].m30(), 1e-5, "off hand mirrored");
        assertEquals(1.5f, drawn[0].m00(), 1e-5);
        // The pose stack must be back to identity after the hooks, so the tweaks never leak into
        // the caller.
        assertEquals(new Matrix4f(), pose.method_23760().method_23761(), "pose restored");
        m.setEnabled(false);
    }

    @Test
    void hitboxesOutlinePlayersAndOptionallyMobs() {
        Hitboxes m = on(Hitboxes.class);
        // Each box is 12 edges of 2 vertices.
        assertEquals(24, vertsOf(m, LINES), "Steve's box: 12 edges");
        set(m, "Mobs", true);
        assertEquals(48, vertsOf(m, LINES), "and the zombie's");
        m.setEnabled(false);
    }

    @Test
    void itemPhysicsLaysAFlatItemOnTheGround() throws Exception {
        on(ItemPhysics.class);
        class_1542 drop = entity(class_1542.class);
        h.tick(5); // it lands
        class_10039 s = new class_10039();
        // The state is given flat bounds 0.0625 high before insomnia$extract reads it.
        s.field_55310.bounds = new class_238(-0.25, 0, -0.25, 0.25, 0.0625, 0.25);
        hook(new ItemPhysicsMixin() {}, "insomnia$extract", drop, s, 1f, new CallbackInfo("extract", true));
        class_11659 c = new class_11659();
        CallbackInfo ci = new CallbackInfo("render", true);
        // The render callback must come back cancelled, with the item's pose placed in c.
        hook(new ItemPhysicsMixin() {}, "insomnia$physics", s, new class_4587(), c, null, ci);
        assertTrue(ci.isCancelled());
        // Mapping up through the item's transform gives y 0 when the item lies flat.
        Vector3f up = c.items.get(0).transformDirection(new Vector3f(0, 1, 0));
        assertEquals(0, up.y, 1e-4, "lying flat: " + up);
    }

    @Test
    void jumpCirclesRingWhereYouJump() {
        JumpCircles m = on(JumpCircles.class);
        h.tick(2);
        mc.field_1724.method_6043();
        h.tick(1);
        // 36 segments of 4 vertices, drawn twice, give 288.
        assertEquals(2 * 36 * 4, vertsOf(m, QUADS), "ring and its leading edge");
    }

    // Issue 9 item 2: the toast's count equals Trackers.sessionKills (it was one too high).
    @Test
    void killEffectsBurstAndToastOnAPlayerKill() throws InterruptedException {
        on(KillEffects.class);
        mc.field_1692 = entity(class_745.class);
        h.line("attack");
        h.tick(20);
        h.line("attack");
        h.tick(20);
        h.line("attack"); // 24 damage in all
        // kills and before are read just before the tick that sees the target dead, so the
        // increase and the 40 particles come from that kill alone.
        int kills = Trackers.sessionKills, before = mc.field_1687.particles;
        h.tick(1); // sees the target dead
        assertEquals(kills + 1, Trackers.sessionKills);
        assertEquals(40, mc.field_1687.particles - before);
        assertTrue(toast("Killed Steve"));
        // The toast must show the count after the kill, equal to Trackers.sessionKills.
        assertTrue(toast("Session kills: " + Trackers.sessionKills));
        h.line("join");
    }

    @Test
    void lootBeamsMarkValuableDrops() {
        LootBeams m = on(LootBeams.class);
        // 16 vertices each for the core and the shell, plus 8 for the ground glow, make 40.
        assertEquals(2 * 16 + 8, vertsOf(m, QUADS), "core, shell and ground glow");
        h.tick(1);
        // The beam's label names the item and its stack count.
        assertTrue(world.text.contains("Diamond x3"), world.text.toString());
    }
}
