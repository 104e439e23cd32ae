// Stand-in for Fabric API's ClientLifecycleEvents: the host invokes CLIENT_STOPPING on quit.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/**
 * Has only CLIENT_STOPPING; Fabric API's class also has CLIENT_STARTED.
 */
public final class ClientLifecycleEvents {
    private ClientLifecycleEvents() {}

    public static final Event<ClientStopping> CLIENT_STOPPING = new Event<>(ClientStopping.class, ls -> client -> {
        for (ClientStopping l : ls) l.onClientStopping(client);
    });

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(class_310 client);
    }
}
