// Stand-in for Minecraft's class_329 (the in-game HUD): owns the chat.
package net.minecraft;

public class class_329 {
    private final class_338 chat = new class_338();

    public class_338 method_1743() { return chat; }

    // Sprite id of a status effect's icon: "mob_effect/<effect path>" in the effect's namespace.
    public static class_2960 method_71644(Holder<MobEffect> effect) {
        // Without a key, the game gives the missing-sprite id instead.
        class_2960 id = effect.method_40230().map(ResourceKey::method_29177).orElse(class_2960.method_60655("minecraft", "unknown"));
        return class_2960.method_60655(id.namespace(), "mob_effect/" + id.path());
    }
}
