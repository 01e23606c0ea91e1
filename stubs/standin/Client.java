// Stand-in host (not the real game): the integrated client: copies of the players, client ticks, keys, screens and frames.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.renderer.crosshair.CrosshairType;
import com.tacz.guns.config.client.RenderConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.LogicalSide;

import org.joml.Matrix4f;

public final class Client {
    private final Host host;
    public final Minecraft mc;
    public final List<NamedGuiOverlay> overlays = new ArrayList<>();
    public final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new HashMap<>();
    public final List<KeyMapping> keys = new ArrayList<>();
    /** Each client copy and the server object it was copied from. */
    private final Map<UUID, Entity> sources = new HashMap<>();
    private final Map<UUID, Entity> copies = new HashMap<>();
    private final Map<String, Object> built = new HashMap<>();
    private int mouseX, mouseY;

    Client(Host host, Minecraft mc) {
        this.host = host;
        this.mc = mc;
    }

    /** Refreshes the copies from the server, then the client tick and the player ticks. */
    void tick() {
        // This stub copies entity state straight from the server objects each tick, while
        // Minecraft fills the client level from network packets.
        refresh();
        host.forgeBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        if (mc.f_91073_ != null) {
            for (AbstractClientPlayer p : new ArrayList<>(mc.f_91073_.players)) {
                host.forgeBus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, LogicalSide.CLIENT, p));
                host.forgeBus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, LogicalSide.CLIENT, p));
            }
        }
        host.forgeBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void refresh() {
        ServerPlayer me = host.localServerPlayer();
        if (me == null) {
            mc.f_91074_ = null;
            mc.f_91073_ = null;
            return;
        }
        ServerLevel sl = me.m_284548_();
        if (mc.f_91073_ == null || !mc.f_91073_.m_46472_().equals(sl.m_46472_())) {
            mc.f_91073_ = new ClientLevel(sl.m_46472_(), sl.blocks, sl.m_6188_());
            // This stub replaces the connection whenever the dimension changes, whereas Minecraft
            // keeps one connection for the whole session.
            mc.connection = new ClientPacketListener(host.server);
            copies.clear();
        }
        ClientLevel cl = mc.f_91073_;
        cl.gameTime = sl.gameTime;
        cl.players.clear();
        List<Entity> fresh = new ArrayList<>(sl.allEntities());
        for (Entity s : fresh) {
            Entity c = copies.get(s.uuid);
            if (c == null || sources.get(s.uuid) != s) {
                c = create(s, cl);
                if (c == null) continue;
                copies.put(s.uuid, c);
                sources.put(s.uuid, s);
            }
            copy(s, c);
            if (c instanceof AbstractClientPlayer p) cl.players.add(p);
        }
        cl.entities.clear();
        for (Iterator<Map.Entry<UUID, Entity>> it = copies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<UUID, Entity> e = it.next();
            if (!fresh.contains(sources.get(e.getKey()))) it.remove();
            else if (!(e.getValue() instanceof Player)) cl.entities.add(e.getValue());
        }
    }

    private Entity create(Entity s, ClientLevel cl) {
        Entity c;
        if (s instanceof ServerPlayer sp) {
            if (host.isLocal(sp)) {
                LocalPlayer old = mc.f_91074_;
                mc.f_91074_ = new LocalPlayer(cl, sp.m_6302_(), sp.m_20148_());
                if (old != null && old.m_20148_().equals(sp.m_20148_())) {
                    copy(sp, mc.f_91074_);
                    host.forgeBus.post(new ClientPlayerNetworkEvent.Clone(old, mc.f_91074_));
                }
                c = mc.f_91074_;
            } else {
                c = new AbstractClientPlayer(cl, sp.m_6302_(), sp.m_20148_());
            }
        } else if (s.m_5654_() instanceof ClientboundAddEntityPacket add) {
            c = add.entity().type.create(cl);
            c.uuid = s.uuid;
        } else {
            return null;
        }
        c.id = s.id;
        c.m_7678_(s.x, s.y, s.z, s.yRot, s.xRot);
        return c;
    }

    private static void copy(Entity s, Entity c) {
        c.xo = c.x;
        c.yo = c.y;
        c.zo = c.z;
        c.x = s.x;
        c.y = s.y;
        c.z = s.z;
        c.yRot = s.yRot;
        c.xRot = s.xRot;
        c.onGround = s.onGround;
        c.invisible = s.invisible;
        c.removed = s.removed;
        c.f_19804_.values.putAll(s.f_19804_.values);
        if (s instanceof ServerPlayer sp && c instanceof Player p) {
            p.f_20884_ = p.f_20883_;
            p.f_20883_ = p.f_20885_ = p.f_20886_ = sp.yRot;
            p.pose = sp.pose;
            p.gameType = sp.gameType;
            p.crouching = sp.crouching;
            p.scoping = sp.scoping;
            p.m_21051_(Attributes.f_22276_).modifiers.clear();
            p.m_21051_(Attributes.f_22276_).modifiers
                    .putAll(sp.m_21051_(Attributes.f_22276_).modifiers);
            p.m_21153_(sp.m_21223_());
            p.foodData.level = sp.foodData.level;
            // This stub copies the whole inventory from the server player every tick, while
            // Minecraft syncs it slot by slot through packets.
            for (int i = 0; i < p.inventory.m_6643_(); i++) p.inventory.m_6836_(i, sp.inventory.m_8020_(i).m_41777_());
            p.inventory.f_35977_ = sp.inventory.f_35977_;
        }
    }

    // ---- console lines the client answers ----

    void console(String[] w) {
        switch (w[0]) {
            case "key" -> {
                if (w.length > 1 && w[1].equals("chat")) {
                    mc.m_91152_(new ChatScreen(""));
                    return;
                }
                KeyMapping k = keys.stream().filter(m -> m.name.endsWith("." + (w.length > 1 ? w[1] : ""))).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no such key; known: chat, " + keys.stream().map(m -> m.name).toList()));
                k.click();
            }
            case "camera" -> mc.f_91066_.m_92157_(w.length > 1 && w[1].equals("third") ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
            case "frame" -> frame();
            case "screen" -> {
                if (mc.f_91080_ == null) throw new IllegalArgumentException("no screen is open");
                if (w.length > 3 && w[1].equals("click")) {
                    mouseX = Integer.parseInt(w[2]);
                    mouseY = Integer.parseInt(w[3]);
                    mc.f_91080_.m_6375_(mouseX, mouseY, 0);
                } else if (w.length > 1 && w[1].equals("close")) {
                    mc.f_91080_.m_7379_();
                } else {
                    throw new IllegalArgumentException("usage: screen click <x> <y> | screen close");
                }
            }
            case "tooltip" -> {
                if (mc.f_91074_ == null || w.length < 2) throw new IllegalArgumentException("usage: tooltip <slot> (with a local player)");
                ItemStack s = mc.f_91074_.m_150109_().m_8020_(Integer.parseInt(w[1]));
                List<Component> lines = new ArrayList<>(List.of(Component.m_237113_(Frame.name(s))));
                host.forgeBus.post(new ItemTooltipEvent(s, mc.f_91074_, lines));
                for (Component c : lines) Out.tag("tooltip", c.getString());
            }
            default -> throw new IllegalArgumentException("unknown line");
        }
    }

    // ---- one frame ----

    @SuppressWarnings("unchecked")
    private <T extends Entity> EntityRenderer<T> renderer(String key, EntityRendererProvider<T> provider) {
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(mc.m_167973_());
        return (EntityRenderer<T>) built.computeIfAbsent(key, k -> provider.create(ctx));
    }

    /** The world (corpses, other players), the level stage, then the HUD layers and the screen. */
    void frame() {
        LocalPlayer me = mc.f_91074_;
        if (me == null || mc.f_91073_ == null) {
            Out.tag("frame", "the client has no player yet: it gets one at the next tick");
            return;
        }
        ServerPlayer sp = host.localServerPlayer();
        Entity cam = sp != null && copies.containsKey(sp.m_8954_().uuid) ? copies.get(sp.m_8954_().uuid) : me;
        Vec3 eye = cam.m_146892_();
        Frame.camera(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        MultiBufferSource buffers = VertexConsumer::new;
        for (Entity e : mc.f_91073_.entities) {
            EntityRendererProvider<Entity> provider = (EntityRendererProvider<Entity>) renderers.get(e.type);
            // This stub fixes light at full brightness, while Minecraft passes the packed light at
            // the entity's position.
            if (provider != null) renderer(e.type.name, provider).m_7392_(e, e.yRot, 1f, at(e, eye), buffers, 0xF000F0);
        }
        for (AbstractClientPlayer p : mc.f_91073_.players) {
            if (p.m_5833_() || p == cam && mc.f_91066_.m_92176_().m_90612_()) continue;
            // This stub picks the model from the UUID's default skin, while Minecraft uses the
            // player's loaded skin when there is one.
            boolean slim = "slim".equals(DefaultPlayerSkin.m_118629_(p.m_20148_()));
            PlayerRenderer r = (PlayerRenderer) built.computeIfAbsent(slim ? "player_slim" : "player",
                    k -> new PlayerRenderer(new EntityRendererProvider.Context(mc.m_167973_()), slim));
            // This stub prints a line when the Pre event is not cancelled, while Minecraft draws
            // the player model.
            if (host.forgeBus.post(new RenderPlayerEvent.Pre(p, r, 1f, at(p, eye), buffers, 0xF000F0))) {
                Frame.line(String.format("player %s %s at (%.2f, %.2f, %.2f)", p.m_6302_(), p.m_20089_(), p.x, p.y, p.z));
            }
        }
        PoseStack view = new PoseStack();
        view.m_85850_().m_252922_().rotationX((float) Math.toRadians(cam.xRot)).rotateY((float) Math.toRadians(cam.yRot + 180));
        // This stub fixes the field of view and aspect ratio, while Minecraft takes them from the
        // options and the window size.
        Matrix4f proj = new Matrix4f().perspective((float) Math.toRadians(70), 1280f / 720f, 0.05f, 1024f);
        host.forgeBus.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, view, proj, new Camera(eye)));

        GuiGraphics g = new GuiGraphics();
        int w = mc.window.m_85445_(), h = mc.window.m_85446_();
        ForgeGui gui = (ForgeGui) mc.f_91065_;
        host.forgeBus.post(new RenderGuiEvent.Pre(mc.window, g));
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) layer(v.type(), gui, g, w, h);
        if (RenderConfig.CROSSHAIR_TYPE.get() != CrosshairType.EMPTY) Frame.line("tacz crosshair " + RenderConfig.CROSSHAIR_TYPE.get());
        if (RenderConfig.GUN_HUD_ENABLE.get() && me.m_21205_().m_41720_() instanceof IGun) Frame.line("tacz gun hud " + Frame.name(me.m_21205_()));
        if (RenderConfig.KILL_AMOUNT_ENABLE.get()) Frame.line("tacz kill counter");
        for (NamedGuiOverlay o : overlays) layer(o, gui, g, w, h);
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, mouseX, mouseY, 1f);
        Frame.end();
    }

    private void layer(NamedGuiOverlay o, ForgeGui gui, GuiGraphics g, int w, int h) {
        if (host.forgeBus.post(new RenderGuiOverlayEvent.Pre(mc.window, g, 1f, o))) o.overlay().render(gui, g, 1f, w, h);
    }

    private static PoseStack at(Entity e, Vec3 eye) {
        PoseStack ps = new PoseStack();
        ps.m_85837_(e.x - eye.f_82479_, e.y - eye.f_82480_, e.z - eye.f_82481_);
        return ps;
    }
}
