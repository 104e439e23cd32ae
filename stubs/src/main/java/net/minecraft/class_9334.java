// Stand-in for Minecraft's class_9334 (item stack component types): the ones the mod names.
package net.minecraft;

public final class class_9334<T> {
    public static final class_9334<Boolean> field_49641 = new class_9334<>("enchantment_glint_override");
    public static final class_9334<class_2561> field_49622 = new class_9334<>("custom_name");

    private final String id;

    private class_9334(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
