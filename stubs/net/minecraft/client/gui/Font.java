// Stand-in for Minecraft's Font: a fixed-width font, every character 6 px wide and lines 9 px high.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class Font {
    /** Advance of every glyph, a space included. */
    private static final int GLYPH_WIDTH = 6;

    public final int lineHeight = 9;

    private final StringSplitter splitter = new StringSplitter((codePoint, style) -> GLYPH_WIDTH);

    public int width(String text) {
        return text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    public int width(FormattedText text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    /** The longest prefix that fits in {@code maxWidth}, styles kept. */
    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        return splitter.headByWidth(text, maxWidth, Style.EMPTY);
    }
}
