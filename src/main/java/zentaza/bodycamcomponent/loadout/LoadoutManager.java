/*
 * Keeps a player's combat loadout in one place: a static on/off flag, the rule for which inventory
 * items count as issued gear, random gun and throwable handouts, role kits, and saving gear across
 * death. clearTargets removes guns, ammo, throwables and kit-tagged items. stashOnDeath builds on
 * it by also moving armor and attachments into the player's persistent NBT. restoreAfterRespawn
 * reads that NBT back and fits the saved attachments onto a gun list, such as the one
 * giveRandomLoadout returns. The two gun pools are static, built lazily on first issue and reset
 * by clearCaches, so config edits apply only after a reset.
 */
package zentaza.bodycamcomponent.loadout;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.util.BodyCamLog;
import zentaza.bodycamcomponent.util.Safe;

/**
 * 장비 상태의 중심. 활성 상태({@link #enabled}), 청소 대상 판정, 랜덤 지급, 죽음 보존을 한곳에서 다룬다.
 */
public final class LoadoutManager {

    /**
     * NBT key in the player's persistent data that holds the saved armor and attachment stacks,
     * each with its inventory slot number.
     */
    public static final String STASH_KEY = "bodycam_stash";
    // 분리된 부착물 직렬화 리스트의 NBT 키
    public static final String ATTACH_KEY = "bodycam_attachments";
    /**
     * Boolean NBT flag that giveRoleKit puts on every kit stack, so isTarget treats those stacks
     * as issued gear and clears them.
     */
    public static final String KIT_TAG = "BodyCamKit";

    private LoadoutManager() {}

    /** 총기 풀과 부착물 캐시를 비워 다음 지급 때 다시 만들게 한다. */
    public static void clearCaches() {
        // Nulling either pool makes the next giveRandomLoadout call buildGunPools again, reading
        // the current config lists.
        primaryPool = null;
        secondaryPool = null;
        LoadoutAttachments.clearCache();
    }

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isTarget(ItemStack s) {
        // Checks the item's interface first and falls back to the config throwable list and then
        // the kit flag; attachments match none of these, so clearing leaves them alone.
        return s.m_41720_() instanceof IGun
                || s.m_41720_() instanceof IAmmo
                || s.m_41720_() instanceof IAmmoBox
                || isThrowable(s)
                // 직급 장비 킷 표식이 붙은 아이템
                || (s.m_41782_() && s.m_41783_().m_128471_(KIT_TAG));
    }

    /** 설정의 투척물 목록에 있는 아이템인지 판정한다. */
    private static boolean isThrowable(ItemStack s) {
        // An empty stack is rejected before the registry lookup.
        if (s.m_41619_()) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(s.m_41720_());
        return id != null && BodyCamConfig.THROWABLE_POOL.get().contains(id.toString());
    }

    /** 부착물은 청소하지 않고 남긴다. */
    public static boolean isKept(ItemStack s) {
        return s.m_41720_() instanceof IAttachment;
    }

    private static boolean isArmorSlot(int index) {
        // In the player inventory's flat indexing these four indices, 36 to 39, are the armor
        // slots; 0 to 35 are the main inventory and hotbar.
        return index >= 36 && index < 40;
    }

    /** 대상 아이템을 비우고, 랜덤 부착물이 꺼져 있으면 거기서 떼어 낸 부착물을 반환한다. */
    public static List<ItemStack> clearTargets(ServerPlayer p) {
        // Resets the gun operator's state before the guns are removed; Safe.run keeps a failure
        // here from stopping the clear.
        Safe.run("총 상태 초기화", () -> IGunOperator.fromLivingEntity(p).initialData());
        Inventory inv = p.m_150109_();
        List<ItemStack> attachments = new ArrayList<>();
        // With random attachments on, new guns get fresh attachments, so the old ones are thrown
        // away with the gun; with them off, they are taken off the gun and returned for reuse.
        boolean carryOver = !BodyCamConfig.RANDOM_ATTACHMENTS.get();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (isTarget(s)) {
                if (carryOver) {
                    attachments.addAll(LoadoutAttachments.extract(s));
                }
                // Overwrites the slot with the empty stack; the attachments were extracted before
                // this, because the gun stack is lost afterwards.
                inv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        return attachments;
    }

    /** 주 손의 총을 다시 꺼내 총 상태를 갱신한다. */
    public static void refreshHeldGun(ServerPlayer p) {
        Safe.run("새 총 꺼내기", () -> IGunOperator.fromLivingEntity(p).draw(p::m_21205_));
    }

    // ── 죽음 보존 ─────────────────────────────────────────────────────────────
    // 사망 시 방어구와 부착물을 따로 보관해 두고 부활 때 되돌린다.

    public static void stashOnDeath(ServerPlayer p) {
        // Runs the clear first, so guns, ammo and kit items are not stashed, and their attachments
        // come back as separate stacks.
        List<ItemStack> attachments = clearTargets(p);
        Inventory inv = p.m_150109_();
        ListTag stash = new ListTag();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            // Saves a stack if it sits in an armor slot or is an attachment in any slot, then
            // empties that slot so it does not also drop on death.
            if (!s.m_41619_() && (isArmorSlot(i) || isKept(s))) {
                CompoundTag t = new CompoundTag();
                t.m_128405_("Slot", i);
                s.m_41739_(t);
                stash.add(t);
                inv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        ListTag attachTag = new ListTag();
        for (ItemStack att : attachments) {
            // Attachments taken off guns have no slot of their own, so they are saved with no slot
            // number.
            attachTag.add(att.m_41739_(new CompoundTag()));
        }
        CompoundTag data = p.getPersistentData();
        data.m_128365_(STASH_KEY, stash);
        data.m_128365_(ATTACH_KEY, attachTag);
    }

    /** 보존품을 되돌린다. 자리가 막힌 아이템은 밀어내지 않고 지급한다. */
    public static void restoreAfterRespawn(ServerPlayer p, List<ItemStack> newGuns) {
        CompoundTag data = p.getPersistentData();
        Inventory inv = p.m_150109_();
        // 9 is the NBT list tag type and 10 the compound type, so a missing or wrongly typed key
        // skips the restore.
        if (data.m_128425_(STASH_KEY, 9)) {
            ListTag list = data.m_128437_(STASH_KEY, 10);
            for (int k = 0; k < list.size(); k++) {
                CompoundTag t = list.m_128728_(k);
                int slot = t.m_128451_("Slot");
                ItemStack s = ItemStack.m_41712_(t);
                // A slot outside the inventory or already filled is not overwritten; the item is
                // handed out another way instead.
                if (slot >= 0 && slot < inv.m_6643_() && inv.m_8020_(slot).m_41619_()) {
                    inv.m_6836_(slot, s);
                } else {
                    // 자리가 채워져 있으면 밀어내지 않고 지급
                    LoadoutItems.give(p, s);
                }
            }
            // Removing the key after restoring keeps a later respawn from restoring the same items
            // twice.
            data.m_128473_(STASH_KEY);
        }

        // 죽기 직전 끼워 두던 배율 등을 새 총에도 이어 받는다
        if (data.m_128425_(ATTACH_KEY, 9)) {
            ListTag list = data.m_128437_(ATTACH_KEY, 10);
            List<ItemStack> attachments = new ArrayList<>();
            for (int k = 0; k < list.size(); k++) {
                attachments.add(ItemStack.m_41712_(list.m_128728_(k)));
            }
            LoadoutAttachments.installOrGive(p, newGuns, attachments);
            data.m_128473_(ATTACH_KEY);
        }

        // 인벤토리의 부착물을 새 총에 자동 장착
        LoadoutAttachments.autoInstallFromInventory(p, newGuns);
    }

    // ── 부착물 배치 — 세부는 LoadoutAttachments 참조 ─────────────────────────

    /** 자동 장착 표식이 붙은 부착물인지 판정한다. */
    public static boolean isAutoMarked(ItemStack s) {
        return LoadoutAttachments.isAutoMarked(s);
    }

    public static void installOrGive(ServerPlayer p, List<ItemStack> guns, List<ItemStack> attachments) {
        LoadoutAttachments.installOrGive(p, guns, attachments);
    }

    public static void autoInstallFromInventory(ServerPlayer p, List<ItemStack> guns) {
        LoadoutAttachments.autoInstallFromInventory(p, guns);
    }

    // ── 랜덤 지급 ─────────────────────────────────────────────────────────────

    private static List<Map.Entry<ResourceLocation, CommonGunIndex>> primaryPool;
    private static List<Map.Entry<ResourceLocation, CommonGunIndex>> secondaryPool;

    public static List<ItemStack> giveRandomLoadout(ServerPlayer p) {
        // Builds both pools if either is missing, so the lists below are never null.
        if (primaryPool == null || secondaryPool == null) {
            buildGunPools();
        }
        List<ItemStack> guns = new ArrayList<>();
        // Primary goes to slot 0 and secondary to slot 1; an empty result, from an empty pool or
        // three failed tries, is left out of the returned list.
        ItemStack primary = giveFromPool(p, primaryPool, 0);
        if (!primary.m_41619_()) guns.add(primary);
        ItemStack secondary = giveFromPool(p, secondaryPool, 1);
        if (!secondary.m_41619_()) guns.add(secondary);
        // Throwables are handed out after the guns, so they take hotbar spaces the guns left free.
        Safe.run("투척물 지급", () -> giveThrowables(p));
        return guns;
    }

    private static void buildGunPools() {
        List<Map.Entry<ResourceLocation, CommonGunIndex>> primaries = new ArrayList<>();
        List<Map.Entry<ResourceLocation, CommonGunIndex>> secondaries = new ArrayList<>();
        List<? extends String> blacklist = BodyCamConfig.GUN_BLACKLIST.get();
        List<? extends String> primaryTypes = BodyCamConfig.PRIMARY_TYPES.get();
        List<? extends String> secondaryTypes = BodyCamConfig.SECONDARY_TYPES.get();
        for (Map.Entry<ResourceLocation, CommonGunIndex> entry : TimelessAPI.getAllCommonGunIndex()) {
            // Blacklist entries are matched against the full gun id string, such as
            // "namespace:path".
            if (blacklist.contains(entry.getKey().toString())) {
                continue;
            }
            String type = entry.getValue().getType();
            // The else-if means a type listed as both primary and secondary only goes into the
            // primary pool.
            if (primaryTypes.contains(type)) {
                primaries.add(entry);
            } else if (secondaryTypes.contains(type)) {
                secondaries.add(entry);
            }
        }
        primaryPool = primaries;
        secondaryPool = secondaries;
        BodyCamLog.info("지급 후보 총기: 주무기 " + primaries.size() + "정, 보조무기 " + secondaries.size() + "정");
        // 풀이 비면 설정 문제를 알 수 있도록 로그에 남긴다
        if (primaries.isEmpty()) {
            BodyCamLog.warnOnce("no-primary", "주무기 후보가 없습니다. primaryTypes, gunBlacklist 설정을 확인하세요.");
        }
        if (secondaries.isEmpty()) {
            BodyCamLog.warnOnce("no-secondary", "보조무기 후보가 없습니다. secondaryTypes 설정을 확인하세요.");
        }
    }

    private static ItemStack giveFromPool(ServerPlayer p, List<Map.Entry<ResourceLocation, CommonGunIndex>> pool, int slot) {
        if (pool.isEmpty()) {
            return ItemStack.f_41583_;
        }
        RandomSource r = p.m_217043_();
        // 한 정이 예외를 내도 다른 후보로 최대 3회 재시도한다
        for (int attempt = 0; attempt < 3; attempt++) {
            // Each try draws independently from the whole pool, so a failing gun can be drawn
            // again and use up another try.
            Map.Entry<ResourceLocation, CommonGunIndex> entry = pool.get(r.m_188503_(pool.size()));
            try {
                return giveGun(p, entry, slot);
            } catch (Exception e) {
                BodyCamLog.error("총 지급: " + entry.getKey(), e);
            }
        }
        return ItemStack.f_41583_;
    }

    private static ItemStack giveGun(ServerPlayer p, Map.Entry<ResourceLocation, CommonGunIndex> entry, int slot) {
        ResourceLocation id = entry.getKey();
        String type = entry.getValue().getType();
        GunData data = entry.getValue().getGunData();
        List<FireMode> modes = data.getFireModeSet();
        // Uses the gun's first listed fire mode; a null or empty mode list falls back to SEMI.
        FireMode mode = modes != null && !modes.isEmpty() ? modes.get(0) : FireMode.SEMI;
        ItemStack gun = GunItemBuilder.create()
                .setId(id)
                .setFireMode(mode)
                .setAmmoCount(data.getAmmoAmount())
                .build();
        // Random attachments are applied to the new stack before it goes into the inventory.
        if (BodyCamConfig.RANDOM_ATTACHMENTS.get()) {
            Safe.run("랜덤 부착물: " + id, () -> LoadoutAttachments.randomize(gun, data, p.m_217043_()));
        }

        Inventory inv = p.m_150109_();
        if (inv.m_8020_(slot).m_41619_()) {
            inv.m_6836_(slot, gun);
        } else {
            LoadoutItems.giveHotbar(p, gun); // 지정 슬롯이 차 있으면 핫바의 다른 자리에 지급
        }

        // Spare ammo is the magazine size times the spare magazine count for this gun type, but at
        // least the minimum. For example, 30 rounds and 4 magazines give 120; with a minimum of
        // 150 the player gets 150.
        int mags = LoadoutItems.intValue(BodyCamConfig.SPARE_MAGS.get(), type, 4);
        int minAmmo = LoadoutItems.intValue(BodyCamConfig.MIN_SPARE_AMMO.get(), type, 0);
        LoadoutItems.giveAmmoBoxes(p, data.getAmmoId(), Math.max(data.getAmmoAmount() * mags, minAmmo));
        return gun;
    }

    // ── 투척물 ────────────────────────────────────────────────────────────────

    private static void giveThrowables(ServerPlayer p) {
        List<Item> pool = new ArrayList<>();
        for (String id : BodyCamConfig.THROWABLE_POOL.get()) {
            // An id that does not parse gives null here and is skipped with a warning below; the
            // registry's fallback item is rejected too.
            ResourceLocation key = ResourceLocation.m_135820_(id);
            Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
            if (item != null && item != Items.f_41852_) {
                pool.add(item);
            } else {
                // The warning key includes the id, so each bad entry is logged once rather than on
                // every handout.
                BodyCamLog.warnOnce("throwable:" + id, "투척물 아이템을 찾을 수 없습니다: " + id + " (모드가 없거나 ID 오타)");
            }
        }
        if (pool.isEmpty()) {
            return;
        }
        RandomSource r = p.m_217043_();
        int count = BodyCamConfig.THROWABLE_COUNT.get();
        // Each of the count picks is a single item drawn with replacement, so the same throwable
        // can come up more than once.
        for (int i = 0; i < count; i++) {
            LoadoutItems.giveHotbar(p, new ItemStack(pool.get(r.m_188503_(pool.size()))));
        }
    }

    // ── 직급별 장비 킷 ────────────────────────────────────────────────────────

    /** 직급 장비 킷 구성 — 설정의 `직급=아이템,아이템*수량,...` 목록을 따라 핫바에 지급한다. */
    public static void giveRoleKit(ServerPlayer p, @Nullable String role) {
        if (role == null || role.isEmpty()) {
            return;
        }
        for (String line : BodyCamConfig.ROLE_KITS.get()) {
            int eq = line.indexOf('=');
            // A line is used only if the text before the first '=' matches the role exactly after
            // trimming; several matching lines all add their items.
            if (eq < 0 || !line.substring(0, eq).trim().equals(role)) {
                continue;
            }
            for (String part : line.substring(eq + 1).split(",")) {
                String s = part.trim();
                if (s.isEmpty()) {
                    continue;
                }
                // '*수량'을 개수 지정으로 읽는다
                int count = 1;
                int star = s.indexOf('*');
                if (star >= 0) {
                    try {
                        // A count that fails to parse leaves the default of 1, so "id*x" gives one
                        // item.
                        count = Integer.parseInt(s.substring(star + 1).trim());
                    } catch (NumberFormatException ignore) {
                    }
                    // The '*' suffix is cut from the id whether or not the count parsed.
                    s = s.substring(0, star).trim();
                }
                ResourceLocation id = ResourceLocation.m_135820_(s);
                Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
                if (item != null && item != Items.f_41852_) {
                    // 스택 최대치를 넘는 수량은 킷 표식을 붙인 여러 스택으로 쪼개서 지급한다
                    int max = new ItemStack(item).m_41741_();
                    // Splits the count into full stacks; with a stack limit of 16, a count of 40
                    // gives 16, 16 and 8. A zero or negative count hands out nothing.
                    while (count > 0) {
                        int n = Math.min(count, max);
                        ItemStack stack = new ItemStack(item, n);
                        // Each split stack is tagged on its own, so every piece is cleared by
                        // clearTargets later.
                        stack.m_41784_().m_128379_(KIT_TAG, true);
                        LoadoutItems.giveHotbar(p, stack);
                        count -= n;
                    }
                } else {
                    BodyCamLog.warnOnce("kit:" + s, "직급 장비 아이템을 찾을 수 없습니다: " + s + " (모드가 없거나 ID 오타)");
                }
            }
        }
    }

}
