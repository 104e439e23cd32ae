// Stand-in for Minecraft's class_916 (item entity renderer): keeps its random source, submits items to the collector.
package net.minecraft;

public class class_916 {
    private final class_5819 field_4725;

    public class_916(class_5819 random) { this.field_4725 = random; }

    public static void method_72986(class_4587 pose, class_11659 collector, int light, class_10039 state,
                                    class_5819 random, class_238 box) {
        collector.items.add(new org.joml.Matrix4f(pose.method_23760().method_23761()));
    }
}
