// Stand-in for Minecraft's class_1309 (a living entity): health, hurt and death timers, equipment, effects.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private float health = 20f, maxHealth = 20f, absorption, hurtDir;
    public int field_6235, field_6254, field_6213; // hurt time, its length, death time (ticks)
    public boolean gliding, blocking, usingItem;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<Holder<MobEffect>, class_1293> effects = new LinkedHashMap<>();

    public class_1309(class_1937 level, String name, float width, float height) {
        super(level, name, width, height);
    }

    public float method_6032() { return health; }
    public float method_6063() { return maxHealth; }
    public float method_6067() { return absorption; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, maxHealth)); }
    public void setAbsorption(float absorption) { this.absorption = Math.max(0, absorption); }
    public boolean method_29504() { return health <= 0; }
    public float method_48157() { return hurtDir; }

    @Override
    public boolean method_5805() { return super.method_5805() && !method_29504(); }

    // Damage: absorption goes first, then health; starts the 10-tick hurt animation.
    public void hurt(float amount, float fromYaw) {
        if (method_29504()) return;
        // Only absorption is taken off before health, with no armour, enchantment, effect or
        // invulnerability-time reduction, unlike Minecraft, where damage passes through those
        // first.
        float fromAbsorption = Math.min(absorption, amount);
        absorption -= fromAbsorption;
        setHealth(health - (amount - fromAbsorption));
        field_6235 = field_6254 = 10;
        hurtDir = fromYaw;
    }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public void equip(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public Collection<class_1293> method_6026() { return effects.values(); }
    public void addEffect(class_1293 effect) { effects.put(effect.method_5579(), effect); }

    public boolean method_6128() { return gliding; }
    public boolean method_6039() { return blocking; }
    public boolean method_6115() { return usingItem; }
    public class_1306 method_6068() { return class_1306.field_6183; }

    public void method_6043() {
        // Sets a fixed 0.42 upward speed when on ground, whereas Minecraft also scales the jump by
        // the block's jump factor and adds jump boost.
        if (onGround) method_18800(method_18798().field_1352, 0.42, method_18798().field_1350);
    }

    @Override
    public void tick() {
        super.tick();
        if (field_6235 > 0) field_6235--;
        if (method_29504()) field_6213++;
        effects.values().removeIf(e -> !e.tick());
    }
}
