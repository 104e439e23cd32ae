// Stand-in for Minecraft's class_412 (the connecting screen): shows while the host joins the server.
package net.minecraft;

import java.util.function.BiConsumer;

public class class_412 extends PlainScreen {
    // Set by the host: joins the given server (and leaves this screen when done).
    public static BiConsumer<class_310, class_642> connector = (client, server) -> {};

    private class_412(class_437 parent) { super("Connecting to the server...", parent); }

    // The last argument (transfer cookies) is unused here.
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 server,
                                    boolean quickPlay, Object cookies) {
        // The address and quick-play flag go unused; Minecraft connects to that address itself.
        client.method_1507(new class_412(parent));
        connector.accept(client, server);
    }

    @Override
    protected void method_25426() { button("Cancel", this::method_25419); }
}
