/*
 * Poses dropped items before they are drawn. render pushes the pose stack and picks a translation,
 * rotations and scale depending on whether the item is on the ground, in water or in the air. It
 * then draws through class_916.method_72986 and pops the stack. Ground and water state are read
 * from render-state data under ON_GROUND and IN_WATER, and a missing value counts as false. The
 * static INSTANCE and on() let rendering code check whether the module is active before calling
 * render.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

public class ItemPhysics extends dev.insomnia.core.Module {
    public static ItemPhysics INSTANCE;

    /**
     * Render-state keys with fixed identifiers. ON_GROUND and IN_WATER carry Boolean flags, and
     * FALL carries a Float.
     */
    public static final net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey<Boolean>
            ON_GROUND = net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey.create(() -> "insomnia:on_ground");
    public static final net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey<Boolean>
            IN_WATER = net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey.create(() -> "insomnia:in_water");
    public static final net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey<Float>
            FALL = net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey.create(() -> "insomnia:fall_speed");

    private final NumberSetting tumble, size, waterSpin;
    private final BoolSetting flatItems, blocksUpright, randomRest, sink;

    public ItemPhysics() {
        super("Item Physics", "Dropped items fall over and lie flat on the ground, tumble through the air and turn slowly in water.",
                Category.VISUAL, Icons.SCIENCE, false);
        INSTANCE = this;
        isNew = true;

        this.flatItems = add(new BoolSetting("Lay Items Flat", "Flat items (swords, pearls...) lie on their side.", true));
        this.blocksUpright = add(new BoolSetting("Blocks Upright", "Block items sit on the ground instead of tipping over.", true));
        this.randomRest = add(new BoolSetting("Random Rest Angle", "Each item settles at its own angle.", true));
        this.tumble = add(new NumberSetting("Air Tumble Speed", "How fast items spin while flying.", 1, 0, 4, 0.1, "x"));
        this.waterSpin = add(new NumberSetting("Water Spin", "Slow rotation while floating in water.", 0.3, 0, 2, 0.1, "x"));
        this.sink = add(new BoolSetting("Sink Into Ground", "Lower flat items so they sit right on the surface.", true));
        this.size = add(new NumberSetting("Item Size", "Scale of dropped items.", 1, 0.5, 2, 0.05, "x"));
    }

    public static boolean on() { return INSTANCE != null && INSTANCE.enabled(); }

    /**
     * Renders a dropped item with physics-based orientation. Flat items lie on
     * the ground, blocks can stand upright, flying items tumble, items in water
     * turn gently. Uses the ON_GROUND and IN_WATER render-state data.
     */
    public void render(net.minecraft.class_10039 state, net.minecraft.class_4587 pose,
                       net.minecraft.class_11659 consumers, net.minecraft.class_5819 random) {
        net.minecraft.class_238 box = state.field_55310.method_72173();
        // The threshold is 0.0625, one sixteenth of a block. Boxes at or below it take the flat
        // handling.
        boolean flat = box.method_17941() <= 0.0625; // flat items have almost no height
        // Boolean.TRUE.equals makes an absent value read as false without a null check.
        boolean ground = Boolean.TRUE.equals(state.getData(ON_GROUND));
        boolean water = Boolean.TRUE.equals(state.getData(IN_WATER));
        float seed = state.field_53435;
        // Multiplies field_53435 by 57.2958 and wraps at 360, giving each item a fixed angle; a
        // seed of 1.5 gives about 85.94 degrees. With Random Rest Angle off, the angle is 0.
        float restYaw = randomRest.on() ? (float) ((seed * 57.2958) % 360.0) : 0f;

        // Every branch below ends before the single pop after the draw, so the push and pop stay
        // balanced.
        pose.method_22903();
        float scale = size.f();
        if (ground) {
            if (flat && flatItems.on()) {
                // Lie flat on the ground.
                pose.method_46416(0.0f, sink.on() ? 0.02f : 0.05f, 0.0f);
                pose.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(restYaw));
                // Rotations compose in call order on the pose, so the 90 degree field_40714 turn
                // acts in the frame already turned by restYaw.
                pose.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(90.0f));
                pose.method_22905(scale, scale, scale);
            } else {
                // Rest on the ground; tip over unless blocks stay upright.
                float lift = -(float) box.field_1322 * scale;
                pose.method_46416(0.0f, lift, 0.0f);
                pose.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(restYaw));
                if (!blocksUpright.on()) pose.method_22907(net.minecraft.class_7833.field_40718.rotationDegrees(90.0f));
                pose.method_22905(scale, scale, scale);
            }
        } else if (water) {
            pose.method_46416(0.0f, 0.1f, 0.0f);
            // Adds field_53328 × 3 × Water Spin to the rest angle. At the default 0.3 that is 0.9
            // degrees per unit of field_53328.
            pose.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(restYaw + state.field_53328 * 3.0f * waterSpin.f()));
            if (flat && flatItems.on()) pose.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(90.0f));
            pose.method_22905(scale, scale, scale);
        } else {
            // Flying: tumble based on the item's age and the tumble speed.
            float spin = state.field_53328 * 18.0f * tumble.f();
            pose.method_46416(0.0f, 0.15f, 0.0f);
            pose.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(restYaw));
            pose.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(spin));
            pose.method_22907(net.minecraft.class_7833.field_40718.rotationDegrees(spin * 0.6f));
            pose.method_22905(scale, scale, scale);
        }

        // Draws with the same box that decided flatness and lift.
        net.minecraft.class_916.method_72986(pose, consumers, state.field_61820, state, random, box);
        pose.method_22909();
    }
}
