// Stand-in for Minecraft's class_3417 (the game's sound events): only those the mod plays.
package net.minecraft;

/**
 * Holds just these five sounds, whereas Minecraft's class registers every sound in the game.
 */
public final class class_3417 {
    private class_3417() {}

    public static final Holder<class_3414> field_14793 = entry("block.note_block.bell");
    public static final Holder<class_3414> field_14624 = entry("block.note_block.bass");
    public static final class_3414 field_14627 = event("entity.experience_orb.pickup");
    public static final class_3414 field_15016 = event("entity.player.attack.crit");
    public static final class_3414 field_14865 = event("entity.lightning_bolt.thunder");

    private static class_3414 event(String path) { return class_3414.method_47908(class_2960.method_60655("minecraft", path)); }

    private static Holder<class_3414> entry(String path) {
        class_3414 e = event(path);
        return new Holder<>(new ResourceKey<>(e.id()), e);
    }
}
