// Stand-in for Minecraft Forge 47 (not the real mod loader): server, client and player ticks.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class TickEvent extends Event {
    public enum Phase { START, END }

    public final Phase phase;
    public final LogicalSide side;

    protected TickEvent(Phase phase, LogicalSide side) {
        this.phase = phase;
        this.side = side;
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) { super(phase, LogicalSide.SERVER); }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase, LogicalSide.CLIENT); }
    }

    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        /**
         * Takes the side from the caller, while Forge's derives it from the player, giving the
         * server side for a ServerPlayer.
         */
        public PlayerTickEvent(Phase phase, LogicalSide side, Player player) {
            super(phase, side);
            this.player = player;
        }
    }
}
