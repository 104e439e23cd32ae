// Stand-in for Minecraft's class_338 (the chat): keeps every line added, newest first, and tells the host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_338 {
    public final List<class_303> field_2061 = new ArrayList<>();
    // Set by the host to print each line as it appears.
    public Consumer<class_303> listener = line -> {};
    private int added;

    public void method_1812(class_2561 message) { method_44811(message, null, null); }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 tag) {
        class_303 line = new class_303(added++, message, signature, tag);
        // No cap is kept, while the game drops lines beyond 100.
        field_2061.add(0, line);
        listener.accept(line);
    }

    // The game re-lays out the visible lines from field_2061 here; nothing is laid out without pixels.
    public void method_44813() {}
}
