// Stand-in for Minecraft's class_525 (the create-world screen): "Create New World" hands over to the host, which makes the world.
package net.minecraft;

import java.util.function.Consumer;

public class class_525 extends PlainScreen {
    // Set by the host: puts the client in a fresh local world.
    public static Consumer<class_310> worldCreator = client -> {};
    private final Runnable onClosed;

    private class_525(Runnable onClosed) {
        super("Create New World", null);
        this.onClosed = onClosed;
    }

    public static void method_31130(class_310 client, Runnable onClosed) { client.method_1507(new class_525(onClosed)); }

    @Override
    protected void method_25426() {
        // Minecraft's game mode, difficulty and world options are absent; the world is made at
        // once.
        button("Create New World", () -> {
            // World first: closing the screen with no world would reopen the title screen.
            worldCreator.accept(field_22787);
            field_22787.method_1507(null);
        });
        button("Cancel", this::method_25419);
    }

    @Override
    public void method_25419() { onClosed.run(); }
}
