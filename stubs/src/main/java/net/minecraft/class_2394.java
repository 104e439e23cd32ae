// Stand-in for Minecraft's class_2394 (a particle to spawn): only what the mod calls.
package net.minecraft;

public interface class_2394 {
    class_2396<?> method_10295();
}
