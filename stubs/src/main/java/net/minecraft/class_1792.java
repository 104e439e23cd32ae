// Stand-in for Minecraft's class_1792 (an item): id, name, stack size, durability, rarity.
package net.minecraft;

public class class_1792 {
    private final String id, name;
    private final int maxCount, maxDamage;
    private final class_1814 rarity;

    public class_1792(String id, int maxCount, int maxDamage, class_1814 rarity) {
        this.id = id;
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
        this.rarity = rarity;
        // The name is built from the id (totem_of_undying gives Totem Of Undying), not from a
        // translation key.
        StringBuilder n = new StringBuilder();
        for (String w : id.split("_")) n.append(n.isEmpty() ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        this.name = n.toString();
    }

    public String name() { return name; }
    public int maxCount() { return maxCount; }
    public int maxDamage() { return maxDamage; }
    public class_1814 rarity() { return rarity; }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
