// Stand-in for Minecraft 1.20.1 (not the real game): 36 main slots (0-8 the hotbar), 4 armour (36-39) and the offhand (40).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    private final List<ItemStack> extra = new ArrayList<>(Collections.nCopies(5, ItemStack.f_41583_));
    public int f_35977_;

    public int m_6643_() { return 41; }

    public ItemStack m_8020_(int i) { return i < 36 ? f_35974_.get(i) : extra.get(i - 36); }

    public void m_6836_(int i, ItemStack s) {
        if (i < 36) f_35974_.set(i, s);
        else extra.set(i - 36, s);
    }

    /** Merges into matching stacks, then fills the first empty main slots. False if some is left over. */
    public boolean m_36054_(ItemStack s) {
        for (int i = 0; i < 36 && !s.m_41619_(); i++) {
            ItemStack cur = f_35974_.get(i);
            if (!cur.m_41619_() && ItemStack.m_150942_(cur, s) && cur.m_41613_() < cur.m_41741_()) {
                int n = Math.min(s.m_41613_(), cur.m_41741_() - cur.m_41613_());
                cur.m_41769_(n);
                s.m_41774_(n);
            }
        }
        for (int i = 0; i < 36 && !s.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, s.m_41777_());
                s.m_41774_(s.m_41613_());
            }
        }
        return s.m_41619_();
    }
}
