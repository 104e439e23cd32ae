// Stand-in for Minecraft's class_259 (shapes): a shape here is just the box it was made from.
package net.minecraft;

public final class class_259 {
    public final class_238 box;

    private class_259(class_238 box) { this.box = box; }

    public static class_259 method_1078(class_238 box) { return new class_259(box); }
}
