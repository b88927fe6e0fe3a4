// Stand-in for Minecraft's StringSplitter: measures styled text and breaks it into lines by pixel width.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    /** Pixel width of one code point in a style. */
    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }

    private final WidthProvider widths;

    public StringSplitter(WidthProvider widths) {
        this.widths = widths;
    }

    /** One styled piece of the flattened text. */
    private record Run(int start, String text, Style style) {}

    /** The whole text as runs with absolute styles, plus the joined string. */
    private static List<Run> flatten(FormattedText text, Style style, StringBuilder joined) {
        List<Run> runs = new ArrayList<>();
        text.visit((s, content) -> {
            if (!content.isEmpty()) {
                runs.add(new Run(joined.length(), content, s));
                joined.append(content);
            }
            return Optional.empty();
        }, style);
        return runs;
    }

    private static Style styleAt(List<Run> runs, int index) {
        for (Run run : runs) {
            if (index < run.start + run.text.length()) {
                return run.style;
            }
        }
        return Style.EMPTY;
    }

    /** Characters [from, to) of the flattened text, each piece keeping its style. */
    private static FormattedText slice(List<Run> runs, int from, int to) {
        List<FormattedText> parts = new ArrayList<>();
        for (Run run : runs) {
            int a = Math.max(from, run.start);
            int b = Math.min(to, run.start + run.text.length());
            if (a < b) {
                parts.add(FormattedText.of(run.text.substring(a - run.start, b - run.start), run.style));
            }
        }
        return parts.isEmpty() ? FormattedText.EMPTY : FormattedText.composite(parts);
    }

    /**
     * Word wrap: each line breaks at the last space that fits (the space is dropped), a word longer
     * than a line is hard-broken, and '\n' always starts a new line. Empty text gives no lines.
     */
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        StringBuilder joined = new StringBuilder();
        List<Run> runs = flatten(text, style, joined);
        String s = joined.toString();
        List<FormattedText> lines = new ArrayList<>();
        int pos = 0;
        boolean afterNewline = false;
        while (pos < s.length()) {
            int lineStart = pos;
            int lastSpace = -1;
            float width = 0;
            int i = pos;
            afterNewline = false;
            while (true) {
                if (i >= s.length()) {
                    lines.add(slice(runs, lineStart, i));
                    pos = i;
                    break;
                }
                int cp = s.codePointAt(i);
                int n = Character.charCount(cp);
                if (cp == '\n') {
                    lines.add(slice(runs, lineStart, i));
                    pos = i + 1;
                    afterNewline = true;
                    break;
                }
                float w = widths.getWidth(cp, styleAt(runs, i));
                if (width + w > maxWidth) {
                    if (cp == ' ' && i > lineStart) {
                        lines.add(slice(runs, lineStart, i));    // break at this space, drop it
                        pos = i + 1;
                    } else if (lastSpace > lineStart) {
                        lines.add(slice(runs, lineStart, lastSpace)); // back to the last space, drop it
                        pos = lastSpace + 1;
                    } else if (i == lineStart) {
                        lines.add(slice(runs, lineStart, i + n)); // not even one character fits
                        pos = i + n;
                    } else {
                        lines.add(slice(runs, lineStart, i));    // hard break inside a long word
                        pos = i;
                    }
                    break;
                }
                if (cp == ' ') {
                    lastSpace = i;
                }
                width += w;
                i += n;
            }
        }
        if (afterNewline) {
            lines.add(FormattedText.EMPTY);
        }
        return lines;
    }

    /** The longest prefix of {@code text} no wider than {@code maxWidth}, styles kept. */
    public FormattedText headByWidth(FormattedText text, int maxWidth, Style style) {
        StringBuilder joined = new StringBuilder();
        List<Run> runs = flatten(text, style, joined);
        float width = 0;
        int i = 0;
        while (i < joined.length()) {
            int cp = joined.codePointAt(i);
            width += widths.getWidth(cp, styleAt(runs, i));
            if (width > maxWidth) {
                break;
            }
            i += Character.charCount(cp);
        }
        return slice(runs, 0, i);
    }

    /** Total width of the text. */
    public float stringWidth(FormattedText text) {
        float[] width = {0};
        text.visit((s, content) -> {
            content.codePoints().forEach(cp -> width[0] += widths.getWidth(cp, s));
            return Optional.empty();
        }, Style.EMPTY);
        return width[0];
    }
}
