// Stand-in for Fabric API's FabricRenderState: data get/set that render states implement.
package net.fabricmc.fabric.api.client.rendering.v1;

public interface FabricRenderState {
    default <T> T getData(RenderStateDataKey<T> key) { return key.values.get(this); }

    default <T> void setData(RenderStateDataKey<T> key, T value) {
        if (value == null) key.values.remove(this);
        else key.values.put(this, value);
    }
}
