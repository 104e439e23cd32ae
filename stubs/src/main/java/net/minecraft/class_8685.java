// Stand-in for Minecraft's class_8685 (a player's skin textures): body, cape, elytra, model, secure.
package net.minecraft;

public record class_8685(class_12079.class_12081 comp_1626, class_12079.class_12081 comp_1627,
                         class_12079.class_12081 comp_1628, Model comp_1629, boolean comp_1630) {
    public enum Model { SLIM, WIDE }

    // The skin every player wears when no skin server is reachable: no cape, no elytra.
    public static class_8685 defaultSkin() {
        // Always wide Steve here, while the game picks a default skin from the player's UUID.
        return new class_8685(new class_12079.class_10726(class_2960.method_60655("minecraft", "entity/player/wide/steve")),
                null, null, Model.WIDE, false);
    }
}
