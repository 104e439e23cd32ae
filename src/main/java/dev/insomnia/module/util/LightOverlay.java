package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.core.Module;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

// Highlights blocks around you dark enough for hostile mobs to spawn on: air cells
// above a solid floor with no block light. Marks are drawn as a cross on the floor
// and rescanned every 10 ticks.
public class LightOverlay extends Module {
    private final NumberSetting radius;
    /**
     * spots and always are built as new lists during a scan and only assigned once the scan has
     * finished.
     */
    private List<class_2338> spots = new ArrayList<>();
    // Parallel to spots: true = no sky light either (spawns any time), false =
    // night-only spot (open to the sky).
    private List<Boolean> always = new ArrayList<>();
    private final BoolSetting nightOnly;
    private int ticks;

    public LightOverlay() {
        super("Light Overlay", "Red marks on blocks dark enough for mobs to spawn on. Great for lighting up bases.",
                Category.UTILITY, Icons.BULB, false);
        isNew = true;
        radius = add(new NumberSetting("Radius", "How far around you to check.", 16, 6, 32, 1, "m"));
        nightOnly = add(new BoolSetting("Show Night Spawns",
                "Yellow marks where mobs only spawn at night (open sky).", true));

        WorldRenderEvents.BEFORE_TRANSLUCENT.register(ctx -> {
            if (!enabled() || spots.isEmpty()) return;
            class_243 cam = WorldFx.cam(ctx);
            class_4588 vc = WorldFx.quads(ctx);
            Matrix4f m = WorldFx.mat(ctx);
            // Diagonal X on each marked block, lifted just above the top face.
            // Red = always dark, yellow = night-only spot under open sky.
            for (int i = 0; i < spots.size(); i++) {
                class_2338 p = spots.get(i);
                float x = (float) (p.method_10263() - cam.field_1352);
                // p is the air cell, so its y equals the floor's top face. The 0.005 lift keeps
                // the marks from z-fighting with that face.
                float y = (float) (p.method_10264() - cam.field_1351) + 0.005f;
                float z = (float) (p.method_10260() - cam.field_1350);
                // ARGB colors: red at alpha 0x90, yellow at 0x80.
                int c = always.get(i) ? 0x90FF2020 : 0x80FFD020;
                quad(vc, m, x + 0.1f, y, z + 0.1f, x + 0.9f, z + 0.9f, c);
                quad(vc, m, x + 0.9f, y, z + 0.1f, x + 0.1f, z + 0.9f, c);
            }
        });
    }

    // A 0.04-wide flat ribbon between two points at the given height.
    private static void quad(class_4588 vc, Matrix4f m, float x0, float y, float z0, float x1, float z1, int c) {
        // Both calls pass diagonals with dx and dz of ±0.8, so len ≈ 1.131 and never zero. The
        // ribbon extends 0.04 to each side of the line, about 0.028 per axis.
        float dx = x1 - x0, dz = z1 - z0;
        float len = (float) Math.sqrt(dx * dx + dz * dz);
        float w = 0.04f;
        float nx = -dz / len * w, nz = dx / len * w;
        vc.method_22918(m, x0 + nx, y, z0 + nz).method_39415(c);
        vc.method_22918(m, x1 + nx, y, z1 + nz).method_39415(c);
        vc.method_22918(m, x1 - nx, y, z1 - nz).method_39415(c);
        vc.method_22918(m, x0 - nx, y, z0 - nz).method_39415(c);
    }

    @Override
    public void onTick() {
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        if (++ticks < 10) return;
        ticks = 0;

        List<class_2338> out = new ArrayList<>();
        List<Boolean> alw = new ArrayList<>();
        class_2338 c = mc.field_1724.method_24515();
        int r = radius.i();
        // Covers a (2r+1)² square over 9 layers around the player's feet block. Radius 16 means
        // 33×33×9 = 9801 cells per scan.
        scan:
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                for (int dy = -4; dy <= 4; dy++) {
                    class_2338 p = c.method_10069(dx, dy, dz);
                    if (!mc.field_1687.method_8320(p).method_26215()) continue; // need an air cell
                    class_2338 below = p.method_10074();
                    class_2680 bs = mc.field_1687.method_8320(below);
                    if (!bs.method_26206(mc.field_1687, below, class_2350.field_11036)) continue; // solid floor
                    // Any block light at all excludes the cell.
                    if (mc.field_1687.method_8314(class_1944.field_9282, p) > 0) continue; // lit by torch/lava
                    int skyL = mc.field_1687.method_8314(class_1944.field_9284, p); // sky light
                    // dark is stored per spot and picks red (true) or yellow (false). Sky-lit
                    // cells are kept only when nightOnly is on.
                    boolean dark = skyL == 0;
                    // with sky light the spot is only dark enough at night
                    if (dark || nightOnly.on()) {
                        out.add(p);
                        alw.add(dark);
                        if (out.size() > 4000) break scan;
                    }
                }
        spots = out;
        always = alw;
    }
}
