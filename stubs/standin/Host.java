// Stand-in host (not the real game): the server's loop and players, and the console's vocabulary.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunMeleeEvent;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.util.AttachmentDataUtils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public final class Host {
    private static Host current;
    /** Wall clock per tick; the mod's client effects are timed by the clock. */
    public static long tickMillis = 50;

    public final Path gameDir;
    /**
     * IEventBus is a class here that is built directly, though Forge's IEventBus is an interface
     * whose buses come from a BusBuilder. Its post also answers the other way round: Host.post
     * gives false for a cancelled event, where Forge's post returns true when the event was
     * cancelled, so callers here go ahead on true.
     */
    public final IEventBus forgeBus = new IEventBus();
    public final IEventBus modBus = new IEventBus();
    public final Map<ForgeConfigSpec, ModConfig.Type> configs = new LinkedHashMap<>();
    public final Commands commands = new Commands();
    public MinecraftServer server;
    public Client client;
    String modId;
    @Nullable private UUID local;
    private final List<UUID> respawnNextTick = new ArrayList<>();
    private boolean stopped;

    Host(Path gameDir) {
        this.gameDir = gameDir;
        current = this;
    }

    public static Host current() { return current; }

    /** Posts on the game bus; false when the event ends cancelled. */
    public static boolean post(Event e) { return current.forgeBus.post(e); }

    public boolean isLocal(ServerPlayer p) { return p.m_20148_().equals(local); }

    @Nullable
    public ServerPlayer localServerPlayer() { return local == null ? null : server.m_6846_().m_11259_(local); }

    @Nullable
    public ServerPlayer player(String name) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.m_6302_().equals(name)) return p;
        return null;
    }

    /** On the ground when the block under the feet has a collision shape. */
    public void settle(Entity e) {
        // Being on the ground depends only on the one block under the floored position; the game
        // decides it from collisions during movement, so a player standing half over an edge
        // counts as in the air here.
        BlockPos below = new BlockPos((int) Math.floor(e.x), (int) Math.floor(e.y - 0.01), (int) Math.floor(e.z));
        e.onGround = !e.level.m_8055_(below).m_60812_(e.level, below).m_83281_();
    }

    /** Death as in the game: a message when the rule allows, then a respawn at once or on request. */
    public void died(ServerPlayer p, DamageSource src) {
        Entity killer = src.m_7639_();
        String how = killer != null ? p.m_6302_() + " was killed by " + killer.m_6302_() : p.m_6302_() + " died (" + src.m_19385_() + ")";
        if (server.m_129900_().m_46170_(GameRules.f_46142_).m_46223_()) server.m_6846_().m_240416_(Component.m_237113_(how), false);
        if (server.m_129900_().m_46170_(GameRules.f_46156_).m_46223_()) {
            respawnNextTick.add(p.m_20148_());
            Out.tag("death", how + "; respawns at once");
        } else {
            Out.tag("death", how + "; waits for 'respawn " + p.m_6302_() + "'");
        }
    }

    /** A new ServerPlayer at the world spawn, then Clone and PlayerRespawnEvent. */
    void respawn(ServerPlayer old) {
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), old.m_6302_(), old.m_20148_(), old.permissionLevel);
        p.gameType = old.gameType;
        // Respawns and joins both place the player at (0.5, 64, 0.5); the game instead uses the
        // player's respawn point, or the world spawn when none is set.
        p.m_7678_(0.5, 64, 0.5, 0, 0);
        settle(p);
        old.removed = true;
        List<ServerPlayer> list = server.m_6846_().m_11314_();
        list.set(list.indexOf(old), p);
        post(new PlayerEvent.Clone(p, old, true));
        post(new PlayerEvent.PlayerRespawnEvent(p, false));
        Out.tag("host", p.m_6302_() + " respawned");
    }

    public void tick() {
        for (ServerLevel l : server.m_129785_()) l.gameTime++;
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel l : server.m_129785_()) {
            for (Entity e : new ArrayList<>(l.entities)) if (!e.removed) e.m_8119_();
        }
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_8119_();
            p.f_20884_ = p.f_20883_;
            p.f_20883_ = p.f_20885_ = p.yRot;
            p.updatePose();
            settle(p);
        }
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        for (ServerLevel l : server.m_129785_()) printParticles(l);
        client.tick();
        // The client has seen the death; its respawn request arrives now, as the game rule asks.
        for (UUID id : new ArrayList<>(respawnNextTick)) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            if (p != null && p.m_21224_()) respawn(p);
        }
        respawnNextTick.clear();
        if (tickMillis > 0) {
            try {
                Thread.sleep(tickMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** One line per outline sent this tick: particles in a row of one colour, close together. */
    private static void printParticles(ServerLevel l) {
        List<List<double[]>> groups = new ArrayList<>();
        for (double[] d : l.particles) {
            List<double[]> g = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (g == null || g.get(0)[0] != d[0] || Math.abs(g.get(0)[1] - d[1]) + Math.abs(g.get(0)[3] - d[3]) > 32) {
                groups.add(g = new ArrayList<>());
            }
            g.add(d);
        }
        for (List<double[]> g : groups) {
            String text = String.format("dust #%06X ×%d over x %.1f..%.1f, z %.1f..%.1f at y %.2f", (int) g.get(0)[0], g.size(),
                    g.stream().mapToDouble(d -> d[1]).min().orElse(0), g.stream().mapToDouble(d -> d[1]).max().orElse(0),
                    g.stream().mapToDouble(d -> d[3]).min().orElse(0), g.stream().mapToDouble(d -> d[3]).max().orElse(0), g.get(0)[2]);
            Out.changed("particles " + text.substring(text.indexOf(" over")), "particles", text);
        }
        l.particles.clear();
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        post(new ServerStoppingEvent(server));
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.m_6846_().m_11314_().clear();
        try {
            server.m_129783_().m_8895_().save();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save the world's data", e);
        }
        Out.tag("host", "server stopped, data saved");
    }

    // ---- the console ----

    /** Runs one console line; false once the server has stopped. */
    public boolean run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return true;
        Out.print("> " + line);
        String[] w = line.split("\\s+");
        try {
            if (line.startsWith("/")) command(null, line.substring(1));
            else if (w.length > 1 && w[1].startsWith("/")) {
                ServerPlayer p = need(w[0]);
                command(p, line.substring(line.indexOf('/') + 1));
            } else vocabulary(w);
        } catch (IllegalArgumentException e) {
            Out.tag("host", e.getMessage());
        }
        return !stopped;
    }

    private void command(@Nullable ServerPlayer p, String cmd) {
        CommandSourceStack src = new CommandSourceStack(server, p);
        try {
            commands.dispatcher.execute(cmd, src);
        } catch (CommandSyntaxException e) {
            Out.tag("fail → " + src.name(), e.getMessage());
        } catch (RuntimeException e) {
            Out.tag("fail → " + src.name(), "An unexpected error occurred running that command: " + e);
        }
    }

    private ServerPlayer need(String name) {
        ServerPlayer p = player(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private static void arity(String[] w, int min, String usage) {
        if (w.length < min) throw new IllegalArgumentException("usage: " + usage);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    private void vocabulary(String[] w) {
        switch (w[0]) {
            case "join" -> {
                arity(w, 2, "join <name> [op]");
                join(w[1], w.length > 2 && w[2].equals("op"));
            }
            case "leave" -> {
                arity(w, 2, "leave <name>");
                ServerPlayer p = need(w[1]);
                post(new PlayerEvent.PlayerLoggedOutEvent(p));
                server.m_6846_().m_11314_().remove(p);
                Out.tag("chat", p.m_6302_() + " left the game");
            }
            case "tick" -> {
                int n = w.length > 1 ? (int) num(w[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "tp" -> {
                arity(w, 5, "tp <name> <x> <y> <z> [<yaw> <pitch>]");
                ServerPlayer p = need(w[1]);
                p.m_8999_(p.m_284548_(), num(w[2]), num(w[3]), num(w[4]),
                        w.length > 6 ? (float) num(w[5]) : p.yRot, w.length > 6 ? (float) num(w[6]) : p.xRot);
            }
            case "hurt" -> {
                arity(w, 3, "hurt <victim> <amount> [<attacker>]");
                ServerPlayer v = need(w[1]);
                ServerPlayer a = w.length > 3 ? need(w[3]) : null;
                DamageSource src = new DamageSource(new DamageType(a != null ? "player" : "generic", Set.of()), a);
                boolean hit = v.hurt(src, (float) num(w[2]));
                Out.tag("hurt", String.format("%s health %.1f/%.1f%s", v.m_6302_(), v.m_21223_(), v.m_21233_(), hit ? "" : " (hit cancelled)"));
            }
            case "respawn" -> {
                arity(w, 2, "respawn <name>");
                ServerPlayer p = need(w[1]);
                if (!p.m_21224_()) throw new IllegalArgumentException(w[1] + " is not dead");
                respawn(p);
            }
            case "sneak", "scope" -> {
                arity(w, 3, w[0] + " <name> on|off");
                ServerPlayer p = need(w[1]);
                if (w[0].equals("sneak")) p.crouching = w[2].equals("on");
                else p.scoping = w[2].equals("on");
            }
            case "hold" -> {
                arity(w, 3, "hold <name> <slot>");
                need(w[1]).m_150109_().f_35977_ = Math.max(0, Math.min(8, (int) num(w[2])));
            }
            case "click" -> {
                arity(w, 6, "click <name> left|right <x> <y> <z>");
                click(need(w[1]), w[2].equals("left"), new BlockPos((int) num(w[3]), (int) num(w[4]), (int) num(w[5])));
            }
            case "use" -> {
                arity(w, 2, "use <name>");
                ServerPlayer p = need(w[1]);
                PlayerInteractEvent.RightClickItem e = new PlayerInteractEvent.RightClickItem(p);
                Out.tag("use", p.m_6302_() + " uses " + Frame.name(p.m_21205_()) + (post(e) ? "" : ": " + e.getCancellationResult()));
            }
            case "shoot", "reload", "melee" -> {
                arity(w, 2, w[0] + " <name>");
                gun(need(w[1]), w[0]);
            }
            case "setblock" -> {
                arity(w, 5, "setblock <x> <y> <z> <block id>");
                Block b = Block.BY_ID.get(w[4].contains(":") ? w[4] : "minecraft:" + w[4]);
                if (b == null) throw new IllegalArgumentException("unknown block " + w[4] + "; known: " + Block.BY_ID.keySet());
                server.m_129783_().blocks.put(new BlockPos((int) num(w[1]), (int) num(w[2]), (int) num(w[3])), b.state);
            }
            case "info" -> {
                arity(w, 2, "info <name>");
                info(need(w[1]));
            }
            case "give" -> {
                arity(w, 4, "give <name> <slot 0-40> <item, gun or attachment id> [<attachment id>...]");
                ServerPlayer p = need(w[1]);
                int slot = (int) num(w[2]);
                if (slot < 0 || slot >= p.m_150109_().m_6643_()) throw new IllegalArgumentException("no slot " + w[2] + "; slots are 0-40");
                p.m_150109_().m_6836_(slot, TaczPack.stack(w[3], List.of(w).subList(4, w.length)));
                Out.tag("inv", p.m_6302_() + " slot " + slot + ": " + p.m_150109_().m_8020_(slot));
            }
            case "inv" -> {
                arity(w, 2, "inv <name>");
                ServerPlayer p = need(w[1]);
                for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
                    ItemStack s = p.m_150109_().m_8020_(i);
                    if (!s.m_41619_()) Out.tag("inv", p.m_6302_() + " slot " + i + ": " + s);
                }
                Out.tag("inv", p.m_6302_() + " holds slot " + p.m_150109_().f_35977_);
            }
            case "key", "camera", "frame", "screen", "tooltip" -> client.console(w);
            case "stop" -> stop();
            default -> throw new IllegalArgumentException("unknown line: " + String.join(" ", w));
        }
    }

    public ServerPlayer join(String name, boolean op) {
        if (player(name) != null) throw new IllegalArgumentException(name + " is already online");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), name, id, op ? 4 : 0);
        p.m_7678_(0.5, 64, 0.5, 0, 0);
        settle(p);
        server.m_6846_().m_11314_().add(p);
        if (local == null) local = id;
        Out.tag("chat", name + " joined the game" + (isLocal(p) ? " (the local client's player)" : ""));
        post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    private void click(ServerPlayer p, boolean left, BlockPos pos) {
        ServerLevel level = p.m_284548_();
        if (!left) {
            // A right-click only runs the held item's use-on-block; no RightClickBlock event is
            // posted and the clicked block's own use is not tried, both of which the game does
            // before the item's.
            InteractionResult r = p.m_21205_().m_41720_().m_6225_(new UseOnContext(level, p, pos));
            if (r == InteractionResult.PASS) Out.tag("world", p.m_6302_() + " right-clicks " + level.m_8055_(pos) + " at " + pos + ": nothing happens");
            return;
        }
        // Breaking happens in one click, turning the block to air with no mining time and no
        // drops; in survival mode the game mines a block over several ticks and drops its items.
        if (post(new PlayerInteractEvent.LeftClickBlock(p, pos))
                && p.m_21205_().m_41720_().m_6777_(level.m_8055_(pos), level, pos, p) && !p.m_5833_()) {
            Out.tag("world", p.m_6302_() + " breaks " + level.m_8055_(pos) + " at " + pos);
            level.blocks.put(pos, Blocks.AIR.state);
        }
    }

    /** TaCZ's gun actions: shoot posts the shoot then the fire event; each can be cancelled. */
    private void gun(ServerPlayer p, String action) {
        ItemStack held = p.m_21205_();
        if (!(held.m_41720_() instanceof IGun g)) throw new IllegalArgumentException(p.m_6302_() + " holds no gun");
        String gun = g.getGunId(held).toString();
        int ammo = held.m_41784_().m_128451_("GunCurrentAmmoCount");
        switch (action) {
            case "shoot" -> {
                if (!post(new GunShootEvent(p)) || !post(new GunFireEvent(p))) Out.tag("gun", p.m_6302_() + " cannot shoot " + gun);
                else if (ammo <= 0) Out.tag("gun", p.m_6302_() + "'s " + gun + " clicks: empty");
                else {
                    g.setCurrentAmmoCount(held, ammo - 1);
                    Out.tag("gun", p.m_6302_() + " fires " + gun + " (" + (ammo - 1) + " left)");
                }
            }
            case "reload" -> {
                if (!post(new GunReloadEvent(p))) Out.tag("gun", p.m_6302_() + " cannot reload " + gun);
                else {
                    // The magazine is filled in the same tick and no ammunition is taken from the
                    // inventory, whereas TaCZ reloads over a timed animation and normally consumes
                    // ammo items.
                    int full = AttachmentDataUtils.getAmmoCountWithAttachment(held, TaczPack.GUNS.get(g.getGunId(held)).getGunData());
                    g.setCurrentAmmoCount(held, full);
                    Out.tag("gun", p.m_6302_() + " reloads " + gun + " (" + full + ")");
                }
            }
            default -> Out.tag("gun", p.m_6302_() + (post(new GunMeleeEvent(p)) ? " strikes with " : " cannot strike with ") + gun);
        }
    }

    private void info(ServerPlayer p) {
        Out.tag("info", String.format("%s at (%.2f, %.2f, %.2f) looking %.0f/%.0f, %s, health %.1f/%.1f, food %d, mode %s, team %s, pose %s%s, camera %s, on ground %s, gun drawn %s",
                p.m_6302_(), p.x, p.y, p.z, p.yRot, p.xRot, p.m_21224_() ? "dead" : "alive", p.m_21223_(), p.m_21233_(), p.m_36324_().level,
                p.gameType.name().toLowerCase(), p.m_5647_() == null ? "none" : p.m_5647_().m_5758_(), p.m_20089_(),
                p.getForcedPose() != null ? " (forced " + p.getForcedPose() + ")" : "", p.m_8954_().m_6302_(), p.m_20096_(),
                TaczPack.drawn(p).m_41619_() ? "none" : Frame.name(TaczPack.drawn(p))));
    }
}
