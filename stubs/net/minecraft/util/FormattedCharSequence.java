// Stand-in for Minecraft's FormattedCharSequence: styled code points, ready to draw, fed to a sink in order.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Feeds every code point to {@code sink}; returns false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    /** The code points of {@code text}, left to right, all in {@code style}. */
    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) {
                    return false;
                }
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
