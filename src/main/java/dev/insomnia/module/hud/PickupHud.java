/*
 * Detects item gains by comparing per-item inventory totals between ticks, and shows each gain as
 * a line that fades out. onTick builds the totals, and when an earlier snapshot exists and
 * field_1755 is null, it passes every positive difference to add. add merges a gain into a recent
 * line for the same item or appends a new one. render drops lines older than the duration setting
 * and draws the rest, 18px apart.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;

public class PickupHud extends HudModule {

    /**
     * One shown line: the item, its summed count, and the millisecond time of its last update.
     */
    private record Line(class_1799 stack, int count, long time) {}
    private final List<Line> lines = new ArrayList<>();
    private Map<class_1792, Integer> last; // null until a baseline is taken; an empty inventory is a baseline too
    private final NumberSetting duration = add(new NumberSetting("Duration", "Seconds each line stays.", 3, 1, 10, 0.5, "s"));

    public PickupHud() {
        super("Item Pickups", "Shows items you pick up (+16 Ender Pearl) and fades them out.", Icons.DOWNLOAD, false, 0.995f, 0.75f);
        this.isNew = true;
    }

    @Override
    public void onTick() {
        // No snapshot means the next tick only records a baseline and produces no lines.
        if (mc.field_1724 == null) { last = null; return; }
        Map<class_1792, Integer> now = new HashMap<>();
        class_1661 inv = mc.field_1724.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            // Counts are summed across slots, so moving items between slots nets to zero;
            // splitting 10 pearls into 5 and 5 shows nothing.
            if (!s.method_7960()) now.merge(s.method_7909(), s.method_7947(), Integer::sum);
        }
        // Gains made while field_1755 is set are not reported, and the snapshot below still takes
        // them in, so they are not reported later either.
        if (last != null && mc.field_1755 == null) {
            for (var e : now.entrySet()) {
                int diff = e.getValue() - last.getOrDefault(e.getKey(), 0);
                if (diff > 0) add(new class_1799(e.getKey()), diff);
            }
        }
        last = now;
    }

    private void add(class_1799 s, int n) {
        for (int i = 0; i < lines.size(); i++) {
            Line l = lines.get(i);
            // A gain within 1.5s of a line's last update for the same item adds into that line and
            // refreshes its time, so 4 followed by 12 shows +16.
            if (l.stack().method_7909() == s.method_7909() && System.currentTimeMillis() - l.time() < 1500) {
                lines.set(i, new Line(s, l.count() + n, System.currentTimeMillis()));
                return;
            }
        }
        lines.add(new Line(s, n, System.currentTimeMillis()));
        // At most 6 lines are kept; the oldest one is dropped first.
        if (lines.size() > 6) lines.remove(0);
    }

    @Override public boolean shouldRender() { return !lines.isEmpty(); }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        long now = System.currentTimeMillis();
        long life = (long) (duration.d() * 1000);
        lines.removeIf(l -> now - l.time() > life);
        List<Line> show = editor && lines.isEmpty()
                ? List.of(new Line(new class_1799(class_1802.field_8634), 16, now)) : lines;
        this.width = 100;
        this.height = Math.max(18, show.size() * 18);
        int y = 0;
        for (Line l : show) {
            float a = Math.min(1f, (life - (now - l.time())) / 500f);
            String s = "+" + l.count() + " " + l.stack().method_7964().getString();
            // Each panel fits its own text plus room for the item icon, and the box widens to the
            // widest row but never goes below 100.
            int w = HudStyle.width(s) + 26;
            this.width = Math.max(this.width, w);
            g.method_51448().pushMatrix();
            g.method_51448().translate(0, y);
            if (background.on()) HudStyle.panel(g, w, 16, bgColor.color(), a);
            g.method_51448().popMatrix();
            g.method_51427(l.stack(), 2, y);
            text(g, s, 21, y + 4, Theme.withAlpha(textColor.color(), a));
            y += 18;
        }
    }
}
