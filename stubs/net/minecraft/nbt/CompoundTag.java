// Stand-in for Minecraft 1.20.1 (not the real game): a keyed tag, with its own binary form for saving.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Put returns nothing here, while Minecraft's put hands back the tag it replaced; a wrapped value
 * from get is unwrapped first so it is stored plain.
 */
public class CompoundTag implements Tag {
    /** Values are Boolean, Integer, Long, Double, String, UUID, ListTag or CompoundTag. */
    private final Map<String, Object> map = new LinkedHashMap<>();

    /** A plain value handed out by get(). */
    private record Value(Object value) implements Tag {
        @Override public Tag m_6426_() { return this; }
    }

    static int typeOf(Object v) {
        if (v instanceof Boolean) return 1;
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof Double) return 6;
        if (v instanceof String) return 8;
        if (v instanceof ListTag) return 9;
        if (v instanceof CompoundTag) return 10;
        return 11;
    }

    public void m_128379_(String k, boolean v) { map.put(k, v); }

    public void m_128405_(String k, int v) { map.put(k, v); }

    public void m_128356_(String k, long v) { map.put(k, v); }

    public void m_128347_(String k, double v) { map.put(k, v); }

    public void m_128359_(String k, String v) { map.put(k, v); }

    public void m_128362_(String k, UUID v) { map.put(k, v); }

    public void m_128365_(String k, Tag v) { map.put(k, v instanceof Value val ? val.value : v); }

    public Tag m_128423_(String k) {
        Object v = map.get(k);
        return v == null || v instanceof Tag ? (Tag) v : new Value(v);
    }

    public boolean m_128441_(String k) { return map.containsKey(k); }

    /**
     * Type 99 gets no special case here, while Minecraft treats it as matching any numeric tag.
     */
    public boolean m_128425_(String k, int type) { return map.containsKey(k) && typeOf(map.get(k)) == type; }

    public boolean m_128403_(String k) { return map.get(k) instanceof UUID; }

    public Set<String> m_128431_() { return map.keySet(); }

    public void m_128473_(String k) { map.remove(k); }

    public boolean m_128471_(String k) { return map.get(k) instanceof Boolean b && b; }

    /**
     * These numeric getters read a stored boolean as 0, while Minecraft reads it as 1 or 0.
     */
    public int m_128451_(String k) { return map.get(k) instanceof Number n ? n.intValue() : 0; }

    public long m_128454_(String k) { return map.get(k) instanceof Number n ? n.longValue() : 0L; }

    public double m_128459_(String k) { return map.get(k) instanceof Number n ? n.doubleValue() : 0.0; }

    public String m_128461_(String k) { return map.get(k) instanceof String s ? s : ""; }

    public UUID m_128342_(String k) { return (UUID) map.get(k); }

    public CompoundTag m_128469_(String k) { return map.get(k) instanceof CompoundTag t ? t : new CompoundTag(); }

    /** The list under k, or an empty one when it is missing or holds another element type. */
    public ListTag m_128437_(String k, int type) {
        if (map.get(k) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        map.forEach((k, v) -> copy.map.put(k, v instanceof Tag t ? t.m_6426_() : v));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.map.equals(map); }

    @Override public int hashCode() { return map.hashCode(); }

    @Override public String toString() {
        return map.entrySet().stream().map(e -> e.getKey() + ":" + (e.getValue() instanceof String s ? "\"" + s + "\"" : e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    // ---- the host's binary form ----

    public void write(DataOutput out) throws IOException {
        // Writes an entry count first, while Minecraft writes each entry as type byte, name and
        // payload and ends with a zero byte, so these bytes are not NBT.
        out.writeInt(map.size());
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.writeUTF(e.getKey());
            writeValue(out, e.getValue());
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag t = new CompoundTag();
        for (int n = in.readInt(); n > 0; n--) t.map.put(in.readUTF(), readValue(in));
        return t;
    }

    private static void writeValue(DataOutput out, Object v) throws IOException {
        int type = typeOf(v);
        out.writeByte(type);
        switch (type) {
            case 1 -> out.writeBoolean((Boolean) v);
            case 3 -> out.writeInt((Integer) v);
            case 4 -> out.writeLong((Long) v);
            case 6 -> out.writeDouble((Double) v);
            case 8 -> out.writeUTF((String) v);
            case 9 -> {
                out.writeInt(((ListTag) v).size());
                for (Tag t : (ListTag) v) writeValue(out, t);
            }
            case 10 -> ((CompoundTag) v).write(out);
            default -> {
                out.writeLong(((UUID) v).getMostSignificantBits());
                out.writeLong(((UUID) v).getLeastSignificantBits());
            }
        }
    }

    private static Object readValue(DataInput in) throws IOException {
        return switch (in.readByte()) {
            case 1 -> in.readBoolean();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 6 -> in.readDouble();
            case 8 -> in.readUTF();
            case 9 -> {
                ListTag l = new ListTag();
                for (int n = in.readInt(); n > 0; n--) l.add((Tag) readValue(in));
                yield l;
            }
            case 10 -> read(in);
            default -> new UUID(in.readLong(), in.readLong());
        };
    }
}
