// Stand-in for Minecraft's class_1294 (the status effects): the ones the mod names.
package net.minecraft;

public final class class_1294 {
    private class_1294() {
    }

    public static final Holder<MobEffect> field_5904 = of("speed", "Speed", 0x33EBFF);
    public static final Holder<MobEffect> field_5910 = of("strength", "Strength", 0xFFC700);
    public static final Holder<MobEffect> field_5918 = of("fire_resistance", "Fire Resistance", 0xFF9900);

    private static Holder<MobEffect> of(String id, String name, int color) {
        return new Holder<>(new ResourceKey<>(class_2960.method_60655("minecraft", id)), new MobEffect(name, color));
    }
}
