/*
 * Builds a list of key/value rows from the player's position, facing, biome, dimension, light and
 * chunk data, keeping only the rows the settings enable. It then sizes a panel to the widest row
 * and draws each key and value. Without a player or world the rows fall back to sample values (0,
 * 64, 0, North, Plains, Overworld) so the panel can still be laid out. fmt formats numbers
 * according to the Decimals setting, and pretty turns a biome path into words.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2350;
import net.minecraft.class_332;

public class CoordinatesHud extends HudModule {
    private final ModeSetting layout = add(new ModeSetting("Layout", "Stack values or keep them on one line.", "Vertical", "Vertical", "Horizontal"));
    private final NumberSetting decimals = add(new NumberSetting("Decimals", "Decimal places.", 0, 0, 3, 1));
    private final BoolSetting facing = add(new BoolSetting("Show Facing", "Direction you're facing and the axis.", true));
    private final BoolSetting biome = add(new BoolSetting("Show Biome", "Current biome.", true));
    private final BoolSetting dimension = add(new BoolSetting("Show Dimension", "Overworld / Nether / End.", false));
    private final BoolSetting other = add(new BoolSetting("Nether Conversion", "Matching coords in the other dimension.", true));
    private final BoolSetting light = add(new BoolSetting("Show Light Level", "Block light at your feet (mobs spawn at 0).", false));
    private final BoolSetting chunk = add(new BoolSetting("Show Chunk", "Chunk coordinates and position inside the chunk.", false));

    public CoordinatesHud() {
        super("Coordinates", "Your position, facing, biome and matching nether/overworld coords.", Icons.MY_LOCATION, true, 0.005f, 0.005f);
    }

    /**
     * With zero decimals the value is floored rather than rounded, so -0.5 shows as -1 and 12.9 as
     * 12; otherwise String.format rounds to the chosen number of places.
     */
    private String fmt(double v) {
        return decimals.i() == 0 ? String.valueOf((int) Math.floor(v))
                : String.format("%." + decimals.i() + "f", v);
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        double x = 0, y = 64, z = 0;
        String face = "North", axis = "-Z", bio = "Plains", dim = "Overworld";
        boolean nether = false, end = false;
        if (mc.field_1724 != null && mc.field_1687 != null) {
            x = mc.field_1724.method_23317();
            y = mc.field_1724.method_23318();
            z = mc.field_1724.method_23321();
            class_2350 d = mc.field_1724.method_5735();
            // Capitalises only the first letter of the name from method_15434, so north becomes
            // North.
            face = d.method_15434().substring(0, 1).toUpperCase() + d.method_15434().substring(1);
            // Maps the four horizontal directions to the axis sign they move along; any other
            // value gives an empty string.
            axis = switch (d) {
                case field_11043 -> "-Z";
                case field_11035 -> "+Z";
                case field_11039 -> "-X";
                case field_11034 -> "+X";
                default -> "";
            };
            // Takes the path of the biome key and prettifies it; if method_40230 yields no key, a
            // question mark is shown.
            bio = mc.field_1687.method_23753(mc.field_1724.method_24515()).method_40230()
                    .map(k -> pretty(k.method_29177().method_12832())).orElse("?");
            nether = mc.field_1687.method_27983() == class_1937.field_25180;
            end = mc.field_1687.method_27983() == class_1937.field_25181;
            // Any world that is neither of the two compared keys is labelled Overworld.
            dim = nether ? "Nether" : end ? "The End" : "Overworld";
        }

        // build rows: [key, value]
        List<String[]> lines = new ArrayList<>();
        if (layout.is("Horizontal")) lines.add(new String[]{"XYZ", fmt(x) + ", " + fmt(y) + ", " + fmt(z)});
        else {
            lines.add(new String[]{"X", fmt(x)});
            lines.add(new String[]{"Y", fmt(y)});
            lines.add(new String[]{"Z", fmt(z)});
        }
        if (facing.on()) lines.add(new String[]{"F", face + " (" + axis + ")"});
        if (biome.on()) lines.add(new String[]{"B", bio});
        if (dimension.on()) lines.add(new String[]{"D", dim});
        // The null checks are repeated here because the light values are read from the live world
        // and have no sample default.
        if (light.on() && mc.field_1724 != null && mc.field_1687 != null) {
            lines.add(new String[]{"L", mc.field_1687.method_8314(class_1944.field_9282, mc.field_1724.method_24515())
                    + " block  " + mc.field_1687.method_8314(class_1944.field_9284, mc.field_1724.method_24515()) + " sky"});
        }
        // The chunk is the floored position shifted right by 4, and the offset inside the chunk is
        // its low 4 bits; x = -1.5 floors to -2, giving chunk -1 and offset 14.
        if (chunk.on()) {
            lines.add(new String[]{"C", (((int) Math.floor(x)) >> 4) + ", " + (((int) Math.floor(z)) >> 4)
                    + "  (" + (((int) Math.floor(x)) & 15) + ", " + (((int) Math.floor(z)) & 15) + ")"});
        }
        // Skipped in The End. In the Nether the coordinates are multiplied by 8 and labelled OW;
        // elsewhere they are divided by 8 and labelled N, so x = 800 shows 100 at zero decimals.
        if (other.on() && !end) {
            String nx = nether ? fmt(x * 8) + ", " + fmt(z * 8) : fmt(x / 8) + ", " + fmt(z / 8);
            lines.add(new String[]{nether ? "OW" : "N", nx});
        }

        // Every row reserves the width of XYZ, the widest key, for its key column so the values
        // line up; the panel then adds 14 px of padding.
        int w = 0;
        for (String[] line : lines)
            w = Math.max(w, HudStyle.width("XYZ") + 6 + HudStyle.width(line[1]));
        width = w + 14;
        // Each row takes 11 px, plus 5 px of padding for the panel.
        height = lines.size() * 11 + 5;
        panel(g, width, height);
        int ly = 4;
        for (String[] line : lines) {
            label(g, line[0], 6, ly);
            text(g, line[1], 8 + HudStyle.width("XYZ") + 4, ly,
                    (line[0].equals("N") || line[0].equals("OW")) ? 0xFFFF8A65 : textColor.color());
            ly += 11;
        }
    }

    /**
     * Splits on underscores, drops empty pieces and capitalises each word, so dark_forest becomes
     * Dark Forest.
     */
    private static String pretty(String s) {
        StringBuilder b = new StringBuilder();
        for (String p : s.split("_")) if (!p.isEmpty())
            b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(' ');
        return b.toString().trim();
    }
}
