/*
 * Registers the mod's entity types with a Forge deferred register under the "bodycamcomponent"
 * namespace. It holds one corpse type, built from CorpseEntity::new in the MISC category. The
 * register must be attached to the mod event bus before CORPSE can resolve.
 */
package zentaza.bodycamcomponent.registry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import zentaza.bodycamcomponent.entity.CorpseEntity;

/** 등록되는 엔티티 타입(시체). */
public final class ModEntities {

    /**
     * The builder lambda runs only when the entity-type registry event fires, so CORPSE.get()
     * fails if called before then.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "bodycamcomponent");

    /** 시체 엔티티. */
    public static final RegistryObject<EntityType<CorpseEntity>> CORPSE = ENTITIES.register("corpse",
            () -> EntityType.Builder.<CorpseEntity>m_20704_(CorpseEntity::new, MobCategory.MISC)
                    .m_20699_(0.8F, 0.3F) // 누운 사람 히트박스
                    .m_20702_(8)
                    .m_20717_(5)
                    .m_20712_("corpse"));

    /**
     * The private constructor keeps this class a static holder that is never instantiated.
     */
    private ModEntities() {}
}
