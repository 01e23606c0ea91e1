/*
 * Sets up the mod when the loader constructs it. It binds the item and entity registers to the mod
 * event bus, registers the common config spec, and defers network channel registration until
 * common setup.
 */
package zentaza.bodycamcomponent;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.network.BodyCamNetwork;
import zentaza.bodycamcomponent.registry.ModEntities;
import zentaza.bodycamcomponent.registry.ModItems;

/** 모드 진입점 — 등록부, 설정, 네트워크 채널을 연결한다. */
@Mod("bodycamcomponent")
public final class BodyCamComponent {

    public BodyCamComponent() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BodyCamConfig.SPEC);
        // Registration goes through enqueueWork so it runs on the main thread after the common
        // setup event. Common setup may be dispatched off that thread, so calling register
        // directly in the listener could run it there.
        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class,
                e -> e.enqueueWork(BodyCamNetwork::register));
    }
}
