// Stand-in for Brigadier's CommandDispatcher: parses a typed line against the tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> getRoot() { return root; }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs the line (no leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = match(root, input, 0, args);
        if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /** Completions for the last part of the line, from every branch the line so far fits. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier's dispatcher takes the ParseResults of a parse here, not the raw line and
        // source.
        List<Suggestions> all = new ArrayList<>();
        suggest(root, input, 0, new LinkedHashMap<>(), source, all);
        return CompletableFuture.completedFuture(Suggestions.merge(input, all));
    }

    /** Depth first, literals before arguments: the first branch that uses the whole line and has a command. */
    private CommandNode<S> match(CommandNode<S> node, String input, int pos, Map<String, Object> args) {
        // Brigadier does not backtrack this way: when the next word equals a literal child only
        // that literal is tried, otherwise only the argument children.
        for (CommandNode<S> child : node.getChildren()) {
            StringReader r = new StringReader(input, pos);
            Map<String, Object> a = new LinkedHashMap<>(args);
            if (!child.parse(r, a)) continue;
            CommandNode<S> found = null;
            if (!r.canRead()) found = child.getCommand() != null ? child : null;
            else if (r.peek() == ' ') found = match(child, input, r.getCursor() + 1, a);
            if (found != null) {
                args.putAll(a);
                return found;
            }
        }
        return null;
    }

    private void suggest(CommandNode<S> node, String input, int pos, Map<String, Object> args, S source, List<Suggestions> out) {
        for (CommandNode<S> child : node.getChildren()) {
            SuggestionsBuilder b = new SuggestionsBuilder(input, pos);
            if (child.isLiteral()) out.add(b.suggest(child.getName()).build());
            else if (child.getSuggestions() != null) {
                try {
                    out.add(child.getSuggestions().getSuggestions(new CommandContext<>(source, args), b).join());
                } catch (CommandSyntaxException e) {
                    // A provider that fails offers nothing.
                }
            }
            // Walk on into the child when its part is complete and followed by a space.
            StringReader r = new StringReader(input, pos);
            Map<String, Object> a = new LinkedHashMap<>(args);
            if (child.parse(r, a) && r.canRead() && r.peek() == ' ') suggest(child, input, r.getCursor() + 1, a, source, out);
        }
    }
}
