// Stand-in for Brigadier's StringArgumentType: a single word or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }

    /** Up to the next space. */
    public static StringArgumentType word() { return new StringArgumentType(false); }

    /** Everything left on the line, spaces included. */
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (greedy) reader.setCursor(reader.getString().length());
        else while (reader.canRead() && reader.peek() != ' ') reader.setCursor(reader.getCursor() + 1);
        // Here empty text throws and only a space ends a word; Brigadier returns empty text and
        // also stops at symbols beyond _-.+.
        if (reader.getCursor() == start) throw new CommandSyntaxException("Expected " + (greedy ? "text" : "a word"));
        return reader.getString().substring(start, reader.getCursor());
    }
}
