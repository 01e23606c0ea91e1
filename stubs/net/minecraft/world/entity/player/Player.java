// Stand-in for Minecraft 1.20.1 (not the real game): a player's inventory, food, game mode, crouching, scoping and pose.
package net.minecraft.world.entity.player;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.WalkAnimationState;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import standin.Out;

public abstract class Player extends LivingEntity {
    public final String name;
    public final Inventory inventory = new Inventory();
    public final FoodData foodData = new FoodData();
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    public GameType gameType = GameType.SURVIVAL;
    public boolean crouching;
    public boolean scoping;
    @Nullable private Pose forcedPose;

    protected Player(Level level, String name, UUID uuid) {
        // The type is null here, where the real player has its own entity type.
        super(null, level);
        this.name = name;
        this.uuid = uuid;
    }

    @Override public String m_6302_() { return name; }

    public Inventory m_150109_() { return inventory; }

    public FoodData m_36324_() { return foodData; }

    public boolean m_7500_() { return gameType == GameType.CREATIVE; }

    @Override public boolean m_5833_() { return gameType == GameType.SPECTATOR; }

    @Override protected boolean invulnerable() { return m_7500_() || m_5833_(); }

    public boolean m_6144_() { return crouching; }

    @Override public boolean m_150108_() { return scoping; }

    /**
     * Only ends scoping here; the real player stops whatever item is in use.
     */
    @Override public void m_5810_() { scoping = false; }

    @Override public ItemStack m_21205_() { return inventory.m_8020_(inventory.f_35977_); }

    public void setForcedPose(@Nullable Pose pose) { forcedPose = pose; }

    @Nullable
    public Pose getForcedPose() { return forcedPose; }

    /** The pose follows the forced pose, else crouching. */
    public void updatePose() { pose = forcedPose != null ? forcedPose : crouching ? Pose.CROUCHING : Pose.STANDING; }

    @Override public float m_20206_() {
        return switch (pose) {
            case CROUCHING -> 1.5f;
            case SWIMMING, FALL_FLYING -> 0.6f;
            case SLEEPING -> 0.2f;
            default -> 1.8f;
        };
    }

    @Override protected float eyeHeight() {
        return switch (pose) {
            case CROUCHING -> 1.27f;
            case SWIMMING, FALL_FLYING -> 0.4f;
            case SLEEPING -> 0.2f;
            default -> 1.62f;
        };
    }

    /**
     * Only logs the stack; the real player spawns an item entity for it and returns it.
     */
    public void m_36176_(ItemStack s, boolean randomly) {
        if (!s.m_41619_()) Out.tag("drop", name + " drops " + s);
    }
}
