// Stand-in for Minecraft's class_3288 (a resource pack profile): id, title, description, placement rules and how to open it.
package net.minecraft;

import java.util.function.Supplier;

public class class_3288 {
    private final String id;
    private final class_2561 title, description;
    /**
     * Unlike the game's profile, no pack compatibility or top/bottom position is stored.
     */
    private final boolean required, pinned;
    private final Supplier<class_3262> opener;

    public class_3288(String id, class_2561 title, class_2561 description, boolean required, boolean pinned,
                      Supplier<class_3262> opener) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.required = required;
        this.pinned = pinned;
        this.opener = opener;
    }

    public String method_14463() { return id; }

    public class_2561 method_14457() { return title; }

    public class_2561 method_14459() { return description; }

    // Always enabled.
    public boolean method_14464() { return required; }

    // Keeps its place in the order.
    public boolean method_14465() { return pinned; }

    public class_3262 method_14458() { return opener.get(); }
}
