// Stand-in for Minecraft's class_155 (shared constants): the game version.
package net.minecraft;

public final class class_155 {
    private class_155() {}

    private static final Version VERSION = new Version("1.21.11");

    public static Version method_16673() { return VERSION; }

    public record Version(String comp_4025) {}
}
