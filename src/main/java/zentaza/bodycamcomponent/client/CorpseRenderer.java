package zentaza.bodycamcomponent.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import zentaza.bodycamcomponent.entity.CorpseEntity;

/**
 * CorpseEntity 렌더러 — 플레이어 모델(PlayerModel)을 재사용한다.
 * <ul>
 *   <li>누운 자세: body X +90° 회전 (모델 Y=세로 → 가로로 펼치기)</li>
 *   <li>올바른 모델 타입(와이드/슬림)은 PlayerInfo의 모델 이름으로 결정</li>
 *   <li>그림자 반경 0.5 → 인간 시체 풋프린트와 비슷</li>
 * </ul>
 */
public class CorpseRenderer extends EntityRenderer<CorpseEntity> {

    /**
     * Both models are built once in the constructor. Each frame picks one of them from the owner's
     * skin.
     */
    private final PlayerModel<LivingEntity> wideModel;
    private final PlayerModel<LivingEntity> slimModel;

    /**
     * 모델 스케일 — 1.0이면 실제 플레이어 본 크기 (키 약 1.8m).
     */
    private static final float SCALE = 1.0f;

    public CorpseRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.wideModel = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false);
        this.slimModel = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171166_), true);
        // 그림자 반경 — 시체 풋프린트 근사
        this.f_114477_ = 0.5f;
    }

    private record Skin(ResourceLocation texture, boolean slim) {}

    /** 시체가 속한 플레이어의 스킨 — 접속 정보가 없으면 UUID 기준 기본 스킨. */
    private Skin skinOf(CorpseEntity e) {
        // A corpse with no owner gets the plain default skin and the wide model.
        UUID id = e.getOwner().orElse(null);
        if (id == null) return new Skin(DefaultPlayerSkin.m_118626_(), false);
        // The connection can be null. In that case there is no player info, and the code falls
        // through to the UUID-based default skin.
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        PlayerInfo info = conn == null ? null : conn.m_104949_(id);
        if (info != null) {
            return new Skin(info.m_105337_(), "slim".equals(info.m_105336_()));
        }
        // If the owner is not in the player list, the default skin and model type come from the
        // UUID. The same corpse therefore always looks the same.
        return new Skin(DefaultPlayerSkin.m_118627_(id), "slim".equals(DefaultPlayerSkin.m_118629_(id)));
    }

    @Override
    public ResourceLocation m_5478_(CorpseEntity e) {
        return skinOf(e).texture();
    }

    @Override
    public void m_7392_(CorpseEntity e, float yRot, float partialTicks,
                       PoseStack ps, MultiBufferSource buffers, int packedLight) {
        // The texture and the model type come from one skinOf call, so they always match.
        Skin skin = skinOf(e);
        PlayerModel<LivingEntity> model = skin.slim() ? slimModel : wideModel;

        // This is paired with m_85849_ at the end. The steps between them run in order (yaw,
        // scale, lift, tip, flip, shift), and reordering them moves or turns the body.
        ps.m_85836_();

        // 1) 엔티티 자신의 yaw (머리 방향)
        ps.m_252781_(Axis.f_252436_.m_252977_(180.0F - e.m_146908_()));

        // 2) 모델 스케일
        ps.m_85841_(SCALE, SCALE, SCALE);

        // 3) ★ 누운 자세 — Y를 들어올리고 X축 +90° 회전(뒤로 눕힘)
        ps.m_85837_(0, 0.13, 0);
        // The 0.13 lift is applied before tipping, after the yaw only. With SCALE 1.0 it equals
        // 0.13 blocks above the entity origin.
        ps.m_252781_(Axis.f_252529_.m_252977_(90.0F));

        // 4) 모델은 Y-좌표가 반전되어 있음 — 픽셀 좌표계로 통일
        ps.m_85841_(-1.0F, -1.0F, 1.0F);
        // 5) 발을 원점으로 이동
        ps.m_85837_(0, -1.501, 0);

        // 텍스처 렌더
        VertexConsumer vc = buffers.m_6299_(model.m_103119_(skin.texture()));
        // The tint is all 1.0, so the skin is drawn unchanged and fully opaque.
        model.m_7695_(ps, vc, packedLight, OverlayTexture.f_118083_,
                1.0F, 1.0F, 1.0F, 1.0F);

        ps.m_85849_();
    }
}
