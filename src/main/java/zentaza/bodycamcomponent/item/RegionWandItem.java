package zentaza.bodycamcomponent.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import zentaza.bodycamcomponent.game.Selections;

/** 영역 선택 도구 — 우클릭한 블록이 선택 지점 2가 된다. */
public class RegionWandItem extends Item {
    public RegionWandItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player miner) {
        return false; // 좌클릭으로 블록을 부수지 않는다
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // The selection is stored only on the server, and only for server players.
        if (!ctx.m_43725_().f_46443_ && ctx.m_43723_() instanceof ServerPlayer p) {
            // Index 1 is point 2; the left click sets point 1 in GameEvents.
            Selections.setPos(p, 1, ctx.m_8083_());
        }
        return InteractionResult.m_19078_(ctx.m_43725_().f_46443_);
    }
}
