// Stand-in for Minecraft's class_10039 (item entity render state): plain fields plus Fabric's attached data.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

public class class_10039 {
    // The stack's render state: whether it keeps vanilla rendering, and its model bounds.
    public static class Item {
        public boolean special;
        public class_238 bounds;

        public boolean method_65606() { return special; }

        public class_238 method_72173() { return bounds; }
    }

    public final Item field_55310 = new Item();
    public float field_53435;   // per-entity seed
    public float field_53328;   // age in ticks plus partial tick
    public int field_61820;     // packed light
    private final Map<RenderStateDataKey<?>, Object> data = new HashMap<>();

    public <T> void setData(RenderStateDataKey<T> key, T value) { data.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T getData(RenderStateDataKey<T> key) { return (T) data.get(key); }
}
