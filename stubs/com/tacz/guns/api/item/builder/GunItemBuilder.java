// Stand-in for the TaCZ gun mod (not the real mod): builds a gun stack.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import standin.TaczPack;

public final class GunItemBuilder {
    private ResourceLocation id;
    private FireMode mode = FireMode.SEMI;
    private int ammo;

    public static GunItemBuilder create() { return new GunItemBuilder(); }

    public GunItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    public GunItemBuilder setFireMode(FireMode mode) {
        this.mode = mode;
        return this;
    }

    public GunItemBuilder setAmmoCount(int ammo) {
        this.ammo = ammo;
        return this;
    }

    public ItemStack build() {
        ItemStack s = new ItemStack(ForgeRegistries.ITEMS.getValue(TaczPack.GUN_ITEM));
        s.m_41784_().m_128359_("GunId", id.toString());
        s.m_41784_().m_128359_("GunFireMode", mode.name());
        s.m_41784_().m_128405_("GunCurrentAmmoCount", ammo);
        return s;
    }
}
