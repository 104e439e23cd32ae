// Stand-in for Minecraft's class_374 (the toast manager): holds the toasts added.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_374 {
    public final List<class_368> toasts = new ArrayList<>();
    public Consumer<class_368> listener = toast -> {};

    /**
     * Minecraft's toast manager queues toasts and shows a few at a time; here every added toast
     * stays in the list.
     */
    public void method_1999(class_368 toast) {
        toasts.add(toast);
        listener.accept(toast);
    }
}
