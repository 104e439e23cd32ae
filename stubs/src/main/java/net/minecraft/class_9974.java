// Stand-in for Minecraft's class_9974 (shape outline drawing): the shape's box edges as line vertices.
package net.minecraft;

import org.joml.Matrix4f;

public final class class_9974 {
    private class_9974() {}

    public static void method_62296(class_4587 pose, class_4588 lines, class_259 shape,
                                    double x, double y, double z, int argb, float width) {
        // Only this one box is outlined and width goes unused, while the game draws every edge of
        // the shape, with normals, at that line width.
        class_238 b = shape.box;
        Matrix4f m = pose.method_23760().method_23761();
        double[][] c = {{b.field_1323, b.field_1320}, {b.field_1322, b.field_1325}, {b.field_1321, b.field_1324}};
        // Corner i takes bit 0/1/2 for x/y/z; each edge joins two corners one bit apart.
        for (int i = 0; i < 8; i++)
            for (int bit = 1; bit < 8; bit <<= 1)
                if ((i & bit) == 0)
                    for (int k : new int[] {i, i | bit})
                        lines.method_22918(m, (float) (x + c[0][k & 1]), (float) (y + c[1][k >> 1 & 1]), (float) (z + c[2][k >> 2 & 1]))
                                .method_39415(argb);
    }
}
