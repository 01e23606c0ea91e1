/*
 * Gives guns random compatible attachments, takes installed attachments off a gun as copies, and
 * puts loose attachments back onto guns. `randomize` builds, for each gun id, lists of allowed
 * attachment ids by slot plus a list of allowed magazines, and caches them. `clearCache` must run
 * before config or attachment data changes show up in those lists. `installOrGive` fits each
 * attachment onto the first gun with a free matching slot. Attachments that fit nowhere are tagged
 * and handed to the player. `autoInstallFromInventory` later fits those tagged stacks and empties
 * their slots.
 */
package zentaza.bodycamcomponent.loadout;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.builder.AttachmentItemBuilder;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.pojo.data.attachment.AttachmentData;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.util.AttachmentDataUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import zentaza.bodycamcomponent.config.BodyCamConfig;

final class LoadoutAttachments {
    /**
     * Boolean tag on attachments returned to the player; only stacks carrying it are picked up by
     * autoInstallFromInventory, and it is stripped from the copy that gets installed.
     */
    private static final String AUTO_TAG = "BodyCamAuto";
    private static final AttachmentType[] RANDOM_SLOTS = {
            AttachmentType.SCOPE, AttachmentType.MUZZLE, AttachmentType.GRIP,
            AttachmentType.LASER, AttachmentType.STOCK
    };
    /**
     * Modifier keys that mark an extended magazine as an ammo mod, keeping it out of the random
     * magazine pool.
     */
    private static final Set<String> AMMO_MOD_KEYS =
            Set.of("damage", "armor_ignore", "pierce", "explosion", "ignite", "ammo_speed", "head_shot", "rpm");

    private record Compat(Map<AttachmentType, List<ResourceLocation>> byType,
                          List<ResourceLocation> mags) {}

    /**
     * Keyed by gun id and filled from the first stack seen for that id; entries stay until
     * clearCache.
     */
    private static final Map<ResourceLocation, Compat> compatCache = new HashMap<>();

    private LoadoutAttachments() { }

    static void clearCache() { compatCache.clear(); }

    /**
     * Guns with locked attachments are left untouched. Each slot in RANDOM_SLOTS is skipped when
     * it has no candidates or when the empty-chance roll hits; otherwise one candidate is picked
     * uniformly. A magazine is installed whenever any qualifies, with no empty roll. The ammo
     * count is then set to the capacity computed with the new attachments, so the gun ends up
     * full.
     */
    static void randomize(ItemStack gun, GunData data, RandomSource r) {
        if (!(gun.m_41720_() instanceof IGun iGun) || iGun.hasAttachmentLock(gun)) return;
        Compat compat = compatCache.computeIfAbsent(iGun.getGunId(gun), id -> buildCompat(iGun, gun));
        for (AttachmentType type : RANDOM_SLOTS) {
            List<ResourceLocation> list = compat.byType().get(type);
            if (list == null || list.isEmpty()) continue;
            // With "scope=0.3" configured, a draw below 0.3 leaves the scope empty, about three
            // times in ten; an unset key gives 0.0, which never skips.
            if (r.m_188501_() < emptyChance(type)) continue;
            install(iGun, gun, list.get(r.m_188503_(list.size())));
        }
        if (!compat.mags().isEmpty()) {
            install(iGun, gun, compat.mags().get(r.m_188503_(compat.mags().size())));
        }
        iGun.setCurrentAmmoCount(gun, AttachmentDataUtils.getAmmoCountWithAttachment(gun, data));
    }

    /**
     * A temporary attachment stack is built for each indexed attachment so the gun itself decides
     * compatibility. Blacklist entries must match the full namespaced id string. Types outside
     * RANDOM_SLOTS are collected too but never read by randomize.
     */
    private static Compat buildCompat(IGun iGun, ItemStack gun) {
        List<? extends String> blacklist = BodyCamConfig.ATTACHMENT_BLACKLIST.get();
        Map<AttachmentType, List<ResourceLocation>> byType = new EnumMap<>(AttachmentType.class);
        List<ResourceLocation> mags = new ArrayList<>();
        for (Map.Entry<ResourceLocation, CommonAttachmentIndex> e
                : TimelessAPI.getAllCommonAttachmentIndex()) {
            if (blacklist.contains(e.getKey().toString())) continue;
            ItemStack att = AttachmentItemBuilder.create().setId(e.getKey()).build();
            if (!iGun.allowAttachment(gun, att)) continue;
            AttachmentType type = e.getValue().getType();
            if (type == AttachmentType.EXTENDED_MAG) {
                AttachmentData d = e.getValue().getData();
                // Only level-1 extended magazines that are not ammo mods qualify.
                if (d != null && d.getExtendedMagLevel() == 1 && !isAmmoMod(e.getKey(), d))
                    mags.add(e.getKey());
            } else {
                byType.computeIfAbsent(type, k -> new ArrayList<>()).add(e.getKey());
            }
        }
        return new Compat(byType, mags);
    }

    private static boolean isAmmoMod(ResourceLocation id, AttachmentData d) {
        // An id path containing "ammo_mod" counts as an ammo mod even when it has no modifier map.
        if (id.m_135815_().contains("ammo_mod")) return true;
        Map<String, ?> mod = d.getModifier();
        if (mod == null) return false;
        for (String key : AMMO_MOD_KEYS) if (mod.containsKey(key)) return true;
        return false;
    }

    private static void install(IGun iGun, ItemStack gun, ResourceLocation id) {
        iGun.installAttachment(gun, AttachmentItemBuilder.create().setId(id).build());
    }

    /**
     * The key is the lower-case slot name, so a config entry such as "muzzle=0.5" applies to
     * MUZZLE.
     */
    private static float emptyChance(AttachmentType type) {
        return LoadoutItems.floatValue(BodyCamConfig.ATTACHMENT_EMPTY_CHANCE.get(),
                type.name().toLowerCase(Locale.ROOT), 0.0f);
    }

    /**
     * Returns copies of every non-empty attachment except the NONE slot; the gun stack itself is
     * not changed.
     */
    static List<ItemStack> extract(ItemStack gun) {
        List<ItemStack> out = new ArrayList<>();
        if (!(gun.m_41720_() instanceof IGun iGun)) return out;
        for (AttachmentType type : AttachmentType.values()) {
            if (type == AttachmentType.NONE) continue;
            ItemStack att = iGun.getAttachment(gun, type);
            if (!att.m_41619_()) out.add(att.m_41777_());
        }
        return out;
    }

    static boolean isAutoMarked(ItemStack s) {
        return s.m_41782_() && s.m_41783_().m_128471_(AUTO_TAG);
    }

    /**
     * Attachments are tried in list order, so an earlier one can take a slot that a later one also
     * fits.
     */
    static void installOrGive(ServerPlayer p, List<ItemStack> guns, List<ItemStack> attachments) {
        for (ItemStack att : attachments) {
            if (!tryInstall(guns, att)) {
                // The tag goes on before give, so the stack keeps it even if it ends up dropped.
                att.m_41784_().m_128379_(AUTO_TAG, true);
                LoadoutItems.give(p, att);
            }
        }
    }

    /**
     * Scans every slot of the main item list and clears a slot as soon as its tagged stack is
     * installed.
     */
    static void autoInstallFromInventory(ServerPlayer p, List<ItemStack> guns) {
        if (guns.isEmpty()) return;
        Inventory inv = p.m_150109_();
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_() && isAutoMarked(s) && tryInstall(guns, s))
                inv.m_6836_(i, ItemStack.f_41583_);
        }
    }

    /**
     * Goes through guns in list order and installs on the first gun that is unlocked, allows the
     * attachment and has that slot empty. An occupied slot is never replaced.
     */
    private static boolean tryInstall(List<ItemStack> guns, ItemStack att) {
        if (!(att.m_41720_() instanceof IAttachment iAtt)) return false;
        AttachmentType type = iAtt.getType(att);
        for (ItemStack gun : guns) {
            if (!(gun.m_41720_() instanceof IGun iGun)) continue;
            if (iGun.hasAttachmentLock(gun) || !iGun.allowAttachment(gun, att)) continue;
            if (iGun.getAttachment(gun, type).m_41619_()) {
                iGun.installAttachment(gun, unmarkedCopy(att));
                return true;
            }
        }
        return false;
    }

    private static ItemStack unmarkedCopy(ItemStack s) {
        // The installed copy has a count of one.
        ItemStack c = s.m_255036_(1);
        if (c.m_41782_()) c.m_41783_().m_128473_(AUTO_TAG);
        return c;
    }
}
