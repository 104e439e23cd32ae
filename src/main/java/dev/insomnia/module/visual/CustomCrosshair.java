/*
 * Replaces the vanilla crosshair HUD element with one built from this module's settings. The
 * constructor registers a replacement that calls render while the module is enabled and
 * mc.field_1724 exists; otherwise it defers to the vanilla renderer. render works out the center,
 * color and gap. It then calls drawShape for an optional black outline pass and again for the
 * colored pass. Each shape is made of filled rectangles through bar, with an optional cooldown bar
 * and center dot drawn on top. Every setting is read on each frame, so changes show on the next
 * draw.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_1309;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_4061;
import net.minecraft.class_408;

public class CustomCrosshair extends dev.insomnia.core.Module {

    /**
     * drawShape matches these strings by name: Circle, Dot, Square and X have their own branches,
     * and every other value, Cross and T included, falls to its default branch.
     */
    private final ModeSetting shape = add(new ModeSetting("Shape", "Crosshair style.",
            "Cross", "Cross", "T", "Circle", "Dot", "X", "Square"));
    private final NumberSetting size = add(new NumberSetting("Length", "Arm length.", 5, 1, 15, 1, "px"));
    private final NumberSetting gap = add(new NumberSetting("Gap", "Space in the middle.", 2, 0, 10, 1, "px"));
    private final NumberSetting thick = add(new NumberSetting("Thickness", "Line thickness.", 1, 1, 4, 1, "px"));
    private final ColorSetting color = add(new ColorSetting("Color", "Crosshair color.", 0xFFFFFFFF));
    private final ColorSetting targetColor;
    private final BoolSetting outline = add(new BoolSetting("Outline", "Black outline for visibility.", true));
    private final BoolSetting dot = add(new BoolSetting("Center Dot", "Add a dot in the middle.", false));
    private final BoolSetting dynamic = add(new BoolSetting("Dynamic Gap", "Spread while moving / attack charging.", false));
    private final BoolSetting targetTint = add(new BoolSetting("Target Tint", "Change color when aiming at an entity.", true));
    private final BoolSetting thirdPerson;

    public CustomCrosshair() {
        super("Custom Crosshair", "Make your own crosshair: shape, size, gap, outline, dot and colors.",
                Category.VISUAL, Icons.GPS, false);
        // Shown in the settings only while the Target Tint toggle is on.
        this.targetColor = (ColorSetting) add(new ColorSetting("Target Color", "Color while aiming at an entity.", 0xFFE5383B))
                .visibleWhen(targetTint::on);
        this.thirdPerson = add(new BoolSetting("Show In Third Person", "Draw the crosshair in F5 too.", false));

        // The lambda gets the vanilla element so it can fall back to it. enabled() is checked
        // every frame, so toggling the module switches renderers without registering again.
        HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR, vanilla -> (g, delta) -> {
            if (enabled() && mc.field_1724 != null) render(g);
            else vanilla.render(g, delta);
        });
    }

    private void render(class_332 graphics) {
        if (mc.field_1690.field_1842) return;
        // Unless Show In Third Person is on, drawing happens only when the current perspective
        // passes method_31034. Freelook and Hitboxes use the same test for the first-person view.
        if (!thirdPerson.on() && !mc.field_1690.method_31044().method_31034()) return;
        // Also hidden while any field_1755 other than a class_408 is set.
        if (mc.field_1755 != null && !(mc.field_1755 instanceof class_408)) return;

        // Integer halving rounds down, so a width of 427 puts cx at 213.
        int cx = graphics.method_51421() / 2;
        int cy = graphics.method_51443() / 2;
        int argb = color.color();
        // The tint applies only when the hit result is a class_3966 whose entity is a class_1309.
        // Any other hit keeps the base color.
        if (targetTint.on() && mc.field_1765 instanceof class_3966 eh
                && eh.method_17782() instanceof class_1309) {
            argb = targetColor.color();
        }

        int gp = gap.i();
        // Dynamic Gap adds up to 4 px as method_7261 drops below 1, plus 2 px when the squared
        // velocity length exceeds 0.003. For example, gap 2, value 0.5 and moving gives 2 +
        // round(0.5 * 4) + 2 = 6.
        if (dynamic.on() && mc.field_1724 != null) {
            gp += Math.round((1f - mc.field_1724.method_7261(0.0F)) * 4);
            if (mc.field_1724.method_18798().method_37268() > 0.003) gp += 2;
        }
        int l = size.i();
        int t = thick.i();

        // Outline pass (draw the shape a bit bigger in black first).
        if (outline.on()) drawShape(graphics, cx, cy, l, gp, t, 0xC0000000, true);
        // The colored pass comes after the outline so it lands on top. In outline mode bar grows
        // each rectangle by 1 px, which leaves a 1 px dark border around the colored fill.
        drawShape(graphics, cx, cy, l, gp, t, argb, false);

        // Attack cooldown bar under the crosshair when the attack indicator is set to crosshair.
        if (mc.field_1690.method_42565().method_41753() == class_4061.field_18152 && mc.field_1724 != null) {
            float s = mc.field_1724.method_7261(0.0F);
            // The bar appears only while s is below 1. It sits 3 px past the bottom arm's end (cy
            // + gp + l) and is 16 px wide and 2 px tall. A translucent backdrop is filled round(16
            // * s) px in the current color, so s = 0.5 fills 8 px.
            if (s < 1f) {
                int bw = 16;
                int by = cy + gp + l + 3;
                graphics.method_25294(cx - bw / 2, by, cx + bw / 2, by + 2, 0x80000000);
                graphics.method_25294(cx - bw / 2, by, cx - bw / 2 + Math.round(bw * s), by + 2, argb);
            }
        }

        if (dot.on()) {
            // The dot is t px wide, split as t/2 before the center and (t+1)/2 after it. For t = 3
            // the color spans cx-1 to cx+2 and the outline spans cx-2 to cx+3, one pixel wider on
            // each side.
            if (outline.on()) graphics.method_25294(cx - 1 - t / 2, cy - 1 - t / 2, cx + 1 + (t + 1) / 2, cy + 1 + (t + 1) / 2, 0xC0000000);
            graphics.method_25294(cx - t / 2, cy - t / 2, cx + (t + 1) / 2, cy + (t + 1) / 2, argb);
        }
    }

    /**
     * method_25294 fills between the two corners. In outlined mode the rectangle is enlarged by 1
     * px on every side so the later colored fill leaves a border.
     */
    private void bar(class_332 graphics, int x0, int y0, int x1, int y1, int argb, boolean outlined) {
        if (outlined) graphics.method_25294(x0 - 1, y0 - 1, x1 + 1, y1 + 1, argb);
        else graphics.method_25294(x0, y0, x1, y1, argb);
    }

    private void drawShape(class_332 graphics, int cx, int cy, int l, int gp, int t, int argb, boolean outlined) {
        // Splits the thickness around the center line: t = 1 gives 0..1, t = 2 gives -1..1, and t
        // = 3 gives -1..2. Odd thicknesses gain their extra pixel on the positive side.
        int h0 = -t / 2, h1 = (t + 1) / 2;
        switch (shape.get()) {
            // The ring radius is gp + l. Its outline widens the ring by 2 instead of going through
            // bar.
            case "Circle" -> Draw.ring(graphics, cx, cy, gp + l, outlined ? t + 2 : t, argb);
            case "Dot" -> bar(graphics, cx + h0 - 1, cy + h0 - 1, cx + h1 + 1, cy + h1 + 1, argb, outlined);
            case "Square" -> {
                // Half-side r = gp + l, with each side drawn t px thick just inside the edge. Gap
                // 2 and length 5 put the edges at ±7 from the center.
                int r = gp + l;
                bar(graphics, cx - r, cy - r, cx + r, cy - r + t, argb, outlined); // top
                bar(graphics, cx - r, cy + r - t, cx + r, cy + r, argb, outlined); // bottom
                bar(graphics, cx - r, cy - r, cx - r + t, cy + r, argb, outlined); // left
                bar(graphics, cx + r - t, cy - r, cx + r, cy + r, argb, outlined); // right
            }
            case "X" -> {
                // Each diagonal arm is a run of t×t squares stepping one pixel diagonally, from
                // distance gp to gp+l-1, mirrored into all four quadrants.
                for (int i = gp; i < gp + l; i++) {
                    bar(graphics, cx + i, cy + i, cx + i + t, cy + i + t, argb, outlined);
                    bar(graphics, cx - i - t, cy + i, cx - i, cy + i + t, argb, outlined);
                    bar(graphics, cx + i, cy - i - t, cx + i + t, cy - i, argb, outlined);
                    bar(graphics, cx - i - t, cy - i - t, cx - i, cy - i, argb, outlined);
                }
            }
            default -> { // Cross & T
                // Only T leaves out the upward arm. Each arm runs from gp to gp + l px away from
                // the center.
                if (!shape.is("T")) bar(graphics, cx + h0, cy - gp - l, cx + h1, cy - gp, argb, outlined);
                bar(graphics, cx + h0, cy + gp, cx + h1, cy + gp + l, argb, outlined);
                bar(graphics, cx - gp - l, cy + h0, cx - gp, cy + h1, argb, outlined);
                bar(graphics, cx + gp, cy + h0, cx + gp + l, cy + h1, argb, outlined);
            }
        }
    }
}
