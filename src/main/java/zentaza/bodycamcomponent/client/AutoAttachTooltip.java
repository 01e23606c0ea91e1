/*
 * Adds a gray italic line to the tooltip of any item stack that LoadoutManager.isAutoMarked
 * accepts, telling the player in Korean that the item will be attached automatically to the next
 * compatible gun; other stacks get no extra line.
 */
package zentaza.bodycamcomponent.client;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.loadout.LoadoutManager;

@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class AutoAttachTooltip {

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (LoadoutManager.isAutoMarked(event.getItemStack())) {
            event.getToolTip().add(
                    Component.m_237113_("다음 호환 총기에 자동 장착됩니다")
                            .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
    }
}
