// Stand-in for Minecraft 1.20.1 (not the real game): a connected player on the server: messages, camera, teleports, death.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import standin.Host;
import standin.Out;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    public final int permissionLevel;
    private Entity camera = this;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid, int permissionLevel) {
        super(level, name, uuid);
        this.f_8924_ = server;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_143403_(GameType t) {
        if (gameType == t) return false;
        gameType = t;
        return true;
    }

    public void m_9213_(Entity e) { camera = e == null ? this : e; }

    public Entity m_8954_() { return camera; }

    public void m_8999_(ServerLevel l, double x, double y, double z, float yRot, float xRot) {
        level = l;
        m_7678_(x, y, z, yRot, xRot);
        Host.current().settle(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    public void m_213846_(Component c) { Out.tag("chat → " + name, Out.text(c)); }

    public void m_5661_(Component c, boolean actionBar) {
        if (actionBar) Out.changed("actionbar → " + name, Out.text(c));
        else m_213846_(c);
    }

    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }

    /** Death as in the game: the inventory drops and the host arranges the respawn. */
    @Override protected void die(DamageSource src) {
        // Drops every slot whatever the keepInventory game rule says, while Minecraft keeps the
        // items when that rule is on.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            m_36176_(inventory.m_8020_(i), true);
            inventory.m_6836_(i, ItemStack.f_41583_);
        }
        Host.current().died(this, src);
    }
}
