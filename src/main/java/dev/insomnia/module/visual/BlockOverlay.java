/*
 * Marks the block under the crosshair on every BEFORE_TRANSLUCENT pass through a callback
 * registered once in the constructor. The callback returns early unless the module is enabled,
 * mc.field_1687 is set and the hit result is a block hit, then turns the block position into
 * camera-relative coordinates. From there cube and face fill a slightly enlarged box with the fill
 * colour, and CELL is stroked with the outline colour at the same offset. Both colours are read
 * from their settings on each frame, so edits show at once.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.ui.Icons;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_3965;
import net.minecraft.class_4588;
import net.minecraft.class_9974;

import org.joml.Matrix4f;

/**
 * Outlines and tints the block under the crosshair, drawn in the BEFORE_TRANSLUCENT pass. The
 * whole block cell is marked, whatever the block's own shape.
 */
public class BlockOverlay extends dev.insomnia.core.Module {
    /** Grows the cell a little so the overlay doesn't z-fight with the block's faces. */
    private static final float GROW = 0.002f;
    private static final class_238 CELL =
            new class_238(new class_243(0, 0, 0), new class_243(1, 1, 1)).method_1014(GROW);

    private final ColorSetting outline = add(new ColorSetting("Outline Color", "Color of the block outline.", 0xFFE5383B));
    private final ColorSetting fill = add(new ColorSetting("Fill Color", "Color of the block tint.", 0x30E5383B));

    public BlockOverlay() {
        super("Block Overlay", "Colored outline and tint on the block you're looking at.", Category.VISUAL, Icons.AR, false);

        // The callback is never unregistered; toggling the module only changes what enabled()
        // returns, which is checked on every call.
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(ctx -> {
            if (!enabled() || mc.field_1687 == null) return;
            // Only a block hit counts; a miss is also a class_3965.
            if (!(mc.field_1765 instanceof class_3965 hit) || hit.method_17783() != class_239.class_240.field_1332) return;
            class_2338 pos = hit.method_17777();
            class_243 cam = WorldFx.cam(ctx);
            // Subtracting the camera position keeps the numbers small before the float casts; a
            // block at x 10 seen from camera x 8.5 gives 1.5.
            double x = pos.method_10263() - cam.field_1352;
            double y = pos.method_10264() - cam.field_1351;
            double z = pos.method_10260() - cam.field_1350;

            // Starting GROW before the corner and spanning 1 + 2 * GROW puts the fill 0.002 beyond
            // every face, from -0.002 to 1.002 in cell terms.
            cube(WorldFx.quads(ctx), WorldFx.mat(ctx), (float) x - GROW, (float) y - GROW, (float) z - GROW,
                    1 + 2 * GROW, fill.color());
            class_4588 lines = ctx.consumers().method_73477(class_12249.method_76015());
            class_9974.method_62296(ctx.matrices(), lines, class_259.method_1078(CELL), x, y, z, outline.color(), 2f);
        });
    }

    /** The six faces of a cube of side s from (x, y, z), each wound counter-clockwise from outside. */
    private static void cube(class_4588 vc, Matrix4f m, float x, float y, float z, float s, int c) {
        // X, Y and Z give the far corner, so each face below is four of the box's eight corners.
        float X = x + s, Y = y + s, Z = z + s;
        face(vc, m, c, x, y, z, X, y, z, X, y, Z, x, y, Z); // bottom
        face(vc, m, c, x, Y, z, x, Y, Z, X, Y, Z, X, Y, z); // top
        face(vc, m, c, x, y, z, x, Y, z, X, Y, z, X, y, z); // north
        face(vc, m, c, x, y, Z, X, y, Z, X, Y, Z, x, Y, Z); // south
        face(vc, m, c, x, y, z, x, y, Z, x, Y, Z, x, Y, z); // west
        face(vc, m, c, X, y, z, X, Y, z, X, Y, Z, X, y, Z); // east
    }

    private static void face(class_4588 vc, Matrix4f m, int c, float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3) {
        vc.method_22918(m, x0, y0, z0).method_39415(c);
        vc.method_22918(m, x1, y1, z1).method_39415(c);
        vc.method_22918(m, x2, y2, z2).method_39415(c);
        vc.method_22918(m, x3, y3, z3).method_39415(c);
    }
}
