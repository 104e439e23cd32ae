/*
 * Tests the PvP modules in the joined world that WorldTestBase provides. Hurt, attack and
 * equipment changes go through the host, and tests read back fills, world text, particle counts,
 * sounds and chat output. Where the effect happens inside a render call, mixin hooks are called
 * directly through hook(). heal() restores full health and lets ticks pass so one test's damage
 * does not set off another's warnings.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import dev.insomnia.core.Trackers;
import dev.insomnia.mixin.GameRendererHurtMixin;
import dev.insomnia.module.pvp.*;

import net.minecraft.*;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class PvpTest extends WorldTestBase {
    static void heal() {
        // Sets full health and runs 12 ticks before the next check.
        mc.field_1724.setHealth(20);
        h.tick(12);
    }

    @Test
    void betterHurtCamFlashesAndScalesTheShake() throws Exception {
        BetterHurtCam m = on(BetterHurtCam.class);
        h.line("hurt 2");
        // A 2-damage hit must produce at least one fill from the module.
        assertTrue(fillsOf(m) > 0, "red edge flash while hurt");
        // The shake mixin replaces the vanilla shake with one scaled by Shake Strength.
        class_4587 pose = new class_4587();
        CallbackInfo ci = new CallbackInfo("hurtCam", true);
        // The hook must cancel the vanilla shake and leave a non-identity matrix on the pose while
        // hurt.
        hook(new GameRendererHurtMixin() {}, "insomnia$hurtCam", pose, 0f, ci);
        assertTrue(ci.isCancelled());
        assertNotEquals(new Matrix4f(), pose.method_23760().method_23761(), "tilted while hurt");
        set(m, "Shake Strength", 0.0);
        pose = new class_4587();
        hook(new GameRendererHurtMixin() {}, "insomnia$hurtCam", pose, 0f, new CallbackInfo("hurtCam", true));
        // With Shake Strength 0, the pose stays the identity within 1e-5.
        assertTrue(pose.method_23760().method_23761().equals(new Matrix4f(), 1e-5f), "0% = no shake");
        set(m, "Shake Strength", 30.0);
        // Clears the hurt state this test caused.
        heal();
    }

    @Test
    void damageNumbersPopOutOfAHitMob() {
        on(DamageNumbers.class);
        h.tick(1); // first sighting: baseline only
        h.line("attack");
        h.tick(1);
        // A number such as 3.5 (digits, a point and one digit) must be among the texts drawn in
        // the world.
        assertTrue(world.text.stream().anyMatch(t -> t.matches("\\d+\\.\\d")), "damage number in the world: " + world.text);
    }

    @Test
    void hitColorRepaintsTheHurtOverlay() {
        class_1043 tex = new class_1043(() -> "overlay", 16, 16, false);
        HitColor.overlay = tex; // what the overlay-texture mixin captures
        HitColor m = on(HitColor.class);
        h.tick(1);
        // Enabling paints and uploads the texture once. Three more ticks with the same colour add
        // no uploads, and disabling uploads vanilla red again, for a total of 2.
        assertEquals(1, tex.uploads);
        h.tick(3);
        assertEquals(1, tex.uploads, "painted once per colour");
        m.setEnabled(false);
        assertEquals(2, tex.uploads, "vanilla red restored");
    }

    @Test
    void hitEffectsSpawnParticlesAndABubble() {
        on(HitEffects.class);
        int before = mc.field_1687.particles;
        h.line("attack");
        // One attack spawns exactly 12 particles.
        assertEquals(12, mc.field_1687.particles - before);
        h.tick(1);
        // The ring needs at least 28 x 4 = 112 vertices in that buffer, i.e. 28 quads.
        assertTrue(world.method_73477(class_12249.method_76023()).vertices >= 28 * 4, "hit bubble ring");
    }

    @Test
    void hitMarkerFlashesAtTheCrosshair() {
        HitMarker m = on(HitMarker.class);
        h.tick(20);
        h.line("attack");
        assertEquals(4 * 5, fillsOf(m), "four arms of five pixels");
    }

    @Test
    void lowHealthWarningPulsesAndBeats() {
        LowHealthWarning m = on(LowHealthWarning.class);
        // 14 damage from 20 leaves 6 health, i.e. 3 hearts, low enough for the red edges.
        h.line("hurt 14");
        assertTrue(fillsOf(m) > 0, "red edges at 3 hearts");
        h.tick(1);
        // The next tick must play the heartbeat sound.
        assertEquals("insomnia:ui.heartbeat", mc.sounds.last.sound().id().toString());
        heal();
        assertEquals(0, fillsOf(m), "nothing above the threshold");
    }

    @Test
    void toggleSprintSetsTheGameToggles() {
        ToggleSprint m = on(ToggleSprint.class);
        set(m, "Toggle Sneak", true);
        h.tick(1);
        // Both the game's sprint and sneak toggle options are switched on while the module runs.
        assertTrue(mc.field_1690.method_42450().method_41753());
        assertTrue(mc.field_1690.method_42449().method_41753());
        // The chat command turns the module off, which must turn both options off. The module is
        // re-enabled afterwards.
        h.line("/ins toggle toggle_sprint");
        assertFalse(mc.field_1690.method_42450().method_41753());
        assertFalse(mc.field_1690.method_42449().method_41753());
        set(m, "Toggle Sneak", false);
        m.setEnabled(true);
    }

    @Test
    void totemPopCounterCountsEachPlayersPops() {
        on(TotemPopNotifier.class);
        class_1309 steve = entity(class_745.class);
        for (int i = 0; i < 2; i++) { // what the entity-event mixin does on status 35
            // Each round does what the mixin does on entity status 35. The chat line counts per
            // player, saying totem for 1 and totems for 2.
            Trackers.pop(steve);
            TotemPopNotifier.onPop(steve);
        }
        assertTrue(h.out.contains("[chat] [INSOMN1A] Steve popped 1 totem"), String.join("\n", h.out));
        assertTrue(h.out.contains("[chat] [INSOMN1A] Steve popped 2 totems"));
    }

    @Test
    void totemWarningFlashesWhenTheOffhandTotemGoes() {
        on(TotemWarning.class);
        class_746 p = mc.field_1724;
        // The current offhand item is saved so it can be put back at the end.
        class_1799 shield = p.method_6079();
        p.equip(class_1304.field_6171, new class_1799(class_1802.field_8288));
        h.tick(1);
        // Holding a totem shows no warning.
        assertFalse(drawn("NO TOTEM"));
        p.equip(class_1304.field_6171, class_1799.field_8037); // popped
        h.tick(1);
        // Emptying the offhand right after holding a totem counts as a pop: the warning text and
        // the error sound must follow.
        assertTrue(drawn("NO TOTEM"));
        assertEquals("insomnia:ui.error", mc.sounds.last.sound().id().toString());
        p.equip(class_1304.field_6171, shield);
    }
}
