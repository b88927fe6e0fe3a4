package dev.zenrilio.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Pure text-shaping helpers for the typewriter reveal and word wrapping — no rendering state. */
public final class TextReveal {

    private TextReveal() {}

    /** Word-wrap only the first {@code shown} characters of {@code text} to {@code width} pixels. */
    public static List<FormattedCharSequence> wrapRevealed(Font font, FormattedText text, int width, int shown) {
        // The text is cut before wrapping, so a word still being typed may move to the next line
        // as it grows.
        FormattedText limited = substring(text, shown);
        List<FormattedCharSequence> out = new ArrayList<>();
        // Width is kept at no less than 1 pixel.
        for (FormattedText line : font.getSplitter().splitLines(limited, Math.max(1, width), Style.EMPTY)) {
            out.add(Language.getInstance().getVisualOrder(line));
        }
        // Always returns at least one line, even for empty text.
        if (out.isEmpty()) {
            out.add(FormattedCharSequence.EMPTY);
        }
        return out;
    }

    /**
     * The first {@code max} string characters of {@code text}, preserving per-segment styling.
     */
    public static FormattedText substring(FormattedText text, int max) {
        // A limit of zero or less yields empty text.
        if (max <= 0) {
            return FormattedText.EMPTY;
        }
        List<FormattedText> parts = new ArrayList<>();
        // One-element array so the lambda can update the running count.
        int[] taken = {0};
        text.visit((style, content) -> {
            int remaining = max - taken[0];
            if (remaining <= 0) {
                // A non-empty Optional stops the visit early; Optional.empty() continues to the
                // next segment.
                return Optional.of(Boolean.TRUE);
            }
            if (content.length() <= remaining) {
                parts.add(FormattedText.of(content, style));
                taken[0] += content.length();
                return Optional.empty();
            }
            // Counts UTF-16 units, matching shownChars, which measures getString().length().
            parts.add(FormattedText.of(content.substring(0, remaining), style));
            taken[0] = max;
            return Optional.of(Boolean.TRUE);
        }, Style.EMPTY);
        return FormattedText.composite(parts);
    }
}
