// Stand-in for Minecraft's class_12075 (camera render state): camera position and orientation for a frame.
package net.minecraft;

import org.joml.Quaternionf;

public class class_12075 {
    public class_243 field_63078 = new class_243(0, 0, 0);
    public final Quaternionf field_63081 = new Quaternionf();

    // Copies the camera into this state, as the frame extraction does.
    public void set(class_4184 camera) {
        field_63078 = camera.method_71156();
        field_63081.set(camera.rotation());
    }
}
