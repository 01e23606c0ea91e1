/*
 * Inventory and config helpers for loadouts. `give` fills the main storage rows, and `giveHotbar`
 * tries the hotbar first and falls back to `give`. `giveAmmoBoxes` splits a round count into ammo
 * box stacks and passes each to `give`. `intValue` and `floatValue` read "key=value" entries from
 * config lists.
 */
package zentaza.bodycamcomponent.loadout;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.config.sync.SyncConfig;
import com.tacz.guns.resource.index.CommonAmmoIndex;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

final class LoadoutItems {

    private static final ResourceLocation AMMO_BOX_ID = new ResourceLocation("tacz", "ammo_box");
    private static final int MAX_BOX_LEVEL = 2;

    private LoadoutItems() { }

    /** 남은 칸을 채우고 넘치면 드롭한다. */
    static void give(ServerPlayer p, ItemStack s) {
        if (s.m_41619_()) return;
        Inventory inv = p.m_150109_();
        // Slots 9 to 35 are the storage rows; the first empty slot takes the whole remainder,
        // while occupied slots only absorb what merging allows.
        for (int i = 9; i < 36 && !s.m_41619_(); i++) {
            ItemStack cur = inv.m_8020_(i);
            if (cur.m_41619_()) { inv.m_6836_(i, s); return; }
            mergeInto(cur, s);
        }
        // Whatever is left goes to the inventory's general add and, failing that, is dropped at
        // the player.
        if (!s.m_41619_() && !inv.m_36054_(s)) p.m_36176_(s, false);
    }

    /** 핫바를 먼저 채우고, 남으면 give로 넘긴다. */
    static void giveHotbar(ServerPlayer p, ItemStack s) {
        if (s.m_41619_()) return;
        Inventory inv = p.m_150109_();
        // Existing hotbar stacks are topped up before any empty hotbar slot is used, so partial
        // stacks fill first.
        for (int i = 0; i < 9 && !s.m_41619_(); i++) {
            ItemStack cur = inv.m_8020_(i);
            if (!cur.m_41619_()) mergeInto(cur, s);
        }
        for (int i = 0; i < 9 && !s.m_41619_(); i++) {
            if (inv.m_8020_(i).m_41619_()) { inv.m_6836_(i, s); return; }
        }
        give(p, s);
    }

    private static void mergeInto(ItemStack cur, ItemStack s) {
        // Merges only into a stack of the same item and tags that is below its max size.
        if (!ItemStack.m_150942_(cur, s) || cur.m_41613_() >= cur.m_41741_()) return;
        int move = Math.min(s.m_41613_(), cur.m_41741_() - cur.m_41613_());
        cur.m_41769_(move);
        s.m_41774_(move);
    }

    /** 총 탄수를 남은 양이 들어가는 가장 낮은 레벨(최대 MAX_BOX_LEVEL)의 탄약상자로 나눠 지급. */
    static void giveAmmoBoxes(ServerPlayer p, ResourceLocation ammoId, int total) {
        int stackSize = TimelessAPI.getCommonAmmoIndex(ammoId)
                .map(CommonAmmoIndex::getStackSize).orElse(64);
        int perLevel = stackSize * SyncConfig.AMMO_BOX_STACK_SIZE.get();
        // A non-positive capacity would make the loop never finish, so nothing is given.
        if (perLevel <= 0) return;
        // Level L holds perLevel*(L+1), so the smallest level that fits is chosen, capped at 2.
        // With perLevel 100 and total 450, the first box is level 2 with 300 rounds. The remaining
        // 150 then go into a level-1 box.
        while (total > 0) {
            int level = 0;
            while (level < MAX_BOX_LEVEL && perLevel * (level + 1) < total) level++;
            int capacity = perLevel * (level + 1);
            int n = Math.min(capacity, total);
            give(p, makeAmmoBox(ammoId, n, level));
            total -= n;
        }
    }

    /**
     * Returns an empty stack when the registered ammo box item is not an IAmmoBox, and give
     * ignores empty stacks.
     */
    private static ItemStack makeAmmoBox(ResourceLocation ammoId, int count, int level) {
        Item item = ForgeRegistries.ITEMS.getValue(AMMO_BOX_ID);
        if (item instanceof IAmmoBox box) {
            ItemStack stack = new ItemStack(item);
            box.setAmmoId(stack, ammoId);
            box.setAmmoCount(stack, count);
            return box.setAmmoLevel(stack, level);
        }
        return ItemStack.f_41583_;
    }

    /**
     * A missing key or an unparsable number both yield the fallback.
     */
    static int intValue(List<? extends String> entries, String key, int fallback) {
        String v = find(entries, key);
        if (v == null) return fallback;
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { return fallback; }
    }

    static float floatValue(List<? extends String> entries, String key, float fallback) {
        String v = find(entries, key);
        if (v == null) return fallback;
        try { return Float.parseFloat(v); } catch (NumberFormatException e) { return fallback; }
    }

    /**
     * Returns the trimmed value of the first entry whose trimmed text before the first '=' equals
     * the key. Entries with no '=' or a leading '=' are skipped. For example, " scope = 0.2" gives
     * "0.2".
     */
    private static String find(List<? extends String> entries, String key) {
        for (String e : entries) {
            int eq = e.indexOf('=');
            if (eq > 0 && e.substring(0, eq).trim().equals(key)) return e.substring(eq + 1).trim();
        }
        return null;
    }
}
