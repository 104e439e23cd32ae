// Stand-in for Minecraft's class_702 (the particle engine): counts emitters started, draws nothing.
package net.minecraft;

public class class_702 {
    public int emitters;

    // Starts a particle emitter around an entity (e.g. crit hits).
    public void method_3061(class_1297 entity, class_2394 particle) {
        emitters++;
    }
}
