/*
 * Renders a top-down terrain map around the player from a 64x64 dynamic texture, with dots for
 * other players or hostile mobs, a direction arrow, a north marker and coordinates. onTick decides
 * when to repaint: every refresh ticks, or sooner once the player has moved more than 4 blocks.
 * update fills each pixel from the map color of a surface block. render only draws what update
 * last produced, stretching it to the chosen size and optionally turning it with the player's yaw,
 * and the dots share that transform so they stay on the terrain. The texture is created on the
 * first update and reused after that.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_1297;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3620;

public class MinimapHud extends HudModule {

    /**
     * The resolution is fixed and zoom only changes how many blocks one pixel spans; 128 across
     * gives 2 blocks per pixel.
     */
    private static final int RES = 64;
    private final NumberSetting size = add(new NumberSetting("Map Size", "Size on screen.", 80, 48, 160, 4, "px"));
    private final NumberSetting zoom = add(new NumberSetting("Blocks Across", "How many blocks the map covers.", 64, 32, 128, 16));
    private final ModeSetting shape = add(new ModeSetting("Shape", "Map shape.", "Square", "Square", "Circle"));
    private final BoolSetting rotate = add(new BoolSetting("Rotate With You", "Map turns so up is where you face.", true));
    private final BoolSetting north = add(new BoolSetting("North Marker", "Show an N on the edge.", true));
    private final BoolSetting players = add(new BoolSetting("Players", "Dots for other players.", true));
    private final BoolSetting mobs = add(new BoolSetting("Hostile Mobs", "Red dots for hostile mobs.", false));
    private final BoolSetting coords = add(new BoolSetting("Coordinates", "XYZ under the map.", true));
    private final NumberSetting refresh = add(new NumberSetting("Refresh Rate", "Ticks between terrain updates (higher = faster game).", 10, 2, 40, 1, "t"));

    private class_1043 tex;
    private final class_2960 texId = class_2960.method_60655("insomnia", "minimap");
    /**
     * lastX and lastZ hold the player's block position at the last repaint for the movement test
     * in onTick.
     */
    private int ticks, lastX = Integer.MIN_VALUE, lastZ;

    public MinimapHud() {
        super("Minimap", "Top-down terrain map around you with player and mob dots.", Icons.EXPLORE, false, 0.995f, 0.30f);
        this.isNew = true;
    }

    /**
     * Samples one column per pixel around the player: pixel (ix, iy) maps to an offset of
     * (ix-32)*blocksAcross/64 blocks, so with 64 across each pixel is one block and pixel 32 is
     * the player's own column. It returns early with no world or player, leaving the texture
     * unchanged.
     */
    private void update() {
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        if (tex == null) {
            tex = new class_1043(() -> "insomnia minimap", RES, RES, true);
            mc.method_1531().method_4616(texId, tex);
        }
        class_1011 img = tex.method_4525();
        int blocksAcross = zoom.i();
        int px = mc.field_1724.method_31477(), pz = mc.field_1724.method_31479();
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int iy = 0; iy < RES; iy++) {
            for (int ix = 0; ix < RES; ix++) {
                int wx = px + (ix - RES / 2) * blocksAcross / RES;
                int wz = pz + (iy - RES / 2) * blocksAcross / RES;
                // The heightmap value minus one is the y of the block whose map color is read.
                int h = mc.field_1687.method_8624(class_2902.class_2903.field_13202, wx, wz) - 1;
                pos.method_10103(wx, h, wz);
                class_2680 state = mc.field_1687.method_8320(pos);
                class_3620 mapColor = state.method_26205(mc.field_1687, pos);
                int color;
                // Blocks whose map color is field_16008 get a fixed dark fill instead of a shaded
                // color.
                if (mapColor == class_3620.field_16008) color = 0xFF0B0B0D;
                else {
                    // Shading compares with the column one block toward negative z: a higher
                    // column picks field_34761, a lower one picks field_34759, and an equal one
                    // picks field_34760, which turns height steps into relief.
                    int hn = mc.field_1687.method_8624(class_2902.class_2903.field_13202, wx, wz - 1) - 1;
                    class_3620.class_6594 shade = h > hn ? class_3620.class_6594.field_34761 : h < hn ? class_3620.class_6594.field_34759 : class_3620.class_6594.field_34760;
                    // OR-ing with 0xFF000000 forces full alpha on the packed color.
                    color = mapColor.method_15820(shade) | 0xFF000000;
                }
                img.method_61941(ix, iy, color);
            }
        }
        // Pushes the edited image to the registered texture so that the next render shows it.
        tex.method_4524();
    }

    @Override
    public void onTick() {
        // Moving 3 blocks east and 2 north adds up to 5, which passes the movement test before the
        // refresh counter is reached.
        if (++ticks >= refresh.i()
                || (mc.field_1724 != null && (Math.abs(mc.field_1724.method_31477() - lastX) + Math.abs(mc.field_1724.method_31479() - lastZ) > 4))) {
            // The counter restarts whichever condition fired.
            ticks = 0;
            if (mc.field_1724 != null) {
                lastX = mc.field_1724.method_31477(); lastZ = mc.field_1724.method_31479();
            }
            update();
        }
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        int s = size.i();
        this.width = s + 6;
        this.height = s + 6 + (coords.on() ? 12 : 0);
        panel(g, width, height);
        // Paints once here if no tick has painted yet, so the first frame already has terrain.
        if (tex == null) update();

        float yaw = mc.field_1724 == null ? 0 : mc.field_1724.method_5705(pt);
        float cx = 3 + s / 2f, cy = 3 + s / 2f;
        // Keeps all map drawing inside the s-by-s square within the 3px margin until method_44380
        // below.
        g.method_44379(3, 3, 3 + s, 3 + s);
        // draw the terrain, rotated to view-relative orientation if enabled
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, cy);
        // Turning by 180 - yaw keeps the direction the player faces pointing up.
        if (rotate.on()) g.method_51448().rotate((float) Math.toRadians(180 - yaw));
        // Rotated, the texture is drawn about 1.42 times larger, near the square root of 2, so its
        // corners still cover the square at any angle; size 80 draws about 114px.
        float mapSize = rotate.on() ? s * 1.42f : s;
        g.method_51448().translate(-mapSize / 2f, -mapSize / 2f);
        g.method_25290(class_10799.field_56883, texId, 0, 0, 0, 0,
                Math.round(mapSize), Math.round(mapSize), Math.round(mapSize), Math.round(mapSize));

        // entities
        if (mc.field_1687 != null && mc.field_1724 != null) {
            // Pixels per block on the drawn texture, so dots line up with the terrain at any size;
            // mapSize 80 over 64 blocks gives 1.25.
            float scale = mapSize / zoom.f();
            for (class_1297 e : mc.field_1687.method_18112()) {
                boolean pl = e instanceof class_1657 && e != mc.field_1724;
                boolean hostile = e instanceof class_1569;
                if ((pl && players.on()) || (hostile && mobs.on())) {
                    double dx = e.method_23317() - mc.field_1724.method_23317(), dz = e.method_23321() - mc.field_1724.method_23321();
                    // Offsets from the player are measured from the map centre, and since the dots
                    // are drawn inside the same matrix they turn with the terrain.
                    float ex = mapSize / 2f + (float) dx * scale, ez = mapSize / 2f + (float) dz * scale;
                    if (ex < 0 || ez < 0 || ex > mapSize || ez > mapSize) continue;
                    int col = pl ? 0xFFFFFFFF : 0xFFFF3B3B;
                    // A 3x3 black square under the 1px colored dot keeps it visible on any
                    // terrain.
                    g.method_25294(Math.round(ex) - 1, Math.round(ez) - 1, Math.round(ex) + 2, Math.round(ez) + 2, 0xFF000000);
                    g.method_25294(Math.round(ex), Math.round(ez), Math.round(ex) + 1, Math.round(ez) + 1, col);
                }
            }
        }
        g.method_51448().popMatrix();
        // Clipping ends here so the mask and border can draw over the margin.
        g.method_44380();

        // mask + border
        if (shape.is("Circle")) {
            // Circle mask: for each pixel row dy, half is the half-chord at the row centre dy+0.5,
            // and two rects paint the panel color outside it. With r=40, row dy=0 gives a half of
            // 40 and covers nothing, while dy=-40 gives sqrt(1600-1560.25), which rounds to 6.
            int r = s / 2;
            for (int dy = -r; dy < r; dy++) {
                int half = (int) Math.round(Math.sqrt(Math.max(0, r * r - (dy + 0.5) * (dy + 0.5))));
                g.method_25294(3, Math.round(cy) + dy, Math.round(cx) - half, Math.round(cy) + dy + 1, 0xFF0A0A0C);
                g.method_25294(Math.round(cx) + half, Math.round(cy) + dy, 3 + s, Math.round(cy) + dy + 1, 0xFF0A0A0C);
            }
            Draw.ring(g, Math.round(cx), Math.round(cy), r + 1, 1, Theme.accent());
        } else {
            Draw.roundOutline(g, 2, 2, s + 2, s + 2, 1, Theme.withAlpha(Theme.accent(), 0.7f));
        }

        // arrow
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, cy);
        // The arrow turns only when the map stays fixed; with rotation on, the map turns instead
        // and the arrow keeps pointing up.
        if (!rotate.on()) g.method_51448().rotate((float) Math.toRadians(yaw + 180));
        // Four rows that widen by one pixel each form the arrow head, and the bar below them is
        // its base.
        for (int i = 0; i < 4; i++) g.method_25294(-i, -3 + i, i + 1, -2 + i, Theme.accent());
        g.method_25294(-3, 1, 4, 2, Theme.accent());
        g.method_51448().popMatrix();

        // north marker
        if (north.on()) {
            // N sits at the top edge when the map is fixed; when rotating, it is placed 5px inside
            // the edge at the same angle as the terrain.
            double angle = rotate.on() ? Math.toRadians(180 - yaw) : 0;
            float nx = cx + (float) Math.sin(angle) * (s / 2f - 5);
            float ny = cy - (float) Math.cos(angle) * (s / 2f - 5);
            text(g, "N", Math.round(nx) - 2, Math.round(ny) - 4, Theme.accentLight());
        }

        if (coords.on() && mc.field_1724 != null) {
            String c = mc.field_1724.method_31477() + ", " + mc.field_1724.method_31478() + ", " + mc.field_1724.method_31479();
            text(g, c, width / 2 - HudStyle.width(c) / 2, s + 7, textColor.color());
        }
    }
}
