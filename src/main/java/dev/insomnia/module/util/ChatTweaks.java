/*
 * Holds the chat decoration settings and a helper that builds the displayed line: a grey repeat
 * counter after the text, then a grey time prefix before it. lastRaw and repeat are public state
 * for other code to track the previous message and how often it repeated. on() lets callers check
 * that the module exists and is enabled.
 */
package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.ui.Icons;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/** Chat timestamps and message stacking. */
public class ChatTweaks extends dev.insomnia.core.Module {
    public static ChatTweaks INSTANCE;
    public final BoolSetting timestamps;
    public final BoolSetting stack;
    public final ModeSetting format;

    public String lastRaw = "";
    public int repeat = 1;

    public ChatTweaks() {
        super("Chat Tweaks", "Timestamps on chat lines and stacking of repeated messages (x2, x3...).", Category.UTILITY, Icons.CHAT, true);
        INSTANCE = this;
        timestamps = add(new BoolSetting("Timestamps", "Show the time before each message.", false));
        format = (ModeSetting) add(new ModeSetting("Time Format", "Timestamp style.", "HH:mm", "HH:mm", "HH:mm:ss", "h:mm a")).visibleWhen(timestamps::on);
        stack = add(new BoolSetting("Stack Spam", "Collapse repeated identical messages into one line with a counter.", true));
    }

    public static boolean on() { return INSTANCE != null && INSTANCE.enabled(); }

    /** Applies timestamp + stack marker to a message component. */
    public class_2561 decorate(class_2561 text, int count) {
        class_2561 out = text;
        // A count of 1 or less leaves the text untouched; a count of 3 wraps the text in a new
        // empty component followed by " (x3)".
        if (count > 1) out = class_2561.method_43473().method_10852(text)
                .method_10852(class_2561.method_43470(" (x" + count + ")").method_27692(class_124.field_1063));
        if (timestamps.on()) {
            // The pattern comes straight from the mode setting; it is applied after the counter so
            // the time stays leftmost, e.g. HH:mm at 14:05 gives "[14:05] " before the message.
            String t = LocalTime.now().format(DateTimeFormatter.ofPattern(format.get()));
            out = class_2561.method_43470("[" + t + "] ").method_27692(class_124.field_1063).method_10852(out);
        }
        return out;
    }
}
