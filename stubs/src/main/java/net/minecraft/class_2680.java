// Stand-in for Minecraft's class_2680 (a block state): only what the mod calls. Every non-air block is a full solid cube.
package net.minecraft;

public class class_2680 {
    private final Block block;

    public class_2680(Block block) {
        this.block = block;
    }

    public Block method_26204() {
        return block;
    }

    public boolean method_26215() {
        return block.isAir();
    }

    public boolean method_26206(class_1937 level, class_2338 pos, class_2350 side) {
        return !block.isAir();
    }

    public class_3620 method_26205(class_1937 level, class_2338 pos) {
        return block.mapColor();
    }
}
