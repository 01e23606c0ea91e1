// Stand-in for Minecraft 1.20.1 (not the real game): the two sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    /** Played at a captured point. */
    public static final SoundEvent f_11736_ = new SoundEvent("minecraft:entity.player.levelup");
    /** Played on the client for a new ping. */
    public static final SoundEvent f_11871_ = new SoundEvent("minecraft:block.note_block.pling");

    private SoundEvents() {}
}
