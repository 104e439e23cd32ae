/*
 * Decides per entity whether a render hook should draw it. allow() takes the squared distance from
 * the camera and compares it with a per-type limit for class_1542, class_1303 and class_1531,
 * letting every other entity through. For class_1542 it also counts admissions per frame, keyed by
 * mc.method_47600(), in the frame and itemsThisFrame fields shared across calls. Once that count
 * passes Max Items, the frame's remaining class_1542 entities are rejected.
 */
package dev.insomnia.module.perf;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1531;
import net.minecraft.class_1542;

/**
 * Skips far dropped items, XP orbs and armor stands, and caps how many dropped items are drawn
 * per frame.
 */
public class EntityOptimizer extends dev.insomnia.core.Module {
    public static EntityOptimizer INSTANCE;

    private final NumberSetting itemDist;
    private final NumberSetting orbDist;
    private final NumberSetting standDist;
    private final NumberSetting maxItems;
    private final BoolSetting capItems;

    public EntityOptimizer() {
        super("Entity Optimizer", "Skips far dropped items, XP orbs and armor stands, and caps item floods after fights.",
                Category.PERFORMANCE, Icons.SPEED, true);
        INSTANCE = this;

        itemDist = add(new NumberSetting("Item Distance", "Don't draw dropped items farther than this.", 40, 8, 128, 4, "m"));
        orbDist = add(new NumberSetting("XP Orb Distance", "Don't draw XP orbs farther than this.", 24, 4, 96, 4, "m"));
        standDist = add(new NumberSetting("Armor Stand Distance", "Don't draw armor stands farther than this.", 48, 8, 128, 4, "m"));
        capItems = add(new BoolSetting("Cap Dropped Items", "Draw at most this many dropped items per frame.", true));
        maxItems = (NumberSetting) add(new NumberSetting("Max Items", "Item entities drawn per frame.", 250, 25, 1000, 25))
                .visibleWhen(capItems::on);
    }

    /**
     * Last frame counter value seen; when a new value appears, itemsThisFrame resets to zero so
     * counting restarts each frame.
     */
    private long frame;
    private int itemsThisFrame;

    /** Hook: render this entity? */
    public static boolean allow(class_1297 e, double camX, double camY, double camZ) {
        if (INSTANCE == null || !INSTANCE.enabled()) return true;
        EntityOptimizer o = INSTANCE;
        double dx = e.method_23317() - camX, dy = e.method_23318() - camY, dz = e.method_23321() - camZ;
        // Squared distance avoids a square root, so limits are squared to match: Item Distance 40
        // rejects anything with d2 above 1600.
        double d2 = dx * dx + dy * dy + dz * dz;

        if (e instanceof class_1542) {
            double max = o.itemDist.d();
            // Distance culling runs before the cap, so far items never use up the per-frame
            // budget.
            if (d2 > max * max) return false;
            if (o.capItems.on()) {
                long f = o.mc.method_47600();
                if (f != o.frame) {
                    o.frame = f;
                    o.itemsThisFrame = 0;
                }
                // Pre-increment means that with Max Items 250 the 250th item passes. From the
                // 251st on it returns false until the frame value changes.
                return ++o.itemsThisFrame <= o.maxItems.i();
            }
            return true;
        }
        if (e instanceof class_1303) {
            double max = o.orbDist.d();
            return d2 <= max * max;
        }
        if (e instanceof class_1531) {
            double max = o.standDist.d();
            return d2 <= max * max;
        }
        return true;
    }
}
