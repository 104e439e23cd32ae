// Stand-in for Fabric API's ClientPlayNetworking: receivers, and sending through the host's connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    /** Channels the connected server said it accepts. */
    private static final Set<class_8710.class_9154<?>> SERVER_CHANNELS = ConcurrentHashMap.newKeySet();
    private static volatile Consumer<class_8710> sink = p -> {};

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playS2C().isRegistered(type)) throw new IllegalArgumentException("Payload type not registered for S2C: " + type);
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean canSend(class_8710.class_9154<?> type) {
        return PayloadTypeRegistry.playC2S().isRegistered(type) && SERVER_CHANNELS.contains(type);
    }

    public static void send(class_8710 payload) {
        // Throws unless the server registered the channel, where Fabric API's send needs only an
        // open connection and does not check canSend.
        if (!canSend(payload.method_56479())) throw new IllegalStateException("Server cannot receive " + payload.method_56479());
        sink.accept(payload);
    }

    /** Host: where sent payloads go (the host prints them). */
    public static void setSink(Consumer<class_8710> s) { sink = s; }

    /** Host: the server registered this channel (called when its first payload arrives). */
    public static void serverRegistered(class_8710.class_9154<?> type) { SERVER_CHANNELS.add(type); }

    /** Host: the connection ended; the next server must register its channels again. */
    public static void clearServerChannels() { SERVER_CHANNELS.clear(); }

    /** Host: hand an incoming payload to its receiver; false when none is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean deliver(T payload) {
        PlayPayloadHandler<T> h = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (h == null) return false;
        h.receive(payload, new Context(class_310.method_1551()));
        return true;
    }

    /**
     * Carries only the client, where Fabric API's context also gives the player and a response
     * sender.
     */
    public record Context(class_310 client) {}

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }
}
