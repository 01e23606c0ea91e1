// Stand-in for Minecraft 1.20.1 (not the real game): a byte buffer with var-ints, UTF-8 strings and UUIDs.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writeAt;
    private int readAt;

    private void put(int b) {
        if (writeAt == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeAt++] = (byte) b;
    }

    private int get() {
        if (readAt >= writeAt) throw new IndexOutOfBoundsException("read past the end of the buffer");
        return data[readAt++] & 0xFF;
    }

    public void writeLong(long v) {
        for (int i = 56; i >= 0; i -= 8) put((int) (v >>> i));
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | get();
        return v;
    }

    public void writeInt(int v) {
        for (int i = 24; i >= 0; i -= 8) put(v >>> i);
    }

    public int readInt() { return (get() << 24) | (get() << 16) | (get() << 8) | get(); }

    public void writeBoolean(boolean v) { put(v ? 1 : 0); }

    public boolean readBoolean() { return get() != 0; }

    public void writeFloat(float v) { writeInt(Float.floatToIntBits(v)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public void writeDouble(double v) { writeLong(Double.doubleToLongBits(v)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public void m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            put((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        put(v);
    }

    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 28) throw new IllegalStateException("VarInt too big");
            int b = get();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /**
     * Has no length limit, while Minecraft's writeUtf throws for strings over 32767 characters.
     */
    public void m_130070_(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        for (byte x : b) put(x);
    }

    /**
     * Reads any length that fits in the buffer, while Minecraft's readUtf rejects strings over its
     * 32767-character limit.
     */
    public String m_130277_() {
        int n = m_130242_();
        if (n < 0 || readAt + n > writeAt) throw new IndexOutOfBoundsException("string longer than the buffer");
        String s = new String(data, readAt, n, StandardCharsets.UTF_8);
        readAt += n;
        return s;
    }

    public void m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
    }

    public UUID m_130259_() { return new UUID(readLong(), readLong()); }
}
