// Stand-in for Minecraft's class_4184 (the camera): position and orientation the host sets each frame.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    public class_243 method_71156() { return pos; }

    public Quaternionf rotation() { return rotation; }

    // Yaw 0 looks toward +Z and positive pitch looks down; the quaternion turns local -Z to that view.
    public void update(class_243 pos, float yaw, float pitch) {
        this.pos = pos;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), (float) -Math.toRadians(pitch), 0f);
    }
}
