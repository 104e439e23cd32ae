// Stand-in for Minecraft's class_638 (the client's level): adds and removes entities, keeps and advances the time.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
    public static final class_2561 field_61021 = class_2561.method_43470("Quitting");

    public final class_5271 data = new class_5271();

    public class_638(ResourceKey<class_1937> dimension) {
        super(dimension, true);
    }

    // A copy, so the caller may add or remove entities while going through it.
    public Iterable<class_1297> method_18112() {
        return List.copyOf(entities);
    }

    public void method_53875(class_1297 e) {
        method_2945(e.method_5628(), class_1297.class_5529.field_26999);
        entities.add(e);
    }

    public void method_2945(int id, class_1297.class_5529 reason) {
        class_1297 e = method_8469(id);
        if (e == null) return;
        entities.remove(e);
        e.remove(reason);
    }

    public long method_8532() {
        return data.method_217();
    }

    // One game tick: the clock moves on, every entity ticks, dead mobs go after their 20-tick death.
    public void tick() {
        data.time++;
        data.timeOfDay++;
        for (class_1297 e : List.copyOf(entities)) {
            e.tick();
            // Minecraft's client removes an entity only when the server says so; here the level
            // drops dead mobs itself.
            if (e instanceof class_1309 l && !(e instanceof class_1657) && l.field_6213 >= 20) method_2945(e.method_5628(), class_1297.class_5529.field_26999);
        }
    }

    // The level's clock in ticks.
    public static class class_5271 {
        public long time, timeOfDay = 1000;

        public long method_217() {
            return timeOfDay;
        }
    }
}
