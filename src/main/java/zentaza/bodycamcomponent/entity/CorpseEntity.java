/*
 * Marks the spot where a player stood with an entity that carries the owner's UUID and name in
 * synced entity data, so client copies can read them too. spawnFor copies the player's position
 * and body yaw, fills both fields, sets the lifetime from config seconds times 20 and adds the
 * corpse to the player's level. Each tick applies gravity and damping, and on the server side it
 * counts age until the lifetime runs out. Saving and loading keep owner, name, age and lifetime,
 * so the countdown carries on where it left off.
 */
package zentaza.bodycamcomponent.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.registry.ModEntities;

/**
 * 플레이어가 있던 자리에 남는 시체.
 *
 * 주인의 UUID와 이름을 들고 있고, 설정된 시간이 지나면 사라진다.
 * 밀리지도, 선택되지도, 공격받지도 않는다.
 */
public class CorpseEntity extends Entity {

    /**
     * Both keys are registered against this class; their defaults are the empty Optional and empty
     * string set in the data-definition override below.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> NAME =
            SynchedEntityData.m_135353_(CorpseEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Counted only on the server side and compared against lifetime; starts at zero for a fresh
     * corpse.
     */
    private int age = 0;
    /** 소멸까지 틱. 0 이하면 영구. NBT에 저장되므로 재기동해도 이어진다. */
    private int lifetime = 0;

    public CorpseEntity(EntityType<? extends CorpseEntity> type, Level level) {
        super(type, level);
    }

    /** 이 사람이 있던 자리에 시체를 세운다. */
    public static void spawnFor(ServerPlayer p) {
        CorpseEntity c = new CorpseEntity(ModEntities.CORPSE.get(), p.m_9236_());
        // 플레이어의 위치와 몸 방향을 그대로 쓴다.
        c.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_(), p.f_20883_, 0.0F);
        c.f_19804_.m_135381_(OWNER, Optional.of(p.m_20148_()));
        c.f_19804_.m_135381_(NAME, p.m_6302_());
        // For example, 30 configured seconds gives 600 ticks, while 0 gives a corpse that is never
        // removed, because the tick only counts when lifetime is above zero.
        c.lifetime = BodyCamConfig.CORPSE_SECONDS.get() * 20;
        p.m_9236_().m_7967_(c);
    }

    public Optional<UUID> getOwner() { return f_19804_.m_135370_(OWNER); }

    public String getOwnerName() { return f_19804_.m_135370_(NAME); }

    @Override protected void m_8097_() {
        f_19804_.m_135372_(OWNER, Optional.empty());
        f_19804_.m_135372_(NAME, "");
    }

    @Override public void m_8119_() {
        super.m_8119_();

        // 중력을 받아 떨어지고, 마찰로 미끄러짐이 줄어든다.
        m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        // Damping shrinks horizontal speed geometrically, so a speed of 1.0 becomes 0.9 and then
        // 0.81 over two ticks.
        m_20256_(m_20184_().m_82542_(0.9, 0.98, 0.9));

        if(!m_9236_().f_46443_ && lifetime > 0){
            if((++age) >= lifetime){ m_146870_(); }
        }
    }

    @Override public boolean m_6087_(){ return false; } // 선택되지 않는다
    @Override public boolean m_6094_(){ return false; } // 밀리지 않는다
    @Override public boolean m_6097_(){ return false; } // 공격 대상이 아니다

    @Override protected void m_7378_(CompoundTag tag) {
        // Owner is read only when present, which matches saving, where an empty owner is skipped.
        if(tag.m_128403_("Owner")){ f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner"))); }
        f_19804_.m_135381_(NAME, tag.m_128461_("OwnerName"));
        age      = tag.m_128451_("Age");
        lifetime = tag.m_128451_("Lifetime");
    }

    @Override protected void m_7380_(CompoundTag tag) {
        getOwner().ifPresent(id -> tag.m_128362_("Owner", id));
        tag.m_128359_("OwnerName", getOwnerName());
        tag.m_128405_("Age", age);
        tag.m_128405_("Lifetime", lifetime);
    }

    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
