// Stand-in host (not the real game): the TaCZ stand-in's gun pack as data, and its gun, attachment, ammo and ammo-box items.
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.builder.AttachmentItemBuilder;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.index.CommonAmmoIndex;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.attachment.AttachmentData;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.util.AttachmentDataUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds a small gun pack in three insertion-ordered maps, filled once by the static block: four
 * guns, eight attachments and three ammo kinds, each gun listing its ammo, magazine size, extended
 * sizes, fire modes and allowed attachment ids. registerItems must run before stack, because stack
 * falls back to a Forge registry lookup and throws IllegalArgumentException, listing the pack, for
 * an unknown id. stack builds the gun, checks each fitted attachment with allowAttachment against
 * the "AttachmentId" tag, then installs it under the key "Attachment" plus its type name. It then
 * sets the ammo count from AttachmentDataUtils. Attachments of one type share a key, so fitting
 * extended_mag_1 and then ammo_mod_hp, both EXTENDED_MAG, keeps only the latter. operator writes a
 * copy of each drawn stack into one shared static map per entity, and initialData clears that
 * entry; drawn gives the empty stack when there is none.
 */
public final class TaczPack {
    public static final ResourceLocation GUN_ITEM = new ResourceLocation("tacz:modern_kinetic_gun");
    public static final ResourceLocation ATTACHMENT_ITEM = new ResourceLocation("tacz:attachment");
    public static final Map<ResourceLocation, CommonGunIndex> GUNS = new LinkedHashMap<>();
    public static final Map<ResourceLocation, CommonAttachmentIndex> ATTACHMENTS = new LinkedHashMap<>();
    public static final Map<ResourceLocation, CommonAmmoIndex> AMMO = new LinkedHashMap<>();
    private static final Map<LivingEntity, ItemStack> DRAWN = new HashMap<>();

    static {
        Set<String> all = Set.of("tacz:scope_acog", "tacz:muzzle_silencer", "tacz:grip_vertical", "tacz:laser_red",
                "tacz:stock_tactical", "tacz:extended_mag_1", "tacz:extended_mag_2", "tacz:ammo_mod_hp");
        gun("tacz:ak47", "rifle", "tacz:762x39", 30, new int[]{40, 50}, List.of(FireMode.AUTO, FireMode.SEMI), all);
        gun("tacz:hk_mp5a5", "smg", "tacz:9mm", 30, new int[]{40, 50}, List.of(FireMode.AUTO, FireMode.BURST, FireMode.SEMI),
                Set.of("tacz:muzzle_silencer", "tacz:laser_red", "tacz:stock_tactical", "tacz:extended_mag_1", "tacz:extended_mag_2"));
        gun("tacz:ai_awp", "sniper", "tacz:338", 10, new int[]{15, 20}, List.of(FireMode.SEMI),
                Set.of("tacz:scope_acog", "tacz:muzzle_silencer", "tacz:extended_mag_1"));
        gun("tacz:glock_17", "pistol", "tacz:9mm", 17, new int[]{25, 33}, List.of(FireMode.SEMI),
                Set.of("tacz:muzzle_silencer", "tacz:laser_red", "tacz:extended_mag_1"));
        attachment("tacz:scope_acog", AttachmentType.SCOPE, 0, Map.of());
        attachment("tacz:muzzle_silencer", AttachmentType.MUZZLE, 0, Map.of());
        attachment("tacz:grip_vertical", AttachmentType.GRIP, 0, Map.of());
        attachment("tacz:laser_red", AttachmentType.LASER, 0, Map.of());
        attachment("tacz:stock_tactical", AttachmentType.STOCK, 0, Map.of());
        attachment("tacz:extended_mag_1", AttachmentType.EXTENDED_MAG, 1, Map.of());
        attachment("tacz:extended_mag_2", AttachmentType.EXTENDED_MAG, 2, Map.of());
        attachment("tacz:ammo_mod_hp", AttachmentType.EXTENDED_MAG, 1, Map.of("damage", 1.2));
        AMMO.put(new ResourceLocation("tacz:762x39"), new CommonAmmoIndex(60));
        AMMO.put(new ResourceLocation("tacz:9mm"), new CommonAmmoIndex(60));
        AMMO.put(new ResourceLocation("tacz:338"), new CommonAmmoIndex(30));
    }

    private TaczPack() {}

    private static void gun(String id, String type, String ammo, int mag, int[] ext, List<FireMode> modes, Set<String> allowed) {
        GUNS.put(new ResourceLocation(id), new CommonGunIndex(type, new GunData(new ResourceLocation(ammo), mag, ext, modes, allowed)));
    }

    private static void attachment(String id, AttachmentType type, int magLevel, Map<String, ?> modifier) {
        ATTACHMENTS.put(new ResourceLocation(id), new CommonAttachmentIndex(type, new AttachmentData(magLevel, modifier)));
    }

    /** Registers the vanilla items the mod names, the iron armour, and the TaCZ items. */
    static void registerItems() {
        for (String id : List.of("spyglass", "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots")) {
            ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), new Item(new Item.Properties().m_41487_(1)));
        }
        ForgeRegistries.ITEMS.register(GUN_ITEM, new GunItem());
        ForgeRegistries.ITEMS.register(ATTACHMENT_ITEM, new AttachmentItem());
        ForgeRegistries.ITEMS.register(new ResourceLocation("tacz:ammo"), new AmmoItem());
        ForgeRegistries.ITEMS.register(new ResourceLocation("tacz:ammo_box"), new AmmoBoxItem());
    }

    /** What the console's give hands out: a gun of the pack with these attachments fitted, an attachment, or an item. */
    static ItemStack stack(String id, List<String> fitted) {
        ResourceLocation rl = ResourceLocation.m_135820_(id.contains(":") ? id : "minecraft:" + id);
        if (rl != null && GUNS.containsKey(rl)) {
            ItemStack gun = GunItemBuilder.create().setId(rl).build();
            IGun g = (IGun) gun.m_41720_();
            for (String a : fitted) {
                ItemStack att = stack(a, List.of());
                if (!g.allowAttachment(gun, att)) throw new IllegalArgumentException(id + " takes no " + a);
                g.installAttachment(gun, att);
            }
            g.setCurrentAmmoCount(gun, AttachmentDataUtils.getAmmoCountWithAttachment(gun, GUNS.get(rl).getGunData()));
            return gun;
        }
        if (rl != null && ATTACHMENTS.containsKey(rl)) return AttachmentItemBuilder.create().setId(rl).build();
        Item item = rl == null ? Items.f_41852_ : ForgeRegistries.ITEMS.getValue(rl);
        if (item == Items.f_41852_) throw new IllegalArgumentException("unknown item " + id + "; guns: " + GUNS.keySet() + ", attachments: " + ATTACHMENTS.keySet());
        return new ItemStack(item);
    }

    @Nullable
    public static CommonAttachmentIndex attachment(ItemStack s) {
        ResourceLocation id = s.m_41782_() ? ResourceLocation.m_135820_(s.m_41783_().m_128461_("AttachmentId")) : null;
        return id == null ? null : ATTACHMENTS.get(id);
    }

    public static IGunOperator operator(LivingEntity e) {
        return new IGunOperator() {
            @Override public void initialData() { DRAWN.remove(e); }

            @Override public void draw(Supplier<ItemStack> gun) { DRAWN.put(e, gun.get().m_41777_()); }
        };
    }

    public static ItemStack drawn(LivingEntity e) { return DRAWN.getOrDefault(e, ItemStack.f_41583_); }

    static final class GunItem extends Item implements IGun {
        GunItem() { super(new Properties().m_41487_(1)); }

        @Override public ResourceLocation getGunId(ItemStack gun) { return new ResourceLocation(gun.m_41784_().m_128461_("GunId")); }

        @Override public boolean hasAttachmentLock(ItemStack gun) { return gun.m_41784_().m_128471_("HasAttachmentLock"); }

        @Override public boolean allowAttachment(ItemStack gun, ItemStack att) {
            CommonGunIndex g = GUNS.get(getGunId(gun));
            return g != null && att.m_41720_() instanceof IAttachment
                    && g.getGunData().allowedAttachments.contains(att.m_41784_().m_128461_("AttachmentId"));
        }

        @Override public void installAttachment(ItemStack gun, ItemStack att) {
            AttachmentType type = ((IAttachment) att.m_41720_()).getType(att);
            gun.m_41784_().m_128365_("Attachment" + type.name(), att.m_41739_(new CompoundTag()));
        }

        @Override public ItemStack getAttachment(ItemStack gun, AttachmentType type) {
            CompoundTag t = gun.m_41784_();
            return t.m_128441_("Attachment" + type.name()) ? ItemStack.m_41712_(t.m_128469_("Attachment" + type.name())) : ItemStack.f_41583_;
        }

        @Override public void setCurrentAmmoCount(ItemStack gun, int count) { gun.m_41784_().m_128405_("GunCurrentAmmoCount", count); }
    }

    static final class AttachmentItem extends Item implements IAttachment {
        AttachmentItem() { super(new Properties().m_41487_(1)); }

        @Override public AttachmentType getType(ItemStack s) {
            CommonAttachmentIndex i = attachment(s);
            return i == null ? AttachmentType.NONE : i.getType();
        }
    }

    static final class AmmoItem extends Item implements IAmmo {
        AmmoItem() { super(new Properties()); }
    }

    static final class AmmoBoxItem extends Item implements IAmmoBox {
        AmmoBoxItem() { super(new Properties().m_41487_(1)); }

        @Override public void setAmmoId(ItemStack box, ResourceLocation ammo) { box.m_41784_().m_128359_("AmmoId", ammo.toString()); }

        @Override public void setAmmoCount(ItemStack box, int count) { box.m_41784_().m_128405_("AmmoCount", count); }

        @Override public ItemStack setAmmoLevel(ItemStack box, int level) {
            box.m_41784_().m_128405_("AmmoLevel", level);
            return box;
        }
    }
}
