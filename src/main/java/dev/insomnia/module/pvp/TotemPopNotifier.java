/*
 * onPop is a static entry point that receives the entity whose totem popped and announces it
 * according to the settings. It can write a chat line through mc.field_1705, push a corner toast
 * and play a sound. The count shown comes from Trackers.POPS, keyed by method_5667.
 */
package dev.insomnia.module.pvp;

import dev.insomnia.core.Category;
import dev.insomnia.core.Trackers;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Notifications;
import dev.insomnia.ui.Sounds;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/** Client-side (never-sent-to-server) announcements when players pop totems. */
public class TotemPopNotifier extends dev.insomnia.core.Module {
    /**
     * Assigned in the constructor; onPop does nothing while it is null.
     */
    public static TotemPopNotifier INSTANCE;

    private final BoolSetting chat, toast, sound, self;

    public TotemPopNotifier() {
        super("Totem Pop Counter", "Tells you (client-side only) when players pop totems, with a running count.",
                Category.PVP, Icons.HEALING, true);
        INSTANCE = this;
        chat = add(new BoolSetting("Chat Message", "Local chat line (not sent to the server).", true));
        toast = add(new BoolSetting("Toast", "Corner notification.", false));
        sound = add(new BoolSetting("Sound", "Play a ding on pops.", true));
        self = add(new BoolSetting("Include Yourself", "Also announce your own pops.", true));
    }

    public static void onPop(class_1297 e) {
        // Entities that are not class_1657 are ignored.
        if (INSTANCE == null || !INSTANCE.enabled() || !(e instanceof class_1657 p)) return;
        class_310 mc = INSTANCE.mc;
        boolean me = (p == mc.field_1724);
        if (me && !INSTANCE.self.on()) return;
        // A missing tracker entry counts as 1, so an untracked player shows "1 totem".
        int n = Trackers.POPS.getOrDefault(p.method_5667(), 1);
        // Your own pops read "You"; everyone else's use the string of method_5477.
        String who = me ? "You" : p.method_5477().getString();

        // This needs a non-null mc.field_1724. The line has three styled parts: a prefix, the
        // popper, and the count with "totem" made plural for any n other than 1.
        if (INSTANCE.chat.on() && mc.field_1724 != null)
            mc.field_1705.method_1743().method_1812(
                    class_2561.method_43470("[INSOMN1A] ")
                            .method_27692(class_124.field_1061)
                            .method_10852(class_2561.method_43470(who + " popped ")
                                    .method_27692(class_124.field_1080))
                            .method_10852(class_2561.method_43470(n + (n == 1 ? " totem" : " totems"))
                                    .method_27692(class_124.field_1065)));
        if (INSTANCE.toast.on())
            Notifications.push(who + " popped", n + (n == 1 ? " totem" : " totems"), Icons.HEALING, 0xFFF2C14E, 2000);
        // No sound plays for your own pops, even with Include Yourself on.
        if (INSTANCE.sound.on() && !me) Sounds.play("hit", 0.8f, 0.7f);
    }
}
