/*
 * Detects jumps once per tick and draws an expanding, fading ring on the ground where each jump
 * started. onTick compares each tracked player's grounded flag with the value stored for them on
 * the previous tick. On a takeoff with enough upward speed, it appends a timestamped circle. The
 * render callback registered in the constructor shares that circles list. Each frame it drops
 * expired circles, then draws each remaining one as a filled ring plus a thin outer glow ring.
 * Radius and opacity are derived from the circle's age.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_4588;

public class JumpCircles extends dev.insomnia.core.Module {
    /**
     * World-space position of the player's feet at takeoff, and the takeoff time in epoch
     * milliseconds, which is compared with System.currentTimeMillis() when drawing.
     */
    private record Circle(double x, double y, double z, long start) {}

    private final List<Circle> circles = new ArrayList<>();
    /**
     * Previous tick's grounded flag per player UUID; nothing here removes entries, so it keeps one
     * per player ever seen.
     */
    private final Map<UUID, Boolean> wasGround = new HashMap<>();

    private final NumberSetting size = add(new NumberSetting("Size", "Max radius in blocks.", 1.4, 0.4, 4.0, 0.1, "m"));
    private final NumberSetting duration = add(new NumberSetting("Duration", "How long a circle lives.", 1.2, 0.3, 4.0, 0.1, "s"));
    private final ColorSetting color = add(new ColorSetting("Color", "Circle color.", 0xFFC8102E));
    private final BoolSetting rainbow = add(new BoolSetting("Rainbow", "Hue gradient around the ring.", true));
    private final BoolSetting others = add(new BoolSetting("Other Players", "Also show for other players.", false));

    public JumpCircles() {
        super("Jump Circles", "Glowing rings expand on the ground when you jump.", Category.VISUAL, Icons.ADJUST, false);
        isNew = true;
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(ctx -> {
            if (!enabled() || circles.isEmpty()) return;
            class_243 cam = WorldFx.cam(ctx);
            class_4588 vc = WorldFx.quads(ctx);
            long now = System.currentTimeMillis();
            long life = (long) (duration.d() * 1000);
            // Removing circles older than the lifetime first keeps t in the range 0..1 in the loop
            // below.
            circles.removeIf(c -> now - c.start() > life);
            for (Circle c : circles) {
                // Example with Duration 1.2 s and age 600 ms: t = 0.5, e = 1 - 0.5³ = 0.875, r =
                // 1.4 × 0.875 = 1.225 blocks, alpha a = 0.5.
                float t = (float) (now - c.start()) / life;        // 0 new → 1 dead
                float e = 1f - (1f - t) * (1f - t) * (1f - t);    // ease out cubic
                float r = size.f() * e;                            // expand, never shrink
                float a = 1f - t;
                // Base hue sweeps 0 to 360 degrees every 4 seconds; the colour function adds 10
                // degrees for each index i it receives.
                float base = (now % 4000L) / 4000f * 360f;
                // Coordinates are made camera-relative and lifted slightly so the ring sits just
                // above the ground. The inner radius is clamped at 0 so a young ring (r below
                // 0.18) is a filled disc. The alpha arguments are 0 then a here, and a then 0 for
                // the glow ring.
                WorldFx.ring(vc, WorldFx.mat(ctx), (float) (c.x() - cam.field_1352), (float) (c.y() - cam.field_1351) + 0.020f, (float) (c.z() - cam.field_1350),
                        Math.max(0f, r - 0.18f), r, i -> rainbow.on() ? Theme.hsv(base + i * 10f, 0.75f, 1f, 255) : color.color(),
                        0f, a, 36);
                // leading edge glow
                WorldFx.ring(vc, WorldFx.mat(ctx), (float) (c.x() - cam.field_1352), (float) (c.y() - cam.field_1351) + 0.021f, (float) (c.z() - cam.field_1350),
                        r, r + 0.05f, i -> rainbow.on() ? Theme.hsv(base + i * 10f, 0.6f, 1f, 255) : color.color(), a, 0f, 36);
            }
        });
    }

    @Override
    public void onTick() {
        // No world is loaded (for example in menus), so there are no players to scan.
        if (mc.field_1687 == null) return;
        for (class_1657 p : mc.field_1687.method_18456()) {
            // Other players are skipped unless Other Players is on; the local player is always
            // checked.
            if (p != mc.field_1724 && !others.on()) continue;
            boolean g = p.method_24828();
            // Map.put returns the old value, so this one call both reads last tick's state and
            // stores this tick's. prev is null the first tick a player is seen, so no circle can
            // fire then.
            Boolean prev = wasGround.put(p.method_5667(), g);
            // Took off with upward momentum = they jumped, not just walked off a ledge.
            if (prev != null && prev && !g && p.method_18798().field_1351 > 0.2) {
                // The circle is placed at the player's current position, which is on the first
                // tick they are airborne.
                circles.add(new Circle(p.method_23317(), p.method_23318(), p.method_23321(), System.currentTimeMillis()));
                // Circles are appended in time order, so removing index 0 discards the oldest once
                // more than 40 exist.
                if (circles.size() > 40) circles.remove(0);
            }
        }
    }
}
