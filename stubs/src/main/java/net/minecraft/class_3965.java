// Stand-in for Minecraft's class_3965 (a block hit): only what the mod calls.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 block;

    /**
     * Takes no hit side or inside flag, unlike Minecraft's block hit.
     */
    public class_3965(class_243 pos, class_2338 block) {
        super(pos, class_240.field_1332);
        this.block = block;
    }

    public class_2338 method_17777() {
        return block;
    }
}
