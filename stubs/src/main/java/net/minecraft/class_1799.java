// Stand-in for Minecraft's class_1799 (an item stack): item, count, damage and components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);

    private final class_1792 item;
    private int count, damage;
    private final Map<class_9334<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() { return item; }
    public int method_7947() { return count; }
    public void setCount(int count) { this.count = count; }
    public boolean method_7960() { return item == class_1802.AIR || count <= 0; }
    public boolean method_31574(class_1792 other) { return item == other; }

    public int method_7936() { return item.maxDamage(); }
    public int method_7919() { return damage; }
    public void method_7974(int damage) { this.damage = Math.max(0, Math.min(damage, method_7936())); }
    public boolean method_7963() { return method_7936() > 0; }
    /**
     * Any damageable item is unstackable here; Minecraft refuses only a damaged one.
     */
    public boolean method_7946() { return item.maxCount() > 1 && !method_7963(); }

    public class_1814 method_7932() { return item.rarity(); }
    public boolean method_7942() { return Boolean.TRUE.equals(components.get(class_9334.field_49641)); }

    public class_2561 method_7964() {
        class_2561 custom = (class_2561) components.get(class_9334.field_49622);
        return custom != null ? custom : class_2561.method_43470(item.name());
    }

    public boolean method_57826(class_9334<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9334<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
