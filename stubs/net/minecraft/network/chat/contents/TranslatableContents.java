// Stand-in for Minecraft's TranslatableContents: a translation key plus its %s arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class TranslatableContents implements ComponentContents {
    /** %s, %1$s (any conversion letter) and %% for a literal percent sign. */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    /** Visits the translated pattern piece by piece, with each argument in its place. */
    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        // This stub parses the pattern again on every visit, where Minecraft caches the parsed
        // pieces for each language.
        String pattern = Language.getInstance().getOrDefault(key);
        Matcher m = FORMAT.matcher(pattern);
        int last = 0;
        int nextArg = 0;
        while (m.find()) {
            Optional<T> r = text(consumer, style, pattern.substring(last, m.start()));
            if (r.isPresent()) {
                return r;
            }
            last = m.end();
            if (m.group(2).equals("%")) {
                r = text(consumer, style, "%");
            } else {
                // Minecraft accepts only %s and %%, and on any other letter or a missing argument
                // it shows the whole translated pattern unformatted. This stub accepts every
                // letter and leaves only the bad placeholder.
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : nextArg++;
                // An argument that does not exist leaves the placeholder as written.
                r = index >= 0 && index < args.length ? arg(consumer, style, args[index]) : text(consumer, style, m.group());
            }
            if (r.isPresent()) {
                return r;
            }
        }
        return text(consumer, style, pattern.substring(last));
    }

    private static <T> Optional<T> text(FormattedText.StyledContentConsumer<T> consumer, Style style, String text) {
        return text.isEmpty() ? Optional.empty() : consumer.accept(style, text);
    }

    private static <T> Optional<T> arg(FormattedText.StyledContentConsumer<T> consumer, Style style, Object arg) {
        if (arg instanceof Component component) {
            return component.visit(consumer, style);
        }
        return text(consumer, style, String.valueOf(arg));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
