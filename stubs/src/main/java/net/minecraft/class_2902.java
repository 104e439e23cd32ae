// Stand-in for Minecraft's class_2902 (heightmaps): only what the mod calls.
package net.minecraft;

public class class_2902 {
    public enum class_2903 {
        field_13202
    }
}
