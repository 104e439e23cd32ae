/*
 * Collects waypoint targets and draws each one both as a translucent vertical beam in the world
 * and as a labelled distance box at the top of the HUD. The targets are the last death position
 * (only in the dimension where it happened), a GPS coordinate parsed from a text setting, and
 * server-supplied waypoints filtered by world name. targets() rebuilds both the position array and
 * the parallel names list on every call, and both render callbacks call it. onTick records the
 * death position on the tick the player becomes dead.
 */
package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.core.Module;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.TextSetting;
import dev.insomnia.social.ServerLink;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_124;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/** Death points, coordinate GPS target, on-screen pointer and a world beam. */
public class Waypoints extends Module {

    private final BoolSetting death = add(new BoolSetting("Death Point", "Mark the place you last died.", true));
    private final BoolSetting deathChat = add(new BoolSetting("Death Coords In Chat", "Local chat message with your death coordinates.", true));
    private final TextSetting gps = add(new TextSetting("GPS Target", "Coordinates like \"120 -340\" (x z). Empty = off.", "", 40));
    private final BoolSetting beam = add(new BoolSetting("World Beam", "Tall beam at each waypoint.", true));
    private final BoolSetting pointer = add(new BoolSetting("Screen Pointer", "Arrow + distance at the top of your screen.", true));
    private final BoolSetting serverPoints = add(new BoolSetting("Server Waypoints", "Waypoints sent by servers running INSOMN1A Bridge.", true));
    private final ColorSetting color = add(new ColorSetting("Color", "Waypoint color.", 0xFFC8102E));

    public Waypoints() {
        super("Waypoints", "Remembers where you died and lets you set a GPS target (\"x z\"). "
                + "Shows a beam and an on-screen pointer.", Category.UTILITY, Icons.MY_LOCATION, true);

        // Runs every frame. Positions are taken relative to the camera, so the quads are built
        // around the viewer rather than in absolute world space.
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(ctx -> {
            if (!enabled() || !beam.on() || mc.field_1724 == null) return;
            var cam = WorldFx.cam(ctx);
            var vc = WorldFx.quads(ctx);
            for (class_243 p : targets()) {
                if (p == null) continue;
                double dx = p.field_1352 - cam.field_1352;
                double dz = p.field_1350 - cam.field_1350;
                double dist = Math.sqrt(dx * dx + dz * dz);
                // render the beam along the real direction but cap the distance so it stays in view
                double far = Math.min(dist, 180);
                // The horizontal direction is normalised and then scaled by far. The 0.001 floor
                // avoids a division by zero when the camera stands on the target's x/z. For a
                // target 600 blocks east (dx=600, dz=0), dist is 600, far is 180, so sx=180, sz=0
                // and w=3. At 30 blocks, far is 30 and w=max(0.3, 0.5)=0.5.
                float sx = (float) (dx / Math.max(0.001, dist) * far);
                float sz = (float) (dz / Math.max(0.001, dist) * far);
                float w = (float) Math.max(0.3, far / 60);
                // The beam base sits 2 blocks below the target's height relative to the camera and
                // rises 256 blocks.
                beamQuad(vc, WorldFx.mat(ctx), sx, (float) (p.field_1351 - cam.field_1351 - 2), sz, w, 256f, color.color());
            }
        });

        HudElementRegistry.addLast(class_2960.method_60655("insomnia", "waypoints"), (g, tc) -> renderPointers(g));
    }

    /**
     * Set only by onTick, so these stay null until the first death is seen.
     */
    private class_243 deathPos;
    private String deathDim;
    private boolean wasDead;

    /**
     * Index-aligned with the array returned by targets(). renderPointers reads the label for slot
     * i from here.
     */
    private final List<String> names = new ArrayList<>();

    private class_243[] targets() {
        class_243 g = parseGps();
        // Compares the full dimension identifier against the one stored at death. The result is
        // false with no world loaded, or when deathDim is still null.
        boolean sameDim = mc.field_1687 != null && mc.field_1687.method_27983().method_29177().toString().equals(deathDim);
        List<class_243> out = new ArrayList<>();
        names.clear();
        // Slots 0 (DEATH) and 1 (GPS) are always added, even as null, so label indices stay fixed.
        // Callers skip null entries.
        out.add(death.on() && sameDim ? deathPos : null);
        names.add("DEATH");
        out.add(g);
        names.add("GPS");
        if (serverPoints.on() && mc.field_1687 != null) {
            // Only the path part of the dimension identifier is used here, e.g. "overworld",
            // matching the literals below.
            String dim = mc.field_1687.method_27983().method_29177().method_12832();
            for (ServerLink.Waypoint w : ServerLink.waypoints) {
                String ww = w.world().toLowerCase();
                // A waypoint matches on an exact path match. In the overworld it also matches any
                // world name containing neither "nether" nor "end". The nether accepts any name
                // containing "nether", and the end accepts names ending in "the_end". For example,
                // "world" matches in the overworld and "world_nether" matches in the nether.
                boolean same = ww.equals(dim) || (dim.equals("overworld") && !ww.contains("nether") && !ww.contains("end"))
                        || (dim.equals("the_nether") && ww.contains("nether"))
                        || (dim.equals("the_end") && ww.endsWith("the_end"));
                if (!same) continue;
                out.add(w.pos());
                names.add(w.name().toUpperCase());
            }
        }
        return out.toArray(new class_243[0]);
    }

    private class_243 parseGps() {
        // Splits on runs of spaces or commas. An empty setting yields a single empty token, so it
        // falls through and returns null.
        String[] p = gps.get().trim().split("[ ,]+");
        try {
            // Two numbers are read as x z, and y is taken from the player's current height (64
            // without a player). Adding 0.5 centres on the block, so "120 -340" becomes (120.5,
            // playerY, -339.5).
            if (p.length == 2) return new class_243(Double.parseDouble(p[0]) + 0.5, mc.field_1724 == null ? 64 : mc.field_1724.method_23318(),
                    Double.parseDouble(p[1]) + 0.5);
            // Three numbers are read as x y z. Only x and z get the half-block offset.
            if (p.length == 3) return new class_243(Double.parseDouble(p[0]) + 0.5, Double.parseDouble(p[1]),
                    Double.parseDouble(p[2]) + 0.5);
        } catch (NumberFormatException ignored) {
        }
        // Any other token count, or a non-numeric token, yields null and leaves the GPS slot
        // empty.
        return null;
    }

    /**
     * Emits the four side faces of a square column of half-width w centred on x/z. Bottom vertices
     * use alpha 0.55 and top vertices 0, so the beam fades out upward.
     */
    private static void beamQuad(class_4588 vc, Matrix4f m,
                                 float x, float y, float z, float w, float h, int c) {
        float[][] corners = {{-w, -w}, {w, -w}, {w, w}, {-w, w}};
        for (int i = 0; i < 4; i++) {
            // The modulo wraps the last side back to the first corner, closing the column.
            float[] a = corners[i], b = corners[(i + 1) % 4];
            vc.method_22918(m, x + a[0], y, z + a[1]).method_39415(WorldFx.argb(c, 0.55f));
            vc.method_22918(m, x + b[0], y, z + b[1]).method_39415(WorldFx.argb(c, 0.55f));
            vc.method_22918(m, x + b[0], y + h, z + b[1]).method_39415(WorldFx.argb(c, 0f));
            vc.method_22918(m, x + a[0], y + h, z + a[1]).method_39415(WorldFx.argb(c, 0f));
        }
    }

    private void renderPointers(class_332 g) {
        // The trailing check on field_1842 also suppresses the HUD pointers.
        if (!enabled() || !pointer.on() || mc.field_1724 == null || mc.field_1690.field_1842) return;
        class_243[] t = targets();
        int y = 30;
        for (int i = 0; i < t.length; i++) {
            class_243 p = t[i];
            if (p == null) continue;
            double dx = p.field_1352 - mc.field_1724.method_23317();
            double dz = p.field_1350 - mc.field_1724.method_23321();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // With this formula, a target due +z gives 0° and a target due −x gives 90°. These are
            // compared against the player's yaw below.
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            // Normalises the yaw difference into [-180, 180). Java's % keeps the sign, so 540 is
            // added first. For target yaw 10 and player yaw 350: -340 + 540 = 200, 200 % 360 =
            // 200, minus 180 gives 20.
            float rel = ((yaw - mc.field_1724.method_36454()) % 360 + 540) % 360 - 180;
            // The box moves 1.5 px per degree off-centre, clamped to ±120 px. A 20° offset places
            // it 30 px right of centre.
            int cx = g.method_51421() / 2 + Math.round(Math.max(-120, Math.min(120, rel * 1.5f)));
            // This index is valid because targets() was just called and rebuilt names in the same
            // order.
            String s = names.get(i) + "  " + Math.round(dist) + "m";
            int w = HudStyle.width(s) + 12;
            g.method_51448().pushMatrix();
            // The panel and text are drawn at a local origin. The matching pop restores the matrix
            // so the next row is unaffected.
            g.method_51448().translate(cx - w / 2f, y);
            HudStyle.panel(g, w, 13, 0xB0101216, 1f);
            HudStyle.text(g, s, 6, 3, Theme.TEXT, false);
            g.method_51448().popMatrix();
            // A 2×4 px tick in the waypoint colour hangs under the box.
            g.method_25294(cx - 1, y + 13, cx + 1, y + 17, color.color());
            // Each visible target takes a 19 px row, so boxes stack downward from y=30.
            y += 19;
        }
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null) return;
        boolean dead = mc.field_1724.method_29504();
        // Fires only on the alive-to-dead transition, so later ticks while dead do not overwrite
        // the point or repeat messages.
        if (dead && !wasDead) {
            deathPos = mc.field_1724.method_73189();
            deathDim = mc.field_1687.method_27983().method_29177().toString();
            if (deathChat.on()) {
                mc.field_1705.method_1743().method_1812(class_2561.method_43470("[INSOMN1A] ").method_27692(class_124.field_1061)
                        .method_10852(class_2561.method_43470(String.format("You died at %d, %d, %d",
                                (int) deathPos.field_1352, (int) deathPos.field_1351, (int) deathPos.field_1350)).method_27692(class_124.field_1080)));
            }
            Notifications.push("Death point saved",
                    String.format("%d, %d, %d", (int) deathPos.field_1352, (int) deathPos.field_1351, (int) deathPos.field_1350), Icons.MY_LOCATION);
        }
        // Updated every tick, including ticks without a death, so the next death is detected
        // again.
        wasDead = dead;
    }
}
