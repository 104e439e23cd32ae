// Stand-in for Minecraft's class_238 (an axis-aligned box): only what the mod calls.
package net.minecraft;

public class class_238 {
    public final double field_1323, field_1322, field_1321, field_1320, field_1325, field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_1323 = Math.min(x1, x2);
        field_1322 = Math.min(y1, y2);
        field_1321 = Math.min(z1, z2);
        field_1320 = Math.max(x1, x2);
        field_1325 = Math.max(y1, y2);
        field_1324 = Math.max(z1, z2);
    }

    public class_238(class_243 a, class_243 b) {
        this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
    }

    public class_238 method_989(double dx, double dy, double dz) {
        return new class_238(field_1323 + dx, field_1322 + dy, field_1321 + dz, field_1320 + dx, field_1325 + dy, field_1324 + dz);
    }

    public class_238 method_1014(double r) {
        return new class_238(field_1323 - r, field_1322 - r, field_1321 - r, field_1320 + r, field_1325 + r, field_1324 + r);
    }

    public class_243 method_1005() {
        return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2);
    }

    public double method_17941() {
        return field_1325 - field_1322;
    }

    // Used by the level's entity queries.
    public boolean intersects(class_238 o) {
        return field_1323 < o.field_1320 && field_1320 > o.field_1323 && field_1322 < o.field_1325
                && field_1325 > o.field_1322 && field_1321 < o.field_1324 && field_1324 > o.field_1321;
    }
}
