// Stand-in for Minecraft 1.20.1 (not the real game): position, look, box, synced data and ticking of an entity.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public abstract class Entity {
    private static int nextId = 1;

    public int id = nextId++;
    public UUID uuid = UUID.randomUUID();
    @Nullable public final EntityType<?> type;
    public Level level;
    public double x, y, z, xo, yo, zo;
    public float yRot, xRot;
    public boolean onGround, removed, invisible;
    public Pose pose = Pose.STANDING;
    public final SynchedEntityData f_19804_ = new SynchedEntityData();
    public int f_19797_;
    private Vec3 delta = Vec3.f_82478_;
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = new RandomSource(id * 31L + System.nanoTime());

    protected Entity(@Nullable EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    protected void m_8097_() {}

    protected void m_7378_(CompoundTag tag) {}

    protected void m_7380_(CompoundTag tag) {}

    /**
     * Returns null unless overridden, while in Minecraft every entity type must supply this
     * packet.
     */
    @Nullable
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    public boolean m_6087_() { return true; }

    public boolean m_6094_() { return true; }

    public boolean m_6097_() { return true; }

    /**
     * Only stores the previous position and counts the tick, while Minecraft's tick also handles
     * fire, water, portals and void damage.
     */
    public void m_8119_() {
        xo = x;
        yo = y;
        zo = z;
        f_19797_++;
    }

    public Level m_9236_() { return level; }

    public UUID m_20148_() { return uuid; }

    public int m_19879_() { return id; }

    public String m_6302_() { return uuid.toString(); }

    public RandomSource m_217043_() { return random; }

    public CompoundTag getPersistentData() { return persistentData; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public Vec3 m_20318_(float pt) { return new Vec3(xo + (x - xo) * pt, yo + (y - yo) * pt, zo + (z - zo) * pt); }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = xo = x;
        this.y = yo = y;
        this.z = zo = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 m_20184_() { return delta; }

    public void m_20256_(Vec3 v) { delta = v; }

    /** Moves by v, landing on top of a block that has a collision shape. */
    public void m_6478_(MoverType type, Vec3 v) {
        // Only falls onto blocks below, while Minecraft also stops the entity at walls and
        // ceilings, which pass through here.
        x += v.f_82479_;
        z += v.f_82481_;
        double ny = y + v.f_82480_;
        onGround = false;
        if (v.f_82480_ < 0) {
            for (int by = (int) Math.floor(y) - 1; by >= (int) Math.floor(ny); by--) {
                BlockPos below = new BlockPos((int) Math.floor(x), by, (int) Math.floor(z));
                if (!level.m_8055_(below).m_60812_(level, below).m_83281_()) {
                    ny = by + 1;
                    onGround = true;
                    delta = new Vec3(delta.f_82479_, 0, delta.f_82481_);
                    break;
                }
            }
        }
        y = ny;
    }

    public Pose m_20089_() { return pose; }

    public void m_20124_(Pose p) { pose = p; }

    protected float width() { return type != null ? type.width : 0.6f; }

    public float m_20206_() { return type != null ? type.height : 1.8f; }

    protected float eyeHeight() { return m_20206_() * 0.85f; }

    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight(), z); }

    public Vec3 m_20252_(float pt) {
        // Ignores pt and uses the current rotation, while Minecraft interpolates the rotation by
        // partial ticks.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB m_20191_() {
        double w = width() / 2;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public double m_20280_(Entity o) { return m_20182_().m_82557_(o.m_20182_()); }

    public boolean m_20096_() { return onGround; }

    public boolean m_20145_() { return invisible; }

    public boolean m_5833_() { return false; }

    public boolean m_20310_(int level) { return false; }

    @Nullable
    public Team m_5647_() { return level.m_6188_().m_83500_(m_6302_()); }

    public void m_146870_() {
        removed = true;
        level.entities.remove(this);
    }

    public void m_6074_() { m_146870_(); }
}
