// Stand-in for Minecraft's class_1937 (a level): entities, blocks (air by default), light, weather, dimension and biome.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class class_1937 {
    public static final ResourceKey<class_1937> OVERWORLD = key("overworld");
    public static final ResourceKey<class_1937> field_25180 = key("the_nether");
    public static final ResourceKey<class_1937> field_25181 = key("the_end");
    public static final int MIN_Y = -64;

    private final ResourceKey<class_1937> dimension;
    private final boolean client;
    protected final List<class_1297> entities = new ArrayList<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<Long, Integer> tops = new HashMap<>(); // column -> y just above its highest block
    private final Map<class_2338, Integer> blockLight = new HashMap<>();
    public Holder<Object> biome = new Holder<>(new ResourceKey<>(class_2960.method_60655("minecraft", "plains")), null);
    public float rain, thunder; // 0..1
    public int particles; // how many particles were spawned (nothing draws them)

    protected class_1937(ResourceKey<class_1937> dimension, boolean client) {
        this.dimension = dimension;
        this.client = client;
    }

    private static ResourceKey<class_1937> key(String path) {
        return new ResourceKey<>(class_2960.method_60655("minecraft", path));
    }

    public ResourceKey<class_1937> method_27983() { return dimension; }
    public boolean method_8608() { return client; }
    /**
     * Every position gets this same biome, whereas the real level looks the biome up for each
     * position.
     */
    public Holder<Object> method_23753(class_2338 pos) { return biome; }
    /**
     * Both weather getters return the stored value and ignore pt, whereas the real level
     * interpolates between the previous tick's value and the current one.
     */
    public float method_8430(float pt) { return rain; }
    public float method_8478(float pt) { return thunder; }

    /**
     * Only counts the call and ignores the particle and its coordinates, whereas a real client
     * level spawns the particle.
     */
    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        particles++;
    }

    // Blocks.

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.AIR.method_9564());
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        class_2338 p = pos.immutable();
        if (state.method_26215()) blocks.remove(p);
        else blocks.put(p, state);
        long col = column(p.method_10263(), p.method_10260());
        int top = tops.getOrDefault(col, MIN_Y);
        if (!state.method_26215() && p.method_10264() >= top) tops.put(col, p.method_10264() + 1);
        else if (state.method_26215() && p.method_10264() == top - 1) {
            int y = p.method_10264();
            while (y > MIN_Y && method_8320(new class_2338(p.method_10263(), y, p.method_10260())).method_26215()) y--;
            tops.put(col, y == MIN_Y ? MIN_Y : y + 1);
        }
    }

    /**
     * The heightmap type is ignored and any non-air block counts, whereas the real level keeps a
     * separate heightmap for each type.
     */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        return tops.getOrDefault(column(x, z), MIN_Y);
    }

    private static long column(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }

    // Light: full sky light where nothing is above, block light as placed.

    public int method_8314(class_1944 layer, class_2338 pos) {
        // Sky light is 15 at or above the column top and 0 below it, with none of the spreading or
        // falloff of real light. For example, under a single stone block at y 70, y 69 reads 0 and
        // y 71 reads 15.
        if (layer == class_1944.field_9284) return pos.method_10264() >= method_8624(class_2902.class_2903.field_13202, pos.method_10263(), pos.method_10260()) ? 15 : 0;
        return blockLight.getOrDefault(pos, 0);
    }

    public void setBlockLight(class_2338 pos, int level) {
        blockLight.put(pos.immutable(), level);
    }

    // Entities.

    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }

    public List<class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_1657 p) out.add(p);
        return out;
    }

    public class_1657 method_18470(UUID id) {
        for (class_1657 p : method_18456()) if (p.method_5667().equals(id)) return p;
        return null;
    }

    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) if (type.isInstance(e) && e.method_5829().intersects(box)) out.add(type.cast(e));
        return out;
    }
}
