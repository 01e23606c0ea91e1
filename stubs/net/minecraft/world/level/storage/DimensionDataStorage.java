// Stand-in for Minecraft 1.20.1 (not the real game): saved data by name, in world/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Caches saved data by name, loading each file on first request and writing back only dirty
 * entries.
 */
public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dir) { this.dir = dir; }

    /** The cached data, else the saved file through load, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            Path file = dir.resolve(name + ".dat");
            try (DataInputStream in = Files.exists(file) ? new DataInputStream(Files.newInputStream(file)) : null) {
                d = in != null ? load.apply(CompoundTag.read(in)) : create.get();
            } catch (IOException e) {
                // A failed read throws here; Minecraft logs it and creates new data instead.
                throw new IllegalStateException("Cannot read " + file, e);
            }
            cache.put(name, d);
        }
        return (T) d;
    }

    /** Writes every dirty data to its file. */
    public void save() throws IOException {
        Files.createDirectories(dir);
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().dirty) continue;
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve(e.getKey() + ".dat")))) {
                e.getValue().m_7176_(new CompoundTag()).write(out);
            }
            e.getValue().dirty = false;
        }
    }
}
