// Stand-in for Minecraft's class_2350 (a direction): only what the mod calls.
package net.minecraft;

public enum class_2350 {
    field_11033("down"), field_11036("up"), field_11043("north"), field_11035("south"), field_11039("west"), field_11034("east");

    private final String name;

    class_2350(String name) {
        this.name = name;
    }

    public String method_15434() {
        return name;
    }

    // The horizontal direction a yaw faces (0 = south, 90 = west).
    public static class_2350 fromYaw(double yaw) {
        int q = (int) Math.floor(yaw / 90.0 + 0.5) & 3;
        return new class_2350[]{field_11035, field_11039, field_11043, field_11034}[q];
    }
}
