// Stand-in for Fabric API's PayloadTypeRegistry: payload types and their codecs, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry(), C2S = new PayloadTypeRegistry();

    private final Map<class_8710.class_9154<?>, class_9139<? super class_2540, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry playS2C() { return S2C; }

    public static PayloadTypeRegistry playC2S() { return C2S; }

    public <T extends class_8710> class_8710.class_9154<T> register(class_8710.class_9154<T> type,
            class_9139<? super class_2540, T> codec) {
        if (codecs.putIfAbsent(type, codec) != null) throw new IllegalArgumentException("Payload type registered twice: " + type);
        return type;
    }

    public boolean isRegistered(class_8710.class_9154<?> type) { return codecs.containsKey(type); }

    /** Host: the codec the connection reads and writes this type's bytes with (null if not registered). */
    public class_9139<? super class_2540, ?> codec(class_8710.class_9154<?> type) { return codecs.get(type); }
}
