// Stand-in for Minecraft's block type (the mod never names its class): name, item, strength, map colour.
package net.minecraft;

public class Block {
    private final String name;
    private final float hardness, blastResistance;
    private final class_3620 mapColor;
    private final boolean air;
    private final class_1792 item;
    private final class_2680 defaultState = new class_2680(this);

    public Block(String id, String name, float hardness, float blastResistance, class_3620 mapColor, boolean air) {
        this.name = name;
        this.hardness = hardness;
        this.blastResistance = blastResistance;
        this.mapColor = mapColor;
        this.air = air;
        this.item = new class_1792(id, 64, 0, class_1814.field_8906);
    }

    /**
     * Gives the literal name, where Minecraft returns a translatable text.
     */
    public class_2561 method_9518() { return class_2561.method_43470(name); }
    public class_1792 method_8389() { return item; }
    public float method_36555() { return hardness; }
    public float method_9520() { return blastResistance; }
    public class_2680 method_9564() { return defaultState; }
    public class_3620 mapColor() { return mapColor; }
    public boolean isAir() { return air; }
}
