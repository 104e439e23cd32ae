// Stand-in for Fabric API's HudElementRegistry: ordered HUD layers the host draws each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    private HudElementRegistry() {}

    private record Layer(class_2960 id, HudElement element) {}

    private static final List<Layer> LAYERS = new ArrayList<>();

    static {
        // The stand-in game draws only the held item's name in its own layers; they exist so the mod can wrap them.
        for (class_2960 id : VanillaHudElements.ORDER)
            LAYERS.add(new Layer(id, id.equals(VanillaHudElements.HELD_ITEM_TOOLTIP) ? HudElementRegistry::heldItemName : (g, t) -> {}));
    }

    // The game names the held item above the hotbar.
    private static void heldItemName(class_332 g, class_9779 t) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1724.method_6047().method_7960()) return;
        String name = mc.field_1724.method_6047().method_7964().getString();
        g.method_51433(mc.field_1772, name, (g.method_51421() - mc.field_1772.method_1727(name)) / 2, g.method_51443() - 59, -1, true);
    }

    public static synchronized void addFirst(class_2960 id, HudElement element) { LAYERS.add(0, layer(id, element)); }

    public static synchronized void addLast(class_2960 id, HudElement element) { LAYERS.add(layer(id, element)); }

    /** The replacement gets the current element, so it can still draw it. */
    public static synchronized void replaceElement(class_2960 id, Function<HudElement, HudElement> replacer) {
        int i = indexOf(id);
        if (i < 0) throw new IllegalArgumentException("No HUD element " + id);
        LAYERS.set(i, new Layer(id, replacer.apply(LAYERS.get(i).element())));
    }

    /** Host: draw every layer, bottom to top. */
    public static void renderAll(class_332 context, class_9779 tickCounter) {
        List<Layer> snapshot;
        synchronized (HudElementRegistry.class) { snapshot = List.copyOf(LAYERS); }
        for (Layer l : snapshot) l.element().render(context, tickCounter);
    }

    private static Layer layer(class_2960 id, HudElement element) {
        if (indexOf(id) >= 0) throw new IllegalArgumentException("HUD element registered twice: " + id);
        return new Layer(id, element);
    }

    private static int indexOf(class_2960 id) {
        for (int i = 0; i < LAYERS.size(); i++) if (LAYERS.get(i).id().equals(id)) return i;
        return -1;
    }
}
