/*
 * Draws downed players lying face down in place of the normal player render. On
 * RenderPlayerEvent.Pre it cancels the event and rewrites the renderer's model angles in
 * poseModel. It then applies its own pose-stack rotation and offsets and draws the skin plus an
 * armor layer cached per PlayerRenderer. Exceptions are logged, and the pose stack is popped in
 * finally so later rendering stays balanced.
 */
package zentaza.bodycamcomponent.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.downed.DownedManager;
import zentaza.bodycamcomponent.util.BodyCamLog;

/**
 * 다운 플레이어의 바닥 엎드림 렌더링 — 얼굴이 바닥을 향하는 "쓰러진" 포즈로 그린다.
 * RenderPlayerEvent.Pre에서 기본 렌더를 취소하고 직접 그린다.
 * <p>본인이 1인칭 시점이면 건드리지 않는다.</p>
 */
@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class DownedRenderer {

    private static final Map<PlayerRenderer, HumanoidArmorLayer<AbstractClientPlayer,
            PlayerModel<AbstractClientPlayer>, HumanoidModel<AbstractClientPlayer>>> armorLayers = new HashMap<>();

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre e) {
        Player p = e.getEntity();
        if (!(p instanceof AbstractClientPlayer ap) || !DownedManager.isDowned(p)) return;
        Minecraft mc = Minecraft.m_91087_();
        if (p == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) return;   // 1인칭 카메라는 안 그린다

        // Once cancelled, the renderer's normal draw and its layers are skipped, so only the model
        // and armor drawn below appear.
        e.setCanceled(true);
        PlayerRenderer renderer = e.getRenderer();
        PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
        float pt = e.getPartialTick();
        float bodyYaw = Mth.m_14189_(pt, p.f_20884_, p.f_20883_);
        poseModel(model, p, pt, bodyYaw);

        PoseStack ps = e.getPoseStack();
        ps.m_85836_();
        try {
            // 몸 방향으로 돌린 뒤 살짝 띄우고 앞으로 옮겨 엎드리게 눕힌다.
            ps.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
            // The yaw rotation comes first, so this 0.85 shift runs along the body's facing. The
            // -90 degree X turn after it tips the model forward onto its face.
            ps.m_85837_(0.0, 0.13, 0.85);
            ps.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            ps.m_85841_(-1.0F, -1.0F, 1.0F);
            ps.m_85841_(0.9375F, 0.9375F, 0.9375F);   // 플레이어 기본 축소(15/16)
            ps.m_85837_(0.0, -1.501, 0.0);
            int light = e.getPackedLight();
            int overlay = LivingEntityRenderer.m_115338_(ap, 0.0F);
            model.m_7695_(ps, e.getMultiBufferSource().m_6299_(model.m_103119_(ap.m_108560_())),
                    light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
            // Drawn with the same pose stack, so the armor follows the same lying transform as the
            // body.
            armorLayer(renderer).m_6494_(ps, e.getMultiBufferSource(), light, ap,
                    0.0F, 0.0F, pt, ap.f_19797_ + pt, 0.0F, 0.0F);
        } catch (Exception ex) {
            BodyCamLog.error("쓰러진 플레이어 그리기", ex);
        } finally {
            ps.m_85849_();
        }
    }

    /** 얼굴이 아래를 향한 쓰러진 포즈 — 걷기 애니메이션과 무관하게 매 프레임 덮어쓴다. */
    private static void poseModel(PlayerModel<AbstractClientPlayer> m, Player p, float pt, float bodyYaw) {
        m.m_8009_(true);       // 겉 레이어까지 모두 보이게
        m.f_102817_ = false;
        m.f_102609_ = false;
        m.f_102818_ = 0.0F;
        m.f_102608_ = 0.0F;
        m.f_102610_ = false;             // 성인 체형 강제 (아기 모드일 때 머리가 너무 커 보임 방지)
        m.f_102816_ = HumanoidModel.ArmPose.EMPTY;   // 아이템 파지 포즈 해제
        m.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        for (ModelPart part : List.of(m.f_102808_, m.f_102809_, m.f_102810_,
                m.f_102811_, m.f_102812_, m.f_102813_, m.f_102814_)) {
            part.m_233569_();
        }
        // 머리 — 아래를 향한 채 좌우 시선만 ±60° 안에서 따른다.
        float headYaw = Mth.m_14189_(pt, p.f_20886_, p.f_20885_);
        // A fixed pitch of -1.1 rad, about -63 degrees, keeps the head facing down.
        m.f_102808_.f_104203_ = -1.1F;
        // Example: headYaw 100 and bodyYaw 10 give a 90 degree difference, which is clamped to 60,
        // so the head turns 60 * 0.017453292 ≈ 1.047 rad.
        m.f_102808_.f_104204_ = Mth.m_14036_(Mth.m_14177_(headYaw - bodyYaw), -60.0F, 60.0F)
                * 0.017453292F;
        // 걸음 위치에 따라 팔다리를 휘젓고, 멈추면 고정 자세로 돌아간다.
        float pos = p.f_267362_.m_267590_(pt);
        // Weight is p.f_267362_.m_267711_(pt) times 4, clamped to [0, 1]. For example, 0.1 gives
        // 0.4, and 0.25 or more gives the full sine swing.
        float moving = Mth.m_14036_(p.f_267362_.m_267711_(pt) * 4.0F, 0.0F, 1.0F);
        // When moving is 0, swing is 0.8, so the arms sit at 1.65+0.84 = 2.49 and -1.65+0.84 =
        // -0.81 rad. The legs then sit at 0.12 and -0.12-0.32 = -0.44.
        float swing = Mth.m_14031_(pos * 1.0F) * moving + (1.0F - moving) * 0.8F;
        // Both arms add the same swing term, so they flail in the same direction together.
        m.f_102811_.f_104205_ = 1.65F + swing * 1.05F;  // 양팔 한 방향 동기 휘젓기
        m.f_102812_.f_104205_  = -1.65F + swing * 1.05F;
        // Each leg reacts to only one sign of swing, so the two legs kick in turn.
        m.f_102813_.f_104205_ = 0.12F + Math.max(0.0F, -swing) * 0.4F;   // up-only 버둥댐
        m.f_102814_.f_104205_  = -0.12F - Math.max(0.0F, swing) * 0.4F;
        // These copies must stay after every angle assignment above, since each one copies a
        // part's final pose.
        m.f_102809_.m_104315_(m.f_102808_);
        m.f_103378_.m_104315_(m.f_102810_);
        m.f_103374_.m_104315_(m.f_102812_);
        m.f_103375_.m_104315_(m.f_102811_);
        m.f_103376_.m_104315_(m.f_102814_);
        m.f_103377_.m_104315_(m.f_102813_);
    }

    private static HumanoidArmorLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>, HumanoidModel<AbstractClientPlayer>> armorLayer(PlayerRenderer renderer) {
        // computeIfAbsent builds the layer once per renderer, with its two HumanoidModel layers,
        // and reuses it on every later frame.
        return armorLayers.computeIfAbsent(renderer, r -> {
            Minecraft mc = Minecraft.m_91087_();
            return new HumanoidArmorLayer<>(r,
                    new HumanoidModel<AbstractClientPlayer>(mc.m_167973_().m_171103_(ModelLayers.f_171164_)),
                    new HumanoidModel<AbstractClientPlayer>(mc.m_167973_().m_171103_(ModelLayers.f_171165_)),
                    mc.m_91304_());
        });
    }
}
