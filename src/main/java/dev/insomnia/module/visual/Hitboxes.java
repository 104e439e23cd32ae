/*
 * Draws line boxes around nearby living entities in the world, registered before translucent
 * geometry. While the module is enabled and both mc.field_1687 and mc.field_1724 exist, the
 * callback walks every entity from method_18112. It filters them by type, by the Players and Mobs
 * toggles and by squared distance. For each entity that remains, it interpolates the position for
 * the partial tick and submits the box relative to the camera, using the hurt color while the
 * entity is hurt and Hurt Flash is on.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.core.WorldFx;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_4588;
import net.minecraft.class_9974;

public class Hitboxes extends dev.insomnia.core.Module {
    private final BoolSetting players = add(new BoolSetting("Players", "Show player hitboxes.", true));
    private final BoolSetting mobs = add(new BoolSetting("Mobs", "Show mob hitboxes.", false));
    private final BoolSetting hurtFlash;
    private final ColorSetting color = add(new ColorSetting("Color", "Hitbox color.", 0xC0FFFFFF));
    private final ColorSetting hurt;
    private final NumberSetting range;
    private final NumberSetting width;

    public Hitboxes() {
        super("Hitboxes", "Colored hitboxes on players and mobs, flashing when they get hit.", Category.VISUAL, Icons.CROP, false);
        hurtFlash = add(new BoolSetting("Hurt Flash", "Color the box while the entity is hurt.", true));
        // The hurt color is shown in settings only while Hurt Flash is on.
        hurt = (ColorSetting) add(new ColorSetting("Hurt Color", "Color while hurt.", 0xFFFF3030))
                .visibleWhen(hurtFlash::on);
        range = add(new NumberSetting("Range", "Max distance.", 32, 4, 96, 4, "m"));
        width = add(new NumberSetting("Line Width", "Line thickness.", 1.5, 1, 5, 0.5));

        WorldRenderEvents.BEFORE_TRANSLUCENT
                .register(ctx -> {
                    if (!enabled() || mc.field_1687 == null || mc.field_1724 == null) return;
                    class_243 cam = WorldFx.cam(ctx);
                    class_4588 lines =
                            ctx.consumers().method_73477(class_12249.method_76015());
                    float pt = mc.method_61966().method_60637(false);
                    // Comparing squared distances avoids a square root. Range 32 gives r2 = 1024.
                    double r2 = range.d() * range.d();

                    for (class_1297 entity : mc.field_1687.method_18112()) {
                        // The player's own box is skipped in the view that passes method_31034.
                        if (entity == mc.field_1724 && mc.field_1690.method_31044().method_31034()) continue;
                        if (!(entity instanceof class_1309 living)) continue;
                        // A class_1657 falls under Players, and every other class_1309 falls under
                        // Mobs.
                        if (entity instanceof class_1657 ? !players.on() : !mobs.on()) continue;
                        if (entity.method_5858(mc.field_1724) > r2) continue;

                        // Linear interpolation between the previous and current coordinates. A
                        // previous 10, a current 11 and pt 0.25 give 10.25.
                        double ix = entity.field_6014 + (entity.method_23317() - entity.field_6014) * pt;
                        double iy = entity.field_6036 + (entity.method_23318() - entity.field_6036) * pt;
                        double iz = entity.field_5969 + (entity.method_23321() - entity.field_5969) * pt;
                        // Shifting by the negative current position makes the box relative to the
                        // entity's origin. That lets it be drawn at the interpolated position
                        // instead of the current one.
                        class_238 box = entity.method_5829().method_989(
                                -entity.method_23317(), -entity.method_23318(), -entity.method_23321());
                        // The hurt color is used while field_6235 is above 0.
                        int argb = hurtFlash.on() && living.field_6235 > 0 ? hurt.color() : color.color();
                        // Subtracting the camera position gives camera-relative coordinates for
                        // the line buffer.
                        class_9974.method_62296(ctx.matrices(), lines,
                                class_259.method_1078(box),
                                ix - cam.field_1352, iy - cam.field_1351, iz - cam.field_1350, argb, width.f());
                    }
                });
    }
}
