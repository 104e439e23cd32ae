package dev.insomnia.core;

import dev.insomnia.module.util.AutoGG;
import dev.insomnia.module.visual.KillEffects;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;

/** Live combat state the HUD reads: click cadence, tps, target, reach, combos, session tallies. */
public final class Trackers {

    /** rolling click timestamps (ms) */
    private static final Deque<Long> LEFT = new ArrayDeque<>(), RIGHT = new ArrayDeque<>();

    /** server-time packet timestamps, for a TPS estimate */
    private static final Deque<Long> TIME_PACKETS = new ArrayDeque<>();

    /** player → pops counted this session */
    public static final Map<UUID, Integer> POPS = new HashMap<>();

    /** player → when their shield went down (ms) */
    public static final Map<UUID, Long> SHIELD_DISABLED = new HashMap<>();

    /** last attacked target + hit details */
    public static class_1309 target;
    public static long targetTime;
    public static double lastReach;
    public static long lastReachTime;

    /** combo (hits landed without taking a hit) */
    public static int combo, sessionKills, sessionDeaths;
    public static long comboTime;

    public static final long SESSION_START = System.currentTimeMillis();

    private static int lastHurtTime;
    private static boolean wasDead;

    private Trackers() {}

    /* ---------------- clicks ---------------- */

    /** button 0 = left, 1 = right */
    public static void click(int button) {
        long now = System.currentTimeMillis();
        if (button == 0) LEFT.add(now);
        else if (button == 1) RIGHT.add(now);
    }

    public static int cps(int button) {
        // Any button other than 0 reads the right-click queue.
        Deque<Long> q = button == 0 ? LEFT : RIGHT;
        long cut = System.currentTimeMillis() - 1000;
        while (!q.isEmpty() && q.peekFirst() < cut) q.pollFirst();
        return q.size();
    }

    /* ---------------- tps ---------------- */

    /** call when a server time packet arrives */
    public static void timePacket() {
        TIME_PACKETS.add(System.currentTimeMillis());
        while (TIME_PACKETS.size() > 8) TIME_PACKETS.pollFirst();
    }

    public static double tps() {
        // Fewer than three stamps give too short a span to trust, so the estimate falls back to a
        // full 20.
        if (TIME_PACKETS.size() < 3) return 20.0;
        long span = TIME_PACKETS.peekLast() - TIME_PACKETS.peekFirst();
        double perPacket = span / (double) (TIME_PACKETS.size() - 1);
        // Identical stamps give a span of 0; this guard stops the division from producing
        // infinity.
        if (perPacket <= 0) return 20.0;
        // This assumes one time packet per 20 ticks. With 8 stamps spanning 7000 ms, perPacket is
        // 1000 ms and the result is 20. Spanning 14000 ms, perPacket is 2000 ms and the result is
        // 10. The result never exceeds 20.
        return Math.min(20.0, 20000.0 / perPacket);
    }

    /* ---------------- attack ---------------- */

    /** call when the client attacks an entity */
    public static void attack(class_1297 e) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        if (e instanceof class_1309 le) {
            target = le;
            targetTime = System.currentTimeMillis();
        }

        lastReach = mc.field_1724.method_33571().method_1022(e.method_5829().method_1005())
                - e.method_17681() / 2.0;
        // closest() clamps each coordinate into the box's range on that axis, so the result is the
        // point of the box nearest the first argument. A point already inside the box comes back
        // unchanged and gives a reach of 0.
        lastReach = Math.max(0, mc.field_1724.method_33571().method_1022(closest(mc.field_1724.method_33571(), e)));
        lastReachTime = System.currentTimeMillis();

        combo++;
        comboTime = System.currentTimeMillis();
    }

    private static class_243 closest(class_243 point, class_1297 e) {
        class_238 box = e.method_5829();
        return new class_243(
                Math.max(box.field_1323, Math.min(point.field_1352, box.field_1320)),
                Math.max(box.field_1322, Math.min(point.field_1351, box.field_1325)),
                Math.max(box.field_1321, Math.min(point.field_1350, box.field_1324)));
    }

    /* ---------------- totem pops ---------------- */

    /** call when an entity pops a totem */
    public static void pop(class_1297 e) {
        // Non-players are ignored. A player's first pop inserts a count of 1.
        if (e instanceof class_1657 p)
            POPS.merge(p.method_5667(), 1, Integer::sum);
    }

    /* ---------------- per-tick upkeep ---------------- */

    /** call once per client tick */
    public static void tick(class_310 mc) {
        if (mc.field_1724 == null) return;

        // combo resets the moment the player takes a hit
        int ht = mc.field_1724.field_6235;
        // The combo resets only when this value rises, so a value counting back down never clears
        // it.
        if (ht > lastHurtTime) combo = 0;
        lastHurtTime = ht;
        // Going 2500 ms without an attack also ends the combo.
        if (System.currentTimeMillis() - comboTime > 2500) combo = 0;

        // session deaths
        boolean dead = mc.field_1724.method_29504();
        // This is edge-triggered: a death counts once, not on every tick spent dead.
        if (dead && !wasDead) sessionDeaths++;
        wasDead = dead;

        // session kills — target died recently
        if (target != null && target.method_29504() && System.currentTimeMillis() - targetTime < 3000) {
            // Only players count as kills and trigger AutoGG. KillEffects fires for any living
            // target.
            if (target instanceof class_1657) {
                sessionKills++;
                AutoGG.onKill();
            }
            // drop only the victim's pop counter, not the whole map
            if (target instanceof class_1657 p) POPS.remove(p.method_5667());
            KillEffects.onKill(target);
            // Clearing the target makes the same death count only once.
            target = null;
        }
    }
}
