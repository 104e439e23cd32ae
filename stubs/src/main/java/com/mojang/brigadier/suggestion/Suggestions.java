// Stand-in for Brigadier's Suggestions: completions that replace the line from start on.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public record Suggestions(int start, List<String> list) {
    /** One set for the whole line: each text is widened to begin at the earliest start. */
    public static Suggestions merge(String input, List<Suggestions> all) {
        int start = input.length();
        for (Suggestions s : all) if (!s.list.isEmpty()) start = Math.min(start, s.start);
        List<String> out = new ArrayList<>();
        for (Suggestions s : all) {
            for (String t : s.list) {
                String full = input.substring(start, s.start) + t;
                if (!out.contains(full)) out.add(full);
            }
        }
        // Kept in first-seen order; Brigadier sorts merged suggestions ignoring case.
        return new Suggestions(start, out);
    }
}
