// Stand-in for Minecraft's class_4588 (a vertex consumer): accepts vertices, counts them and keeps their colours, no pixels.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_4588 {
    public int vertices;
    public final List<Integer> colors = new ArrayList<>();

    /**
     * Pose and position are dropped, where Minecraft transforms them by the matrix.
     */
    public class_4588 method_22918(Matrix4f pose, float x, float y, float z) {
        vertices++;
        return this;
    }

    public class_4588 method_39415(int argb) {
        colors.add(argb);
        return this;
    }
}
