// Stand-in for Forge's config spec: values defined with comments and ranges, loaded from a TOML file
// with night-config, where a missing, mistyped or out-of-range value is corrected and written back.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(values);
    }

    public List<ConfigValue<?>> values() {
        return values;
    }

    /** Loads the file (created when absent), corrects it, and puts its values in force. */
    public void load(Path file) throws java.io.IOException {
        // Forge's spec has no such method: its config tracker opens the file and hands the loaded
        // config to the spec, whereas here the spec reads, corrects and saves the file itself.
        Files.createDirectories(file.getParent());
        boolean dirty = !Files.exists(file);
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().build()) {
            config.load();
            for (ConfigValue<?> value : values) {
                Object raw = config.get(value.key);
                Object corrected = value.correct(raw);
                if (!Objects.equals(raw, corrected)) {
                    config.set(value.key, corrected);
                    dirty = true;
                }
                if (!Objects.equals(config.getComment(value.key), value.comment)) {
                    config.setComment(value.key, value.comment);
                    dirty = true;
                }
                value.accept(corrected);
            }
            if (dirty) config.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(key, take(), defaultValue));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(key, take() + "\n Range: " + min + " ~ " + max, defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }

        private String take() {
            String taken = comment == null ? "" : " " + comment;
            comment = null;
            return taken;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> {
        private final String key;
        private final String comment;
        protected final T defaultValue;
        private T value;

        ConfigValue(String key, String comment, T defaultValue) {
            this.key = key;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public String getPath() {
            return key;
        }

        public T get() {
            return value;
        }

        abstract T correct(Object raw);

        @SuppressWarnings("unchecked")
        private void accept(Object corrected) {
            value = (T) corrected;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, String comment, boolean defaultValue) {
            super(key, comment, defaultValue);
        }

        @Override
        Boolean correct(Object raw) {
            return raw instanceof Boolean flag ? flag : defaultValue;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String key, String comment, double defaultValue, double min, double max) {
            super(key, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double correct(Object raw) {
            if (!(raw instanceof Number number)) return defaultValue;
            return Math.max(min, Math.min(max, number.doubleValue()));
        }
    }
}
