// Stand-in for Minecraft's class_5250 (mutable text component): literal text, style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String text;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    class_5250(String text) { this.text = text; }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.withFormatting(formatting);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> change) {
        style = change.apply(style);
        return this;
    }

    // Fills the parts of this style that are unset from the given one.
    public class_5250 method_27696(class_2583 fill) {
        style = style.withParent(fill);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(text);
        for (class_2561 s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override
    public class_2583 method_10866() { return style; }

    @Override
    public List<class_2561> method_44746() {
        List<class_2561> parts = new ArrayList<>();
        if (!text.isEmpty()) parts.add(new class_5250(text).method_27696(style));
        for (class_2561 s : siblings)
            for (class_2561 p : s.method_44746())
                parts.add(new class_5250(p.getString()).method_27696(p.method_10866().withParent(style)));
        return parts;
    }

    /**
     * Gives the plain string, while Minecraft's gives a debug form with content, style and
     * siblings.
     */
    @Override
    public String toString() { return getString(); }
}
