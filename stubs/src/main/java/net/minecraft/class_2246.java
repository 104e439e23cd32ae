// Stand-in for Minecraft's class_2246 (the blocks): the one the mod names plus a few the host builds its world from.
package net.minecraft;

public final class class_2246 {
    private class_2246() {
    }

    public static final Block AIR = new Block("air", "Air", 0f, 0f, class_3620.field_16008, true);
    public static final Block STONE = new Block("stone", "Stone", 1.5f, 6f, new class_3620(0x707070), false);
    public static final Block GRASS_BLOCK = new Block("grass_block", "Grass Block", 0.6f, 0.6f, new class_3620(0x7FB238), false);
    public static final Block field_10002 = new Block("redstone_block", "Block of Redstone", 5f, 6f, new class_3620(0xFF0000), false);
}
