// Stand-in for Brigadier's command tree node: a literal word or a typed argument, with children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Brigadier's nodes also hold requirements, redirects and forks; these have none.
 */
public class CommandNode<S> {
    private final String name;
    /** null for a literal node (and the root). */
    private final ArgumentType<?> type;
    private final SuggestionProvider<S> suggestions;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions, Command<S> command) {
        this.name = name;
        this.type = type;
        this.suggestions = suggestions;
        this.command = command;
    }

    public String getName() { return name; }

    public boolean isLiteral() { return type == null; }

    public Command<S> getCommand() { return command; }

    public SuggestionProvider<S> getSuggestions() { return suggestions; }

    /** Literals first, then arguments, each in the order added. */
    public List<CommandNode<S>> getChildren() {
        List<CommandNode<S>> out = new ArrayList<>();
        for (CommandNode<S> c : children.values()) if (c.isLiteral()) out.add(c);
        for (CommandNode<S> c : children.values()) if (!c.isLiteral()) out.add(c);
        return out;
    }

    /** A node with a name already present is merged into it, so trees can be registered in parts. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) old.command = node.command;
        for (CommandNode<S> c : node.children.values()) old.addChild(c);
    }

    /** Reads this node's part of the line at the reader's cursor; false (cursor unspecified) if it doesn't fit. */
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        if (type == null) {
            String s = reader.getString();
            int end = reader.getCursor() + name.length();
            if (!s.startsWith(name, reader.getCursor()) || end < s.length() && s.charAt(end) != ' ') return false;
            reader.setCursor(end);
            return true;
        }
        // Brigadier's parse throws CommandSyntaxException on a mismatch, literals included; here
        // the outcome is a boolean.
        try {
            arguments.put(name, type.parse(reader));
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
