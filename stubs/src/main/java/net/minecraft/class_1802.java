// Stand-in for Minecraft's class_1802 (the items): those the mod names, plus air for the empty stack.
package net.minecraft;

/**
 * Holds only the items named here, whereas Minecraft's class registers every item in the game, so
 * no other item can be reached through this stub.
 */
public final class class_1802 {
    private class_1802() {
    }

    public static final class_1792 AIR = new class_1792("air", 64, 0, class_1814.field_8906);
    public static final class_1792 field_22027 = new class_1792("netherite_helmet", 1, 407, class_1814.field_8906);
    public static final class_1792 field_22028 = new class_1792("netherite_chestplate", 1, 592, class_1814.field_8906);
    public static final class_1792 field_8348 = new class_1792("diamond_leggings", 1, 495, class_1814.field_8906);
    public static final class_1792 field_22030 = new class_1792("netherite_boots", 1, 481, class_1814.field_8906);
    public static final class_1792 field_22022 = new class_1792("netherite_sword", 1, 2031, class_1814.field_8906);
    public static final class_1792 field_8058 = new class_1792("diamond", 64, 0, class_1814.field_8906);
    public static final class_1792 field_8288 = new class_1792("totem_of_undying", 1, 0, class_1814.field_8907);
    public static final class_1792 field_8255 = new class_1792("shield", 1, 336, class_1814.field_8906);
    public static final class_1792 field_8833 = new class_1792("elytra", 1, 432, class_1814.field_8904);
    public static final class_1792 field_8547 = new class_1792("trident", 1, 250, class_1814.field_8903);
    public static final class_1792 field_49814 = new class_1792("mace", 1, 500, class_1814.field_8904);
    public static final class_1792 field_39057 = new class_1792("goat_horn", 1, 0, class_1814.field_8907);
    public static final class_1792 field_8545 = new class_1792("shulker_box", 1, 0, class_1814.field_8906);
    public static final class_1792 field_8634 = new class_1792("ender_pearl", 16, 0, class_1814.field_8906);
    public static final class_1792 field_49098 = new class_1792("wind_charge", 64, 0, class_1814.field_8906);
    public static final class_1792 field_8233 = new class_1792("chorus_fruit", 64, 0, class_1814.field_8906);
    public static final class_1792 field_8639 = new class_1792("firework_rocket", 64, 0, class_1814.field_8906);
    public static final class_1792 field_8463 = new class_1792("golden_apple", 64, 0, class_1814.field_8903);
    public static final class_1792 field_8367 = new class_1792("enchanted_golden_apple", 64, 0, class_1814.field_8904);
    public static final class_1792 field_8287 = new class_1792("experience_bottle", 64, 0, class_1814.field_8907);
    public static final class_1792 field_8301 = new class_1792("end_crystal", 64, 0, class_1814.field_8903);
    public static final class_1792 field_8137 = new class_1792("nether_star", 64, 0, class_1814.field_8903);
    public static final class_1792 field_8668 = new class_1792("beacon", 64, 0, class_1814.field_8903);
    public static final class_1792 field_49813 = new class_1792("heavy_core", 64, 0, class_1814.field_8904);
    public static final class_1792 field_8281 = new class_1792("obsidian", 64, 0, class_1814.field_8906);
    public static final class_1792 field_23141 = new class_1792("respawn_anchor", 64, 0, class_1814.field_8906);
    public static final class_1792 field_8801 = new class_1792("glowstone", 64, 0, class_1814.field_8906);
    public static final class_1792 field_8107 = new class_1792("arrow", 64, 0, class_1814.field_8906);
    public static final class_1792 field_8786 = new class_1792("cobweb", 64, 0, class_1814.field_8906);
}
