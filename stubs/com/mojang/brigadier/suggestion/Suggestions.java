// Stand-in for Brigadier's Suggestions: a sorted set of suggestions sharing one range.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());
    /**
     * Ties under the case-insensitive order are broken by exact text here, which fixes the order;
     * Brigadier compares case-insensitively only, leaving ties in hash-set order.
     */
    private static final Comparator<Suggestion> ORDER =
            Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER).thenComparing(Suggestion::getText);

    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = List.copyOf(suggestions);
    }

    public List<Suggestion> getList() { return suggestions; }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        Set<Suggestion> all = new LinkedHashSet<>();
        for (Suggestions suggestions : input) {
            all.addAll(suggestions.getList());
        }
        return create(command, all);
    }

    /** Widens every suggestion to the common range, then dedupes and sorts by text. */
    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Suggestion s : suggestions) {
            start = Math.min(start, s.getRange().getStart());
            end = Math.max(end, s.getRange().getEnd());
        }
        StringRange range = StringRange.between(start, end);
        Set<Suggestion> widened = new LinkedHashSet<>();
        for (Suggestion s : suggestions) {
            widened.add(widen(command, range, s));
        }
        List<Suggestion> sorted = new ArrayList<>(widened);
        sorted.sort(ORDER);
        return new Suggestions(sorted);
    }

    private static Suggestion widen(String command, StringRange range, Suggestion s) {
        if (s.getRange().equals(range)) {
            return s;
        }
        String before = command.substring(range.getStart(), s.getRange().getStart());
        String after = command.substring(s.getRange().getEnd(), range.getEnd());
        return new Suggestion(range, before + s.getText() + after);
    }
}
