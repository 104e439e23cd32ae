// Stand-in for Minecraft's class_2561 (text component).
package net.minecraft;

import java.util.List;

public interface class_2561 {
    static class_5250 method_43470(String text) { return new class_5250(text); }

    static class_5250 method_43473() { return new class_5250(""); }

    // The plain text, siblings included.
    String getString();

    class_2583 method_10866();

    // Flattened into styled literal parts, each carrying its effective style.
    List<class_2561> method_44746();
}
