// Stand-in for Minecraft's class_2600 (packet thread checks): only named by the mixins.
package net.minecraft;

public final class class_2600 {
    private class_2600() {
    }
}
