// Stand-in for Minecraft's world render state (the mod never names its class): holds the camera state.
package net.minecraft;

public class WorldRenderState {
    public final class_12075 field_63082 = new class_12075();
}
