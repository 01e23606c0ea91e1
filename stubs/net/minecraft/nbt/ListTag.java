// Stand-in for Minecraft 1.20.1 (not the real game): a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag t ? t : new CompoundTag();
    }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    /** NBT type id of the elements (0 when empty). */
    int elementType() { return isEmpty() ? 0 : CompoundTag.typeOf(get(0)); }
}
