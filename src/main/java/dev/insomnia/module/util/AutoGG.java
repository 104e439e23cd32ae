package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.setting.TextSetting;
import dev.insomnia.ui.Icons;

/**
 * Sends "gg" after you kill a player.
 * Editable message (starting it with "/" runs a command instead), optional delay.
 */
public class AutoGG extends dev.insomnia.core.Module {
    public static AutoGG INSTANCE;

    private final TextSetting message = add(new TextSetting("Message", "What to send.", "gg", 100));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Wait before sending.", 1.0, 0.0, 5.0, 0.25, "s"));

    private long sendAt = -1;
    private long lastSent;

    public AutoGG() {
        super("Auto GG", "Sends a message (default \"gg\") after you kill a player.", Category.UTILITY, Icons.CELEBRATION, false);
        INSTANCE = this;
    }

    /** Schedules the message after a kill. */
    public static void onKill() {
        AutoGG a = INSTANCE;
        if (a == null || !a.enabled()) return;
        // Anti-spam: at most one gg every 5 seconds.
        if (System.currentTimeMillis() - a.lastSent < 5000) return;
        // Each kill overwrites any pending send, so kills inside the delay push the send later
        // instead of queueing more. A delay of 1.25 s gives sendAt = now + 1250 ms.
        a.sendAt = System.currentTimeMillis() + (long) (a.delay.d() * 1000);
    }

    @Override
    public void onTick() {
        // -1 means nothing is pending. The player check comes after this one, so a due send waits
        // rather than being dropped while there is no player.
        if (sendAt <= 0 || System.currentTimeMillis() < sendAt) return;
        if (mc.field_1724 == null) return;
        sendAt = -1;
        // Stamped before the empty check, so an empty message still starts the 5-second cooldown.
        lastSent = System.currentTimeMillis();
        String m = message.get().trim();
        if (m.isEmpty()) return;
        if (m.startsWith("/")) mc.field_1724.field_3944.method_45730(m.substring(1));
        else mc.field_1724.field_3944.method_45729(m);
    }
}
