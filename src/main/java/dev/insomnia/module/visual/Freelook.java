/*
 * Lets the camera look around without changing the player's facing, while a key is held or after
 * it toggles on. Each tick, onTick decides whether freelook is wanted. On the transition into it,
 * onTick captures the player's yaw and pitch and the current perspective, optionally switching to
 * the back view. stop clears the state and restores that perspective. The static consumeTurn,
 * active, yaw and pitch all go through INSTANCE, set in the constructor, so outside callers can
 * send mouse motion into the stored angles and read them back.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.KeySetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.ui.Icons;

public class Freelook extends dev.insomnia.core.Module {
    public static Freelook INSTANCE;

    private final KeySetting key;
    private final ModeSetting mode;
    private final BoolSetting thirdPerson;
    private final BoolSetting invert;

    /**
     * active means freelook is currently applied. toggled is the latch used only in Toggle mode.
     */
    private boolean active, toggled;
    private float yaw, pitch;
    private net.minecraft.class_5498 previous;

    public Freelook() {
        super("Freelook", "Hold a key to orbit the camera around you without changing where you face.",
                Category.VISUAL, Icons.EXPLORE, false);
        INSTANCE = this;
        this.key = add(new KeySetting("Freelook Key", "Key that activates freelook.", org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_ALT));
        this.mode = add(new ModeSetting("Mode", "Hold or toggle.", "Hold", "Hold", "Toggle"));
        this.thirdPerson = add(new BoolSetting("Switch To Third Person", "Use the back view while freelooking.", true));
        this.invert = add(new BoolSetting("Invert Pitch", "Invert vertical movement.", false));
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null) return;
        boolean want;
        if (mode.is("Toggle")) {
            // In Toggle mode each key.pressed() flips the latch, but not while a field_1755 is
            // set. Hold mode simply follows key.isDown() under the same condition.
            if (mc.field_1755 == null && key.pressed()) toggled = !toggled;
            want = toggled;
        } else want = mc.field_1755 == null && key.isDown();

        // Angles and perspective are captured once, on entry, so the orbit starts from where the
        // player faces.
        if (want && !active) {
            active = true;
            yaw = mc.field_1724.method_36454();
            pitch = mc.field_1724.method_36455();
            previous = mc.field_1690.method_31044();
            if (thirdPerson.on() && previous.method_31034()) mc.field_1690.method_31043(net.minecraft.class_5498.field_26665);
        } else if (!want && active) stop();
    }

    @Override
    protected void onDisable() { if (active) stop(); }

    private void stop() {
        active = false;
        toggled = false;
        // Restores the perspective only if Switch To Third Person is still on. Clearing toggled
        // keeps Toggle mode from restarting right after onDisable.
        if (previous != null && thirdPerson.on()) mc.field_1690.method_31043(previous);
    }

    /** Diverts mouse turning while active; returns true if it consumed the turn. */
    public static boolean consumeTurn(double dyaw, double dpitch) {
        if (INSTANCE == null || !INSTANCE.active) return false;
        // Raw mouse deltas are scaled by 0.15. Pitch is clamped to [-90, 90], so pitch 85 plus a
        // delta of 100 gives 100 and clamps to 90. Yaw is not wrapped.
        INSTANCE.yaw += (float) dyaw * 0.15f;
        INSTANCE.pitch = net.minecraft.class_3532.method_15363(INSTANCE.pitch
                + (float) dpitch * 0.15f * (INSTANCE.invert.on() ? -1 : 1), -90f, 90f);
        return true;
    }

    public static boolean active() { return INSTANCE != null && INSTANCE.active; }
    /**
     * yaw() and pitch() dereference INSTANCE directly, so they must be called only after active()
     * returns true.
     */
    public static float yaw() { return INSTANCE.yaw; }
    public static float pitch() { return INSTANCE.pitch; }
}
