// Stand-in for the TaCZ gun mod (not the real mod): builds an attachment stack.
package com.tacz.guns.api.item.builder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import standin.TaczPack;

public final class AttachmentItemBuilder {
    private ResourceLocation id;

    public static AttachmentItemBuilder create() { return new AttachmentItemBuilder(); }

    public AttachmentItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    public ItemStack build() {
        ItemStack s = new ItemStack(ForgeRegistries.ITEMS.getValue(TaczPack.ATTACHMENT_ITEM));
        s.m_41784_().m_128359_("AttachmentId", id.toString());
        return s;
    }
}
