/*
 * Records where moving projectiles have recently been and draws each path as a fading, tapering
 * ribbon every frame. onTick adds one position per tick to each projectile's deque and drops the
 * trail of any projectile not seen moving that tick. The render callback reads the same map and
 * looks each id up again to pick the own or others color.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_4588;

public class ProjectileTrails extends dev.insomnia.core.Module {

    /**
     * Keyed by entity id. Each deque holds positions oldest first, with at most Length entries
     * after a tick.
     */
    private final Map<Integer, Deque<class_243>> trails = new HashMap<>();
    private final ColorSetting own = add(new ColorSetting("Your Projectiles", "Trail color for your own throws.", 0xFFC8102E));
    private final ColorSetting others = add(new ColorSetting("Others' Projectiles", "Trail color for everyone else's.",  0xFF9AA0AA));
    private final BoolSetting onlyMine = add(new BoolSetting("Only Mine", "Only trail your own projectiles.", false));
    private final NumberSetting length = add(new NumberSetting("Length", "Trail length in ticks.", 20, 5, 60, 1, "t"));
    private final NumberSetting width = add(new NumberSetting("Width", "Trail width.", 0.08, 0.02, 0.3, 0.01, "m"));

    public ProjectileTrails() {
        super("Projectile Trails", "Glowing trails behind pearls, arrows, tridents and other projectiles.",
                Category.VISUAL, Icons.TRENDING, false);
        isNew = true;

        WorldRenderEvents.BEFORE_TRANSLUCENT.register((ctx) -> {
            if (!enabled() || trails.isEmpty() || mc.field_1687 == null) return;
            class_243 cam = WorldFx.cam(ctx);
            class_4588 vc = WorldFx.quads(ctx);
            var m = WorldFx.mat(ctx);

            float w = width.f();
            for (var e : trails.entrySet()) {
                // The id may no longer resolve to an entity; then the instanceof test fails and
                // the trail takes the others color.
                class_1297 ent = mc.field_1687.method_8469(e.getKey());
                boolean mine = ent instanceof class_1676 p && p.method_24921() == mc.field_1724;
                int c = mine ? own.color() : others.color();

                List<class_243> pts = new ArrayList<>(e.getValue());
                for (int i = 1; i < pts.size(); i++) {
                    class_243 a = pts.get(i - 1).method_1020(cam);
                    class_243 b = pts.get(i).method_1020(cam);
                    // t runs from 0 at the oldest point up to (size-1)/size at the newest and
                    // scales both half-width and alpha. With 20 points the newest end has t =
                    // 0.95, so at Width 0.08 its half-width is 0.076 and its alpha 0.76, while the
                    // oldest end has zero width and is invisible.
                    float t0 = (float) (i - 1) / pts.size();
                    float t1 = (float) i / pts.size();
                    vc.method_22918(m, (float) a.field_1352, (float) a.field_1351 - w * t0, (float) a.field_1350).method_39415(WorldFx.argb(c, 0.8f * t0));
                    vc.method_22918(m, (float) b.field_1352, (float) b.field_1351 - w * t1, (float) b.field_1350).method_39415(WorldFx.argb(c, 0.8f * t1));
                    vc.method_22918(m, (float) b.field_1352, (float) b.field_1351 + w * t1, (float) b.field_1350).method_39415(WorldFx.argb(c, 0.8f * t1));
                    vc.method_22918(m, (float) a.field_1352, (float) a.field_1351 + w * t0, (float) a.field_1350).method_39415(WorldFx.argb(c, 0.8f * t0));
                }
            }
        });
    }

    @Override
    public void onTick() {
        if (mc.field_1687 == null) { trails.clear(); return; }
        Set<Integer> alive = new HashSet<>();
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!(e instanceof class_1676 p)) continue;
            if (onlyMine.on() && p.method_24921() != mc.field_1724) continue;
            // Projectiles on the ground or slower than 0.1 blocks per tick (squared speed under
            // 0.01) are left out of alive, so their trail is dropped at the end of this tick.
            if (e.method_24828() || e.method_18798().method_1027() < 0.01) continue;
            alive.add(e.method_5628());
            Deque<class_243> d = trails.computeIfAbsent(e.method_5628(), k -> new ArrayDeque<>());
            d.addLast(e.method_73189());
            while (d.size() > length.i()) d.pollFirst();
        }
        // Drops trails of projectiles that are gone, have stopped, or are excluded by Only Mine.
        trails.keySet().retainAll(alive);
    }
}
