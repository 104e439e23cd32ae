// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the text from start on.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final int start;
    private final String remaining;
    private final List<String> list = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.start = start;
        this.remaining = input.substring(start);
    }

    /** Kept only when it extends what is typed (ignoring case); the mod's providers offer everything. */
    public SuggestionsBuilder suggest(String text) {
        // Brigadier's builder drops only an exact match and leaves prefix filtering to the
        // providers.
        if (!text.equals(remaining) && text.toLowerCase(Locale.ROOT).startsWith(remaining.toLowerCase(Locale.ROOT))
                && !list.contains(text)) list.add(text);
        return this;
    }

    public Suggestions build() { return new Suggestions(start, List.copyOf(list)); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
