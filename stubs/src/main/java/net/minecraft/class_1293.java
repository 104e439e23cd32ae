// Stand-in for Minecraft's class_1293 (an active status effect): effect, duration in ticks (-1 = infinite), amplifier.
package net.minecraft;

public class class_1293 {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public class_1293(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> method_5579() { return effect; }
    public int method_5584() { return duration; }
    public int method_5578() { return amplifier; }
    public boolean method_48559() { return duration == -1; }

    // One tick passes; false once the effect has run out.
    public boolean tick() {
        if (!method_48559() && duration > 0) duration--;
        return method_48559() || duration > 0;
    }
}
