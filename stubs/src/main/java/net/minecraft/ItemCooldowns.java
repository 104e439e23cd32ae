// Stand-in for Minecraft's item cooldown tracker (the mod never names its class): per-item cooldowns in ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class ItemCooldowns {
    private final Map<class_1792, long[]> cooldowns = new HashMap<>(); // item -> {start tick, end tick}
    private long tick;

    public void set(class_1792 item, int ticks) {
        cooldowns.put(item, new long[]{tick, tick + ticks});
    }

    // The remaining fraction of the item's cooldown, 0..1.
    public float method_7905(class_1799 stack, float pt) {
        long[] c = cooldowns.get(stack.method_7909());
        if (c == null) return 0f;
        return Math.max(0f, Math.min(1f, (c[1] - (tick + pt)) / (float) (c[1] - c[0])));
    }

    public boolean method_7904(class_1799 stack) {
        return method_7905(stack, 0f) > 0f;
    }

    void tick() {
        tick++;
        cooldowns.values().removeIf(c -> c[1] <= tick);
    }
}
