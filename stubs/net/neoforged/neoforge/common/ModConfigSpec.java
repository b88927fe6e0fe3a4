// Stand-in for NeoForge's ModConfigSpec: typed config values with comments and ranges, loaded from and saved to a TOML file (night-config).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class ModConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();

    static {
        // Files keep the order the values were defined in.
        Config.setInsertionOrderPreserved(true);
    }

    private final List<ConfigValue<?>> values;
    @Nullable
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    /**
     * Reads the file (when present); a missing, mistyped or out-of-range value takes its default.
     * Then writes the file back whole, with comments, so absent files get their defaults.
     */
    public void load(Path file) {
        this.file = file;
        CommentedConfig read = CommentedConfig.inMemory();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                LOGGER.warn("Config file {} could not be parsed, using defaults: {}", file, e.getMessage());
            }
        }
        for (ConfigValue<?> value : values) {
            value.load(read.get(value.path));
        }
        save();
    }

    public void save() {
        if (file == null) {
            throw new IllegalStateException("Cannot save config value before config is loaded.");
        }
        CommentedConfig out = CommentedConfig.inMemory();
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.get());
            out.setComment(value.path, value.comment);
        }
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        @Nullable
        private String comment;

        public Builder push(String name) {
            // Leaves any pending comment for the next defined value, unlike NeoForge, which
            // attaches it to this section.
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            // Popping with nothing pushed throws NoSuchElementException here, unlike NeoForge,
            // which throws IllegalArgumentException.
            path.removeLast();
            return this;
        }

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathTo(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathTo(name), defaultValue, comment, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathTo(name), defaultValue, comment, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private List<String> pathTo(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        @Nullable
        private final String comment;
        private final Function<Object, T> reader;
        private ModConfigSpec spec;
        @Nullable
        private T value;

        /** @param reader turns a read value into T, or null when it has the wrong type or is out of range */
        ConfigValue(List<String> path, T defaultValue, @Nullable String comment, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.reader = reader;
        }

        void load(@Nullable Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            if (read == null && raw != null) {
                LOGGER.warn("Incorrect key {} was corrected from {} to its default, {}.", String.join(".", path), raw, defaultValue);
            }
            value = read != null ? read : defaultValue;
        }

        @Override
        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        public void set(T value) {
            // Accepted before load here, unlike NeoForge, which throws when no config is loaded; a
            // later get here then returns it.
            this.value = value;
        }

        public void save() {
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, @Nullable String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, @Nullable String comment, int min, int max) {
            super(path, defaultValue, comment, raw -> raw instanceof Number n && n.doubleValue() == n.longValue()
                    && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, @Nullable String comment, double min, double max) {
            super(path, defaultValue, comment, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? n.doubleValue() : null);
        }
    }
}
