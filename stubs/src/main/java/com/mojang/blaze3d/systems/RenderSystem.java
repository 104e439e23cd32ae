// Stand-in for Minecraft's RenderSystem: only the device's renderer name (nothing renders here).
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    private static final Device DEVICE = new Device();

    public static Device getDevice() { return DEVICE; }

    public static final class Device {
        /**
         * Fixed here; Minecraft's device reports the graphics driver's renderer name.
         */
        public String getRenderer() { return "none (stand-in)"; }
    }
}
