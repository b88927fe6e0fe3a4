// Stand-in for Minecraft's ComponentContents: the own content of a component (literal text, translation, ...).
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    /** Feed the content to {@code consumer} with {@code style}; a non-empty result stops the visit. */
    <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style);
}
