// Stand-in for Minecraft's class_2398 (the particle types): the ones the mod names.
package net.minecraft;

public final class class_2398 {
    private class_2398() {
    }

    public static final class_2396<class_2388> field_11217 = new class_2396<>("block");
    public static final Simple field_11205 = new Simple("crit");
    public static final Simple field_11208 = new Simple("enchanted_hit");
    public static final Simple field_11201 = new Simple("heart");
    public static final Simple field_11240 = new Simple("flame");
    public static final Simple field_22246 = new Simple("soul_fire_flame");
    public static final Simple field_23114 = new Simple("soul");
    public static final Simple field_11220 = new Simple("totem_of_undying");
    public static final Simple field_28013 = new Simple("snowflake");
    public static final Simple field_11207 = new Simple("end_rod");
    public static final Simple field_22247 = new Simple("ash");
    public static final Simple field_23956 = new Simple("white_ash");
    public static final Simple field_11239 = new Simple("lava");
    public static final Simple field_43379 = new Simple("cherry_leaves");
    public static final Simple field_28803 = new Simple("spore_blossom_air");
    public static final Simple field_56509 = new Simple("firefly");
    public static final Simple field_11248 = new Simple("firework");
    public static final Simple field_11214 = new Simple("portal");
    public static final Simple field_29644 = new Simple("electric_spark");
    public static final Simple field_11236 = new Simple("explosion");
    public static final Simple field_11221 = new Simple("explosion_emitter");
    public static final Simple field_11203 = new Simple("poof");
    public static final Simple field_17430 = new Simple("campfire_cosy_smoke");
    public static final Simple field_17431 = new Simple("campfire_signal_smoke");
    /**
     * A simple type with no options here, whereas the real entity effect particle type needs a
     * colour option.
     */
    public static final Simple field_11226 = new Simple("entity_effect");

    // A type without options: it is its own particle.
    public static final class Simple extends class_2396<Simple> implements class_2394 {
        Simple(String id) {
            super(id);
        }

        @Override
        public Simple method_10295() {
            return this;
        }
    }
}
