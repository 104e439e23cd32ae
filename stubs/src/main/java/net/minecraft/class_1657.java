// Stand-in for Minecraft's class_1657 (a player): profile, inventory, food, abilities, cooldowns, attack charge.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private static final float ATTACK_TICKS = 12.5f; // a full swing at sword speed (1.6 per second)

    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1702 food = new class_1702();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public boolean creative, spectator;
    private int ticksSinceAttack = 100;

    public class_1657(class_1937 level, GameProfile profile) {
        super(level, profile.name(), 0.6f, 1.8f);
        this.profile = profile;
        this.uuid = profile.id();
        this.eyeHeight = 1.62f;
    }

    public GameProfile method_7334() { return profile; }
    public class_1661 method_31548() { return inventory; }
    public class_1702 method_7344() { return food; }
    public Abilities method_31549() { return abilities; }
    public ItemCooldowns method_7357() { return cooldowns; }
    public boolean method_68878() { return creative; }
    public boolean method_7325() { return spectator; }

    // How far the attack has recharged, 0..1.
    public float method_7261(float pt) {
        // The recharge length is fixed here, while Minecraft derives it from the attack speed of
        // the held item.
        return class_3532.method_15363((ticksSinceAttack + pt) / ATTACK_TICKS, 0f, 1f);
    }

    public void resetAttackCharge() { ticksSinceAttack = 0; }

    // Players keep their equipment in the inventory.
    @Override
    public class_1799 method_6118(class_1304 slot) { return inventory.method_5438(inventory.slotOf(slot)); }

    @Override
    public void equip(class_1304 slot, class_1799 stack) { inventory.set(inventory.slotOf(slot), stack); }

    @Override
    public void tick() {
        super.tick();
        ticksSinceAttack++;
        cooldowns.tick();
    }

    // Player abilities: whether the player is flying.
    public static final class Abilities {
        public boolean field_7479;
    }
}
