/*
 * Helpers for drawing translucent ring shapes into the world during a render pass. The `quads`,
 * `cam` and `mat` accessors pull a vertex consumer, a `class_243` from the world state, and the
 * current pose matrix out of one `WorldRenderContext`. Callers then pass the consumer and matrix
 * into `ring` or `billboardRing`. Each of those writes four vertices per segment, shading the
 * inner and outer edges with separate alphas.
 */
package dev.insomnia.core;

import java.util.function.IntUnaryOperator;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * World-space effect kit: camera access and the flat quad strips that rings are built from.
 */
public final class WorldFx {

    private WorldFx() {}

    /* ---------------- plumbing ---------------- */

    public static class_4588 quads(WorldRenderContext ctx) {
        return ctx.consumers().method_73477(class_12249.method_76023());
    }

    public static class_243 cam(WorldRenderContext ctx) {
        return ctx.worldState().field_63082.field_63078;
    }

    public static Matrix4f mat(WorldRenderContext ctx) {
        return ctx.matrices().method_23760().method_23761();
    }

    /** ARGB helper with an alpha multiplier */
    public static int argb(int c, float a) {
        // The clamped multiplier scales the color's own alpha rather than replacing it, and the
        // RGB bits pass through unchanged; for example c = 0x80FF0000 with a = 0.5 gives 128 * 0.5
        // = 64, so the result is 0x40FF0000.
        int al = (int) (Math.max(0f, Math.min(1f, a)) * ((c >>> 24) & 0xFF));
        return (al << 24) | (c & 0xFFFFFF);
    }

    /* ---------------- shapes ---------------- */

    /** ring of quads on a horizontal plane at y; colorAt(i) supplies per-segment color */
    public static void ring(class_4588 vc, Matrix4f m, float x, float y, float z,
                            float r0, float r1, IntUnaryOperator colorAt, float innerAlpha, float outerAlpha, int segs) {
        // Segment i spans angles 2πi/segs to 2π(i+1)/segs, so segs = 4 gives quarter-circle
        // pieces; segs of zero or less draws nothing.
        for (int i = 0; i < segs; i++) {
            double a0 = Math.PI * 2 * i / segs, a1 = Math.PI * 2 * (i + 1) / segs;
            // colorAt is also asked for i + 1, so on the last segment it receives segs itself; the
            // operator must handle 0..segs, and each quad blends between neighboring segment
            // colors.
            int c0 = colorAt.applyAsInt(i), c1 = colorAt.applyAsInt(i + 1);
            float c0x = (float) Math.cos(a0), c0z = (float) Math.sin(a0);
            float c1x = (float) Math.cos(a1), c1z = (float) Math.sin(a1);
            // Vertex order is inner start, inner end, outer end, outer start, walking the quad's
            // edge; r0 vertices take innerAlpha and r1 vertices take outerAlpha.
            vc.method_22918(m, x + c0x * r0, y, z + c0z * r0).method_39415(argb(c0, innerAlpha));
            vc.method_22918(m, x + c1x * r0, y, z + c1z * r0).method_39415(argb(c1, innerAlpha));
            vc.method_22918(m, x + c1x * r1, y, z + c1z * r1).method_39415(argb(c1, outerAlpha));
            vc.method_22918(m, x + c0x * r1, y, z + c0z * r1).method_39415(argb(c0, outerAlpha));
        }
    }

    /** ring facing the camera */
    public static void billboardRing(class_4588 vc, Matrix4f m, Quaternionf camRot,
                                     float x, float y, float z, float r0, float r1, int color,
                                     float alpha, int segs) {
        for (int i = 0; i < segs; i++) {
            double a0 = Math.PI * 2 * i / segs, a1 = Math.PI * 2 * (i + 1) / segs;
            // Corners are laid out on a flat circle and then turned by camRot, so the ring's plane
            // follows that rotation instead of staying horizontal.
            var corner0 = rot(camRot, (float) Math.cos(a0) * r0, (float) Math.sin(a0) * r0);
            var corner1 = rot(camRot, (float) Math.cos(a1) * r0, (float) Math.sin(a1) * r0);
            var corner2 = rot(camRot, (float) Math.cos(a1) * r1, (float) Math.sin(a1) * r1);
            var corner3 = rot(camRot, (float) Math.cos(a0) * r1, (float) Math.sin(a0) * r1);
            // The r0 edge gets a fifth of alpha and the r1 edge gets the full alpha, so the ring
            // fades toward its r0 radius.
            vc.method_22918(m, x + corner0.x, y + corner0.y, z + corner0.z).method_39415(argb(color, alpha * .2f));
            vc.method_22918(m, x + corner1.x, y + corner1.y, z + corner1.z).method_39415(argb(color, alpha * .2f));
            vc.method_22918(m, x + corner2.x, y + corner2.y, z + corner2.z).method_39415(argb(color, alpha));
            vc.method_22918(m, x + corner3.x, y + corner3.y, z + corner3.z).method_39415(argb(color, alpha));
        }
    }

    private static Vector3f rot(Quaternionf q, float x, float y) {
        // z is zero, so the point starts in the XY plane; transform rotates v in place, and the
        // same vector is returned.
        Vector3f v = new Vector3f(x, y, 0);
        q.transform(v);
        return v;
    }
}
