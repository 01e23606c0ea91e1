// Stand-in for Minecraft Forge 47 (not the real mod loader): config values with defaults and checks, kept in a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** Reads the file; a missing or invalid value falls back to its default. Then writes the file back. */
    public void load(Path path) {
        // Forge's spec has no load method: the mod loader opens the file through its ModConfig and
        // fixes bad values with the spec's correct method.
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create " + path.getParent(), e);
        }
        file = CommentedFileConfig.builder(path).sync().preserveInsertionOrder().build();
        if (path.toFile().exists()) file.load();
        for (ConfigValue<?> v : values) {
            v.read(file.get(v.path));
            if (v.comment != null) file.setComment(v.path, " " + v.comment);
        }
        save();
    }

    public void save() {
        if (file == null) return;
        for (ConfigValue<?> v : values) file.set(v.path, v.value);
        file.save();
    }

    public static class Builder {
        private final List<String> prefix = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        /**
         * A pending comment stays here for the next defined value, while Forge's push gives it to
         * the section being opened.
         */
        public Builder push(String section) {
            prefix.add(section);
            return this;
        }

        public Builder pop() {
            prefix.remove(prefix.size() - 1);
            return this;
        }

        public Builder comment(String c) {
            comment = c;
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V v) {
            v.path = new ArrayList<>(prefix);
            v.path.add(name);
            v.comment = comment;
            comment = null;
            values.add(v);
            return v;
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(name, new IntValue(def, o -> o instanceof Number n && n.doubleValue() == n.intValue()
                    && n.intValue() >= min && n.intValue() <= max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(name, new DoubleValue(def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public BooleanValue define(String name, boolean def) {
            return add(name, new BooleanValue(def));
        }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(name, new ConfigValue<>(def, def.getClass()::isInstance, o -> (T) o));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def, Predicate<Object> element) {
            return add(name, new ConfigValue<>(def, o -> o instanceof List<?> l && l.stream().allMatch(element),
                    o -> List.copyOf((List<? extends T>) o)));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T def;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        List<String> path;
        String comment;
        ForgeConfigSpec spec;
        T value;

        ConfigValue(T def, Predicate<Object> valid, Function<Object, T> convert) {
            this.def = def;
            this.valid = valid;
            this.convert = convert;
            this.value = def;
        }

        void read(Object raw) { value = raw != null && valid.test(raw) ? convert.apply(raw) : def; }

        @Override public T get() { return value; }

        public void set(T v) { value = v; }

        public void save() { spec.save(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, Predicate<Object> valid) { super(def, valid, o -> ((Number) o).intValue()); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, Predicate<Object> valid) { super(def, valid, o -> ((Number) o).doubleValue()); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) { super(def, o -> o instanceof Boolean, o -> (Boolean) o); }
    }
}
