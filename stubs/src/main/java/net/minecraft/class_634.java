// Stand-in for Minecraft's class_634 (the play network handler): the level, the tab list, and chat sent to the server.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class class_634 {
    private class_638 field_3699;
    // Tab list by player id, in join order.
    public final Map<UUID, class_640> players = new LinkedHashMap<>();
    // Set by the host: receives each chat line or "/command" the client sends.
    public Consumer<String> sender = line -> {};
    private final Object advancements = new Object();

    public class_634(class_638 level) { this.field_3699 = level; }

    public Collection<class_640> method_2880() { return players.values(); }

    public class_640 method_2871(UUID id) { return players.get(id); }

    public void method_45729(String message) { sender.accept(message); }

    /**
     * The sender gets the command with a leading slash, whereas Minecraft sends it in its own
     * packet without one.
     */
    public void method_45730(String command) { sender.accept("/" + command); }

    // Advancement progress is not tracked; the advancements screen only needs something to show.
    public Object method_2869() { return advancements; }
}
