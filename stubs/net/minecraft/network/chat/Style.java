// Stand-in for Minecraft's Style: colour and bold/italic/underline/strikethrough/obfuscated flags of a text run.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/** Immutable; every value may be unset (null), in which case the parent style's value shows through. */
public final class Style {
    /**
     * This stub keeps only the colour and five flags. Minecraft's Style also holds click and hover
     * events, insertion text and a font.
     */
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    // Package-private so ComponentSerialization can tell "unset" from "false".
    final Integer color;
    final Boolean bold;
    final Boolean italic;
    final Boolean underlined;
    final Boolean strikethrough;
    final Boolean obfuscated;

    private Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** RGB colour (0xRRGGBB), or null when unset. */
    public Integer getColor() {
        // This stub returns a plain Integer, where Minecraft's Style returns a TextColor.
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public boolean isItalic() {
        return italic == Boolean.TRUE;
    }

    public boolean isUnderlined() {
        return underlined == Boolean.TRUE;
    }

    public boolean isStrikethrough() {
        return strikethrough == Boolean.TRUE;
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    /** Colour of a ChatFormatting colour; a format code or null clears the colour. */
    public Style withColor(ChatFormatting format) {
        return withColorValue(format != null && format.isColor() ? format.getColor() : null);
    }

    public Style withColor(int rgb) {
        return withColorValue(rgb & 0xFFFFFF);
    }

    private Style withColorValue(Integer rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withBold(Boolean value) {
        return new Style(color, value, italic, underlined, strikethrough, obfuscated);
    }

    public Style withItalic(Boolean value) {
        return new Style(color, bold, value, underlined, strikethrough, obfuscated);
    }

    public Style withUnderlined(Boolean value) {
        return new Style(color, bold, italic, value, strikethrough, obfuscated);
    }

    public Style withStrikethrough(Boolean value) {
        return new Style(color, bold, italic, underlined, value, obfuscated);
    }

    public Style withObfuscated(Boolean value) {
        return new Style(color, bold, italic, underlined, strikethrough, value);
    }

    /** A colour replaces the colour, a format code switches its flag on, RESET clears everything. */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> withObfuscated(true);
            case RESET -> EMPTY;
            default -> withColor(format);
        };
    }

    /** This style's set values laid over {@code parent}'s. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) {
            return parent;
        }
        if (parent == EMPTY) {
            return this;
        }
        return new Style(color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Style{");
        if (color != null) {
            sb.append("color=").append(String.format("#%06X", color)).append(", ");
        }
        if (bold != null) {
            sb.append("bold=").append(bold).append(", ");
        }
        if (italic != null) {
            sb.append("italic=").append(italic).append(", ");
        }
        if (underlined != null) {
            sb.append("underlined=").append(underlined).append(", ");
        }
        if (strikethrough != null) {
            sb.append("strikethrough=").append(strikethrough).append(", ");
        }
        if (obfuscated != null) {
            sb.append("obfuscated=").append(obfuscated).append(", ");
        }
        if (sb.charAt(sb.length() - 1) == ' ') {
            sb.setLength(sb.length() - 2);
        }
        return sb.append('}').toString();
    }
}
