// Stand-in for Minecraft's class_3966 (an entity hit): only what the mod calls.
package net.minecraft;

public class class_3966 extends class_239 {
    private final class_1297 entity;

    public class_3966(class_1297 entity) {
        super(entity.method_73189(), class_240.field_1331);
        this.entity = entity;
    }

    public class_1297 method_17782() {
        return entity;
    }
}
