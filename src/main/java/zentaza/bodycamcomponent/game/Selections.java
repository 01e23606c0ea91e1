/*
 * Keeps two picked corner positions per player UUID: setPos fills slot 0 or 1 and tells the
 * player, and get turns both corners into a Region once each is set, otherwise null.
 */
package zentaza.bodycamcomponent.game;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * 지점 선택 포인트를 플레이어별로 저장하는 도우미.
 *
 * 1번 지점과 2번 지점을 찍어 직육면체 {@link Region}을 만든다.
 * {@link #get(ServerPlayer)}로 이 선택 영역을 읽는다.
 */
public final class Selections {

    private static final Map<UUID, BlockPos[]> MAP = new HashMap<>();

    private Selections() {
    }

    public static void setPos(ServerPlayer p, int index, BlockPos pos) {
        // The index must be 0 or 1, since the array holds exactly two corners.
        BlockPos[] arr = MAP.computeIfAbsent(p.m_20148_(), k -> new BlockPos[2]);
        // Picking the same spot again changes nothing and sends no message.
        if (pos.equals(arr[index])) return;
        arr[index] = pos;
        p.m_213846_(Component.m_237113_(String.format("지점 %d: (%d, %d, %d)", index + 1, pos.m_123341_(), pos.m_123342_(), pos.m_123343_())));
    }

    @Nullable
    public static Region get(ServerPlayer p) {
        BlockPos[] arr = MAP.get(p.m_20148_());
        // The Region uses the player's dimension when get is called, not the one where the corners
        // were picked.
        return (arr == null || arr[0] == null || arr[1] == null)
                ? null : Region.of(p.m_9236_().m_46472_(), arr[0], arr[1]);
    }

}
