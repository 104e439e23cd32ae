// Stand-in for Minecraft's status effect type (the mod never names its class): a name and a colour.
package net.minecraft;

public final class MobEffect {
    private final String name;
    private final int color;

    public MobEffect(String name, int color) {
        this.name = name;
        this.color = color;
    }

    /**
     * Gives the name as plain literal text, where Minecraft's effect gives a translatable one.
     */
    public class_2561 method_5560() {
        return class_2561.method_43470(name);
    }

    public int method_5556() {
        return color;
    }
}
