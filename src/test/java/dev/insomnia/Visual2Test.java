/*
 * Exercises visual modules inside the world that WorldTestBase sets up. Most tests call a mixin's
 * injected method directly on an anonymous subclass of the mixin type. They pass in hand-made
 * CallbackInfo or CallbackInfoReturnable objects, or an Operation lambda that records what the
 * wrapped call would receive, then assert on the result; the rest count vertices, fills or drawn
 * strings. Module state lasts for the whole class, so tests enable modules through on and switch
 * them off or reset their settings at the end.
 */
package dev.insomnia;

import static org.junit.jupiter.api.Assertions.*;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.insomnia.core.Modules;
import dev.insomnia.mixin.*;
import dev.insomnia.module.pvp.HitEffects;
import dev.insomnia.module.visual.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.*;

import org.joml.Vector4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Visual jobs 87–97 (91 Snaplook and the keys of 96 Zoom: RealKeysTest). */
class Visual2Test extends WorldTestBase {
    @BeforeAll
    static void quietHits() {
        Modules.get(HitEffects.class).setEnabled(false); // its hit bubbles would join the counts
    }

    /**
     * Puts Zoom in Toggle mode, sets its toggled field, ticks once and asserts that Zoom.active
     * follows. Tests call it both to enter and to leave zoom.
     */
    static Zoom zoom(boolean in) throws Exception {
        Zoom z = on(Zoom.class);
        set(z, "Mode", "Toggle");
        poke(z, "toggled", in); // the zoom key's press (RealKeysTest presses it for real)
        h.tick(1);
        assertEquals(in, Zoom.active());
        return z;
    }

    @Test
    void menuAnimationsPopContainersOpen() throws Exception {
        on(MenuAnimations.class);
        class_332 g = new class_332(427, 240);
        // An empty anonymous subclass gives an instance on which the mixin's hook methods can be
        // called.
        Object mixin = new ContainerScreenAnimMixin() {};
        CallbackInfo ci = new CallbackInfo("render", false);
        hook(mixin, "insomnia$begin", g, 0, 0, 1f, ci);
        // insomnia$begin scales the pose and insomnia$end must undo it, so the two are always
        // called as a pair.
        assertTrue(g.method_51448().m00() < 0.9f, "opens from ~85% size");
        hook(mixin, "insomnia$end", g, 0, 0, 1f, ci);
        assertEquals(1f, g.method_51448().m00());
        Thread.sleep(250); // past the 0.18 s animation
        hook(mixin, "insomnia$begin", g, 0, 0, 1f, ci);
        assertEquals(1f, g.method_51448().m00());
    }

    @Test
    void menuAnimationsFadeContainersIn() throws Exception {
        set(on(MenuAnimations.class), "Style", "Fade");
        class_332 g = new class_332(427, 240);
        Object mixin = new ContainerScreenAnimMixin() {};
        CallbackInfo ci = new CallbackInfo("render", false);
        hook(mixin, "insomnia$begin", g, 0, 0, 1f, ci);
        hook(mixin, "insomnia$end", g, 0, 0, 1f, ci);
        // While the fade runs, insomnia$end adds one fill over the screen.
        assertEquals(1, g.fills, "a cover over the screen while it fades in");
        Thread.sleep(250); // past the 0.18 s animation
        hook(mixin, "insomnia$begin", g, 0, 0, 1f, ci);
        hook(mixin, "insomnia$end", g, 0, 0, 1f, ci);
        assertEquals(1, g.fills, "none once faded in");
        set(Modules.get(MenuAnimations.class), "Style", "Scale");
    }

    @Test
    void nametagTweaksAddHealthAndPing() throws Exception {
        NametagTweaks m = on(NametagTweaks.class);
        set(m, "Ping", true);
        class_1297 steve = null;
        // The last class_745 found among the world's entities is the one given a badge.
        for (class_1297 e : mc.field_1687.method_18112()) if (e instanceof class_745) steve = e;
        var cir = new CallbackInfoReturnable<class_2561>("name", true, class_2561.method_43470("Steve"));
        hook(new NameTagMixin() {}, "insomnia$badge", steve, cir);
        // The badge appends health with a heart and the ping in ms to the returned name.
        assertEquals("Steve 20.0❤ 35ms", cir.getReturnValue().getString());
        m.setEnabled(false);
    }

    @Test
    void overlayTweaksDropPumpkinAndVignette() throws Exception {
        on(OverlayTweaks.class);
        Object mixin = new OverlayMixins() {};
        List<String> drawn = new ArrayList<>();
        // The draw op records the path of the id passed as its third argument, so only overlays
        // that reach the draw are listed.
        Operation<Void> draw = a -> { drawn.add(((class_2960) a[2]).method_12832()); return null; };
        for (String t : new String[] {"misc/pumpkinblur", "misc/powder_snow_outline"})
            hook(mixin, "insomnia$overlay", null, null, class_2960.method_60655("minecraft", t), 1f, draw);
        // The pumpkin blur is dropped and the powder snow outline is still drawn.
        assertEquals(List.of("misc/powder_snow_outline"), drawn);
        CallbackInfo ci = new CallbackInfo("vignette", true);
        hook(mixin, "insomnia$vignette", null, null, ci);
        // The vignette callback must come back cancelled.
        assertTrue(ci.isCancelled());
    }

    @Test
    void projectileTrailsFollowFlyingProjectiles() {
        ProjectileTrails m = on(ProjectileTrails.class);
        class_1676 pearl = new class_1676(mc.field_1687, "Ender Pearl", mc.field_1724);
        pearl.method_5814(0.5, 80, 3);
        pearl.method_18800(0, 0, 1.5);
        mc.field_1687.method_53875(pearl);
        // After 4 ticks the pearl has 5 positions, joined by 4 quads of 4 vertices, 16 in all.
        h.tick(4);
        assertEquals(4 * 4, vertsOf(m, QUADS), "a quad between each of 5 positions");
        // Removing the pearl keeps it out of later tests' counts.
        pearl.remove(class_1297.class_5529.field_26999);
        m.setEnabled(false);
    }

    @Test
    void targetMarkerRingsTheLastTarget() {
        TargetMarker m = on(TargetMarker.class);
        h.line("attack");
        // 40 segments of 4 vertices, once for the ring and once for the band, make 320.
        assertEquals(40 * 4 * 2, vertsOf(m, QUADS), "ring and trailing band");
        m.setEnabled(false);
    }

    /** Distinct colours (alpha aside) of the last frame's world quads. */
    static long hues() {
        // Masking with 0xFFFFFF drops alpha, so one colour drawn at several alphas counts once.
        return world.method_73477(QUADS).colors.stream().map(c -> c & 0xFFFFFF).distinct().count();
    }

    @Test
    void trailsRibbonFollowsYou() {
        Trails m = on(Trails.class);
        set(m, "Show In First Person", true);
        for (int x = 1; x <= 4; x++) {
            // One move per tick leaves four trail points, at x 1 to 4.
            h.line("tp " + x + " 64 0.5");
            h.tick(1);
        }
        h.tick(1);
        long hues = hues();
        assertEquals(3 * 4, vertsOf(m, QUADS), "a ribbon quad between each of 4 points");
        // The count taken before vertsOf must exceed the one taken after it by 4, read as one
        // distinct hue per point in Rainbow mode.
        assertEquals(4, hues - hues(), "Rainbow: a hue a point");
        // Moving back to the start leaves the player where other tests expect it.
        h.line("tp 0.5 64 0.5");
        m.setEnabled(false);
    }

    @Test
    void vanillaHudTweaksScaleAndHideTheItemName() {
        VanillaHudTweaks m = on(VanillaHudTweaks.class);
        String name = mc.field_1724.method_6047().method_7964().getString();
        h.tick(1);
        float y = h.frame().strings.stream().filter(d -> d.text().equals(name)).findFirst().orElseThrow().y();
        set(m, "Item Name Scale", 0.5);
        h.tick(1);
        // The pivot is 88% of the 240-high screen, 211.2. At scale 0.5, a name drawn at y 200
        // would move to 211.2 + (200 - 211.2) * 0.5 = 205.6.
        float py = 240 * 0.88f;
        assertEquals(py + (y - py) * 0.5f, h.frame().strings.stream().filter(d -> d.text().equals(name)).findFirst().orElseThrow().y(), 0.01);
        set(m, "Hide Item Name", true);
        h.tick(1);
        assertTrue(h.frame().strings.stream().noneMatch(d -> d.text().equals(name)));
        set(m, "Hide Item Name", false);
        set(m, "Item Name Scale", 1.0);
    }

    @Test
    void worldTweaksSetGammaTimeAndFog() throws Exception {
        WorldTweaks m = on(WorldTweaks.class);
        set(m, "Brightness", 500.0);
        set(m, "Custom Time", true);
        set(m, "Custom Fog Distance", true);
        // The read op calls method_41753 on the option it is given, so the hook's result shows
        // whether the value was replaced.
        Operation<Object> read = a -> ((class_7172<?>) a[0]).method_41753();
        // Brightness 500 comes out as a gamma of 5.0.
        assertEquals(5.0, hook(new WorldTweaksMixins() {}, "insomnia$gamma", mc.field_1690.method_42473(), read));
        var time = new CallbackInfoReturnable<Long>("time", true, 6000L);
        hook(new ClientLevelDataMixin() {}, "insomnia$time", time);
        // With Custom Time on, the 6000 returned by the level data becomes 18000.
        assertEquals(18000L, time.getReturnValue());
        float[] end = {0};
        // a[5] of the wrapped fog call is the end distance: 96 goes in and 192 must come out.
        Operation<Void> fog = a -> { end[0] = (float) a[5]; return null; };
        hook(new FogRendererMixin() {}, "insomnia$fog", null, null, 0, new Vector4f(), 0f, 96f, 0f, 0f, 0f, 0f, fog);
        assertEquals(192f, end[0], "2x fog distance");
        m.setEnabled(false);
    }

    @Test
    void zoomNarrowsFovAndScalesScrollAndSensitivity() throws Exception {
        Zoom z = zoom(true);
        float fov = 1;
        // The zoom eases in, so fovMultiplier is polled every 10 ms for up to 3 s until it reaches
        // 0.25.
        for (long end = System.currentTimeMillis() + 3000; fov > 0.2501f && System.currentTimeMillis() < end; Thread.sleep(10))
            fov = Zoom.fovMultiplier();
        assertEquals(0.25f, fov, 1e-3, "4x zoom");
        // Sensitivity scales as 0.5 over the square root of the zoom factor, here 0.5 / sqrt(4) =
        // 0.25.
        assertEquals(0.5 / 2, Zoom.sensitivityScale(), 1e-6);
        // A scroll while zoomed is consumed and multiplies the factor by 1.15, to 4.6, so
        // sensitivity falls to 0.5 / sqrt(4.6), about 0.233.
        assertTrue(Zoom.onScroll(1));
        assertEquals(0.5 / Math.sqrt(4 * 1.15), Zoom.sensitivityScale(), 1e-5);
        set(z, "Zoom Vignette", true);
        h.tick(1);
        int with = h.frame().fills;
        set(z, "Zoom Vignette", false);
        h.tick(1);
        // The vignette adds fills, so the frame drawn with it has more.
        assertTrue(with > h.frame().fills, "scope vignette");
        zoom(false);
        assertEquals(1.0, Zoom.sensitivityScale());
        // Outside zoom, the sensitivity scale is back to 1.0 and onScroll returns false.
        assertFalse(Zoom.onScroll(1), "scroll goes back to the hotbar");
    }

    // Issue 9 item 4: Hide Hand skips the hand; Cinematic Camera turns smooth camera on and restores it.
    @Test
    void zoomHidesTheHandAndRestoresTheSmoothCamera() throws Exception {
        // field_1914 starts false so the test can see it forced true while zoomed and put back
        // afterwards.
        mc.field_1690.field_1914 = false;
        set(on(Zoom.class), "Cinematic Camera", true);
        Zoom z = zoom(true);
        assertTrue(Zoom.hidesHand());
        boolean[] hand = {false};
        // The hook must skip the wrapped call, so the flag stays false.
        hook(new HandMixins() {}, "insomnia$viewModel", mc.field_1724, 1f, 0f, class_1268.field_5808, 0f, class_1799.field_8037, 0f,
                new class_4587(), null, 0, (Operation<Void>) a -> { hand[0] = true; return null; });
        assertFalse(hand[0], "hand not drawn");
        assertTrue(mc.field_1690.field_1914);
        zoom(false);
        assertFalse(mc.field_1690.field_1914, "restored when zoom ends");
        zoom(true);
        assertTrue(mc.field_1690.field_1914);
        z.setEnabled(false);
        assertFalse(mc.field_1690.field_1914, "restored when disabled");
        set(z, "Cinematic Camera", false);
        // Turning Cinematic Camera off and leaving zoom reset the state for other tests.
        zoom(false);
    }

    @Test
    void blockOverlayMarksTheTargetedBlock() {
        BlockOverlay m = on(BlockOverlay.class);
        // A block hit at 0, 63, 0 stored in field_1765 gives the overlay a target. 6 faces of 4
        // vertices make 24 quad vertices, and 12 edges of 2 make 24 line vertices.
        mc.field_1765 = new class_3965(new class_243(0.5, 64, 0.5), new class_2338(0, 63, 0));
        assertEquals(6 * 4, vertsOf(m, QUADS), "tinted faces");
        assertEquals(12 * 2, vertsOf(m, LINES), "outline edges");
        // Clearing the target keeps other tests from drawing the overlay.
        mc.field_1765 = null;
        m.setEnabled(false);
    }
}
