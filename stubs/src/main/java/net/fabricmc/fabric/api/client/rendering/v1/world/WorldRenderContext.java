// Stand-in for Fabric API's WorldRenderContext: what world render listeners draw with; the host fills it.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_12075;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public record WorldRenderContext(class_4587 matrices, class_4597 consumers, WorldState worldState) {
    /** Stand-in for the game's world render state; the mod reaches it only through worldState(). */
    public static final class WorldState {
        /** The camera's render state (position, rotation). */
        public final class_12075 field_63082;

        public WorldState(class_12075 camera) { this.field_63082 = camera; }
    }
}
