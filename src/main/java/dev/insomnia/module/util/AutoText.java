package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.setting.HeaderSetting;
import dev.insomnia.setting.KeySetting;
import dev.insomnia.setting.TextSetting;
import dev.insomnia.ui.Icons;

/**
 * Type messages and run commands with a single key, from up to 6 bindable slots.
 * Set the keys in the GUI and the messages/commands in the fields right below each key.
 */
public class AutoText extends dev.insomnia.core.Module {
    private final KeySetting[] keys = new KeySetting[6];
    private final TextSetting[] texts = new TextSetting[6];
    private long last;

    public AutoText() {
        super("Auto Text", "Bind keys to chat messages or commands like /spawn, /kit, gg.", Category.UTILITY, Icons.KEYBOARD, false);
        // Defaults for slots 1 to 6; empty slots are skipped when their key is pressed.
        String[] defs = {"/spawn", "/home", "gg", "/kit", "", ""};
        for (int i = 0; i < 6; i++) {
            add(new HeaderSetting("Slot " + (i + 1)));
            keys[i] = add(new KeySetting("Key " + (i + 1), "Key for slot " + (i + 1) + ".", -1));
            texts[i] = add(new TextSetting("Message " + (i + 1), "Start with / for a command.", defs[i], 200));
        }
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null || mc.field_1755 != null) {
            // Draining presses while a menu is open or there is no player keeps a key hit there
            // from firing later.
            for (KeySetting k : keys) k.pressed(); // keep edge state clean
            return;
        }
        for (int i = 0; i < 6; i++) {
            if (!keys[i].pressed()) continue;
            String t = texts[i].get().trim();
            // The 750 ms cooldown is shared by all slots. A press during it is consumed and
            // dropped, not delayed, and an empty slot never resets it.
            if (t.isEmpty() || System.currentTimeMillis() - last < 750) continue;
            last = System.currentTimeMillis();
            if (t.startsWith("/")) mc.field_1724.field_3944.method_45730(t.substring(1));
            else mc.field_1724.field_3944.method_45729(t);
        }
    }
}
