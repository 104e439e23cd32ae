/*
 * Draws coloured vertical beams over dropped items near the camera, once per world render. render
 * queries the item entities inside a box of Range blocks around the camera and filters them with
 * show() and the Only When Landed toggle. For each item left, it interpolates the position and
 * draws two translucent prisms with beam(), plus an optional ground glow. Name labels are queued
 * into the labels list during that loop. A second pass draws the labels and then empties the list,
 * so it is only populated within a single render call. Colours come from color(), and show() uses
 * valuable() for the default filter.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_9334;

import org.joml.Matrix4f;

public class LootBeams extends dev.insomnia.core.Module {
    private final ModeSetting colorMode = add(new ModeSetting("Color", "How beams are colored.",
            "Rarity + Valuables", "Rarity + Valuables", "Rarity", "Custom"));
    private final ColorSetting custom = (ColorSetting) add(new ColorSetting("Custom Color", "Beam color in Custom mode.", 0xFFE5383B))
            .visibleWhen(() -> colorMode.is("Custom"));
    private final ModeSetting filter = add(new ModeSetting("Show On", "Which items get a beam.",
            "Valuable", "All Items", "Valuable", "Rare+", "Epic Only"));
    private final NumberSetting height = add(new NumberSetting("Beam Height", "Height in blocks.", 2.5, 0.5, 12.0, 0.5, "m"));
    private final NumberSetting beamWidth = add(new NumberSetting("Beam Width", "Thickness of the beam.", 0.12, 0.04, 0.4, 0.01));
    private final NumberSetting opacity = add(new NumberSetting("Opacity", "Beam opacity.", 0.55, 0.1, 1.0, 0.05));
    private final NumberSetting range = add(new NumberSetting("Range", "Max distance to draw beams.", 48, 8, 128, 4, "m"));
    private final BoolSetting pulse = add(new BoolSetting("Pulse", "Gently pulse the beam.", true));
    private final BoolSetting glowBase = add(new BoolSetting("Ground Glow", "Glowing square under the item.", true));
    private final BoolSetting onlyOnGround = add(new BoolSetting("Only When Landed", "Skip items still flying through the air.", false));
    private final BoolSetting names = add(new BoolSetting("Item Names", "Floating name and count above each beamed item.", true));
    private final NumberSetting nameRange = (NumberSetting) add(new NumberSetting("Name Range", "Max distance for item names.", 16, 4, 48, 2, "m")).visibleWhen(names::on);

    public LootBeams() {
        super("Loot Beams", "Colored beams above dropped items so you never lose your loot.", Category.VISUAL, Icons.FLARE, true);
        isNew = true;
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(this::render);
    }

    /**
     * True when method_7942 reports true for the stack, for any of a fixed set of item constants,
     * or for a stack carrying the component tested with method_57826. It is also true for any item
     * whose string form contains "netherite" or "diamond".
     */
    private boolean valuable(class_1799 s) {
        class_1792 item = s.method_7909();
        return s.method_7942()
                || item == class_1802.field_8288 || item == class_1802.field_8833 || item == class_1802.field_8137
                || item == class_1802.field_8367 || item == class_1802.field_8463 || item == class_1802.field_8301
                || item == class_1802.field_8634 || item == class_1802.field_8545
                || s.method_57826(class_9334.field_49622) || item == class_1802.field_49814
                || item == class_1802.field_8547 || item.toString().contains("netherite")
                || item.toString().contains("diamond") || item == class_1802.field_8287
                || item == class_1802.field_23141 || item == class_1802.field_8281 || item == class_1802.field_8668
                || item == class_1802.field_49813;
    }

    /**
     * Decides whether a stack gets a beam. "Valuable" (the default branch) accepts valuable items
     * or any rarity other than field_8906. "Rare+" accepts two rarities, and "Epic Only" accepts
     * one.
     */
    private boolean show(class_1799 s) {
        class_1814 rarity = s.method_7932();
        return switch (filter.get()) {
            case "All Items" -> true;
            case "Rare+" -> rarity == class_1814.field_8903 || rarity == class_1814.field_8904;
            case "Epic Only" -> rarity == class_1814.field_8904;
            default -> valuable(s) || rarity != class_1814.field_8906;
        };
    }

    /**
     * Precedence, where the first match wins: Custom mode returns the custom colour. In "Rarity +
     * Valuables" mode, specific item checks come next, so any diamond item becomes 0xFF4DD0E1
     * whatever its rarity. Everything else, and every stack in plain "Rarity" mode, is coloured by
     * rarity.
     */
    private int color(class_1799 s) {
        if (colorMode.is("Custom")) return custom.color();
        if (colorMode.is("Rarity + Valuables")) {
            String id = s.method_7909().toString();
            if (s.method_7909() == class_1802.field_8288) return 0xFFFFD54F;
            if (id.contains("netherite")) return 0xFF9C6BFF;
            if (id.contains("diamond")) return 0xFF4DD0E1;
            if (s.method_7909() == class_1802.field_8301) return 0xFFFF6BD5;
            if (s.method_7909() == class_1802.field_8367 || s.method_7909() == class_1802.field_8463) return 0xFFFFB300;
        }
        return switch (s.method_7932()) {
            case field_8904 -> 0xFFFF55FF;
            case field_8903 -> 0xFF55FFFF;
            case field_8907 -> 0xFFFFFF55;
            // For the remaining rarity, method_7942 picks between the cyan and the white colour.
            default -> s.method_7942() ? 0xFF55FFFF : 0xFFFFFFFF;
        };
    }

    private void render(WorldRenderContext ctx) {
        if (!enabled() || mc.field_1687 == null || mc.field_1724 == null) return;
        // Camera position taken from the frame's render state; every vertex below is expressed
        // relative to it.
        class_243 cam = ctx.worldState().field_63082.field_63078;
        double radius = range.d();
        class_4587 pose = ctx.matrices();
        var vc = ctx.consumers().method_73477(class_12249.method_76023());
        // Time in seconds, wrapping every 100 s so the float keeps precision; the pulse phase
        // jumps once at each wrap.
        float time = (System.currentTimeMillis() % 100000L) / 1000f;
        // Fraction of the current tick already elapsed, used to interpolate item positions between
        // ticks.
        float partialTicks = mc.method_61966().method_60637(false);

        // The query box starts as a point at the camera and is widened by radius, so it is a cube
        // rather than a sphere.
        for (class_1542 drop : mc.field_1687.method_18467(class_1542.class,
                new class_238(cam, cam).method_1014(radius))) {
            class_1799 s = drop.method_6983();
            if (s.method_7960() || !show(s)) continue;
            if (onlyOnGround.on() && !drop.method_24828()) continue;

            int tint = color(s);
            // With Pulse on, alpha swings between 0.6 and 1.0 of Opacity, phased by the entity id
            // so beams do not pulse in unison. At Opacity 0.55 that is 0.33 to 0.55.
            float alpha = opacity.f() * (pulse.on() ? 0.8f + 0.2f * (float) Math.sin(time * 3f + drop.method_5628()) : 1f);
            // Linear interpolation from last tick's position to the current one. Without it, beams
            // would step once per tick while the item moves smoothly.
            double x = Mth.lerp(partialTicks, drop.field_6014, drop.method_23317()) - cam.field_1352;
            double y = Mth.lerp(partialTicks, drop.field_6036, drop.method_23318()) - cam.field_1351;
            double z = Mth.lerp(partialTicks, drop.field_5969, drop.method_23321()) - cam.field_1350;

            // Squared distances avoid a square root: Name Range 16 is compared as 256.
            if (names.on() && cam.method_1025(drop.method_73189()) < nameRange.d() * nameRange.d()) {
                // Each entry holds x, y, z, the text and an ARGB colour. The text gets " xN" only
                // for counts above 1. The colour's alpha is alpha + 0.3 capped at 1, so 0.55
                // becomes 0.85, which is 217.
                labels.add(new Object[]{x, y, z,
                        s.method_7964().getString() + (s.method_7947() > 1 ? " x" + s.method_7947() : ""),
                        (Math.round(255f * Math.min(1f, alpha + 0.3f)) << 24) | (tint & 0xFFFFFF)});
            }

            var matrix = pose.method_23760().method_23761();
            // A core plus a wider, dimmer outer shell for the glow falloff.
            float w = beamWidth.f();
            float h = height.f();
            beam(vc, matrix, (float) x, (float) y, (float) z, w, h, tint, alpha);
            // The outer shell is 2.4× as wide, 90% as tall and a quarter as opaque as the core.
            beam(vc, matrix, (float) x, (float) y, (float) z, w * 2.4f, h * 0.9f, tint, alpha * 0.25f);

            if (glowBase.on()) {
                // Half-size of the glow square, which makes it 0.9 blocks wide.
                float s2 = 0.45f;
                // The centre colour has 45% of the beam alpha and the corner colour is fully
                // transparent, so the square fades out towards its edges.
                int col = argb(tint, alpha * 0.45f), edge = argb(tint, 0f);
                float yy = (float) y + 0.02f;
                // center fan so it fades to transparent at the edge
                vc.method_22918(matrix, (float) x - s2, yy, (float) z - s2).method_39415(edge);
                vc.method_22918(matrix, (float) x - s2, yy, (float) z + s2).method_39415(edge);
                vc.method_22918(matrix, (float) x, yy, (float) z).method_39415(col);

                vc.method_22918(matrix, (float) x + s2, yy, (float) z - s2).method_39415(edge);
                vc.method_22918(matrix, (float) x + s2, yy, (float) z + s2).method_39415(edge);
                vc.method_22918(matrix, (float) x + s2, yy, (float) z - s2).method_39415(edge);
                vc.method_22918(matrix, (float) x, yy, (float) z).method_39415(col);
                vc.method_22918(matrix, (float) x - s2, yy, (float) z + s2).method_39415(edge);
            }
        }

        // Labels are drawn after every beam, in their own pass with their own transforms.
        var font = mc.field_1772;
        for (Object[] l : labels) {
            // Push and pop bracket each label so its translate, rotate and scale do not carry over
            // to the next.
            pose.method_22903();
            // Each label floats 0.75 blocks above the item's interpolated position.
            pose.method_22904((double) l[0], (double) l[1] + 0.75, (double) l[2]);
            pose.method_22907(ctx.worldState().field_63082.field_63081);
            // The negative Y scale flips the text upright, because font coordinates grow downward.
            pose.method_22905(0.022f, -0.022f, 0.022f);
            String text = (String) l[3];
            // Drawing at minus half the text width centres the label on the item.
            font.method_27521(text, -font.method_1727(text) / 2f, 0, (int) l[4],
                    true, pose.method_23760().method_23761(), ctx.consumers(),
                    class_327.class_6415.field_33993, 0x60000000, 0xF000F0);
            pose.method_22909();
        }
        // Emptying the list here stops labels from piling up across frames.
        labels.clear();
    }

    /**
     * Scratch buffer filled and emptied within one render call; an entry's fields are read back by
     * index and cast in the label pass.
     */
    private final List<Object[]> labels = new ArrayList<>();

    private static int argb(int rgb, float alpha) {
        // Alpha is clamped to 0..1 before scaling, and the cast truncates: 0.5 gives 127.
        int a = (int) (Math.max(0f, Math.min(1f, alpha)) * 255f);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /** A vertical four-faced prism from y to y + height. */
    private static void beam(class_4588 vc, Matrix4f m, float x, float y, float z,
                             float w, float height, int rgb, float alpha) {
        // Bottom vertices get full alpha and top vertices get zero, so every face fades out
        // towards the tip.
        int bottom = argb(rgb, alpha);
        int top = argb(rgb, 0f); // fade to nothing at the tip
        // Corners sit at ±w from the centre, so w is a half-width: Beam Width 0.12 gives a beam
        // 0.24 blocks across.
        float[][] c = {{-w, -w}, {w, -w}, {w, w}, {-w, w}};
        for (int i = 0; i < 4; i++) {
            // b is the next corner clockwise, and (i + 1) % 4 wraps the last face back to the
            // first corner to close the prism.
            float[] a = c[i], b = c[(i + 1) % 4];
            vc.method_22918(m, x + a[0], y,          z + a[1]).method_39415(bottom);
            vc.method_22918(m, x + b[0], y,          z + b[1]).method_39415(bottom);
            vc.method_22918(m, x + b[0], y + height, z + b[1]).method_39415(top);
            vc.method_22918(m, x + a[0], y + height, z + a[1]).method_39415(top);
        }
    }

    private static final class Mth {
        static double lerp(float t, double a, double b) {
            // t = 0 yields a (the previous position) and t = 1 yields b (the current one).
            return a + (b - a) * t;
        }
    }
}
