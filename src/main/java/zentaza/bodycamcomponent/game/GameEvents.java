package zentaza.bodycamcomponent.game;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.entity.CorpseEntity;
import zentaza.bodycamcomponent.registry.ModItems;
import zentaza.bodycamcomponent.util.BodyCamLog;
import zentaza.bodycamcomponent.util.Safe;

/**
 * 게임 공통 이벤트 버스 구독자입니다.
 * 구역 지정 도구 클릭, 피격 기록 / 리더 데미지 배율, 사망 처리 / 시체 생성, 리스폰, 서버 틱,
 * 로그인 / 로그아웃, 일시정지 중 공격 차단, 서버 시작 / 종료를 처리합니다.
 * <p>
 * 틱 예외가 {@value #MAX_TICK_ERRORS}회 연속 발생하면 경기를 중단합니다.
 */
@Mod.EventBusSubscriber(modid = "bodycamcomponent")
public final class GameEvents {

    /** 틱 예외가 이 횟수만큼 연속이면 경기 중단. */
    private static final int MAX_TICK_ERRORS = 100;

    /** 연속된 틱 예외 카운터. */
    private static int tickErrors = 0;

    private GameEvents() {
    }

    /** 구역 지정 도구로 블록을 좌클릭하면 블록 파괴를 막고 그 좌표를 구역 1번 모서리로 담아 둡니다. */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock e) {
        // Only the region wand is handled; other left-clicks are untouched.
        if (!e.getItemStack().m_150930_(ModItems.REGION_WAND.get())) {
            return;
        }
        // The event is canceled on every side so the block never breaks, but the corner is stored
        // only for a server player.
        e.setCanceled(true);
        if (e.getEntity() instanceof ServerPlayer p) {
            Selections.setPos(p, 0, e.getPos());
        }
    }

    /**
     * 플레이어가 다른 플레이어를 공격하면 피격자의 가해자를 기록합니다. 리더가 가한 데미지는 설정 배율로 조정합니다.
     * 피격자나 가해자가 플레이어가 아니면 아무것도 하지 않습니다.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent e) {
        // Uses the entity responsible for the damage, so projectiles count for their shooter.
        // Self-damage is ignored.
        if (!(e.getEntity() instanceof ServerPlayer victim)
                || !(e.getSource().m_7639_() instanceof ServerPlayer attacker) || attacker == victim) {
            return;
        }
        Safe.run("피해 기록", () -> {
            GameManager.recordAttack(victim, attacker);
            double mult = BodyCamConfig.LEADER_DAMAGE_MULTIPLIER.get();
            // The leader lookup is skipped when the multiplier is 1.0.
            if (mult != 1.0 && GameManager.isLeader(attacker)) {
                // 4.0 damage with a 1.5 multiplier becomes 6.0.
                e.setAmount((float) (e.getAmount() * mult));
            }
        });
    }

    /** 가장 낮은 우선순위로 사망을 처리한 뒤, 설정이 켜져 있으면 시체를 생성합니다. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent e) {
        // As the lowest-priority handler it runs after all others. It does not receive canceled
        // events, so a death canceled earlier never reaches it.
        if (!(e.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        Safe.run("사망 처리", () -> GameManager.onDeath(p, e.getSource()));
        if (BodyCamConfig.CORPSE_ENABLED.get()) {
            Safe.run("시체 생성", () -> CorpseEntity.spawnFor(p));
        }
    }

    /** 엔드 정복으로 인한 리스폰이 아닐 때만 리스폰 처리를 합니다. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.isEndConquered() || !(e.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        Safe.run("리스폰 처리", () -> GameManager.onRespawn(p));
    }

    /**
     * 매 서버 틱 끝에 경기를 진행시킵니다. 틱 예외는 잡아서 기록하고,
     * {@link #MAX_TICK_ERRORS}회 연속되면 경기를 중단합니다. 이어서 정찰 지원 적 식별을 갱신합니다.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        // Server ticks fire in START and END phases; only END advances the match, once per tick.
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        try {
            GameManager.tick(server);
            // A successful tick resets the count, so only consecutive failures add up.
            tickErrors = 0;
        } catch (Exception ex) {
            BodyCamLog.error("경기 진행", ex);
            if (++tickErrors >= MAX_TICK_ERRORS) {
                // The counter is reset before aborting so the next match starts from zero. 100
                // failures is about 5 seconds at 20 ticks per second.
                tickErrors = 0;
                GameManager.abortOnError(server);
            }
        }
        // Spotting runs even when the match tick threw.
        Safe.run("정찰 지원 적 식별", () -> PingManager.tickSpotting(server));
    }

    /** 플레이어 접속 처리. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            Safe.run("접속 처리", () -> GameManager.onLogin(p));
        }
    }

    /** 플레이어 퇴장 처리. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            Safe.run("퇴장 처리", () -> GameManager.onLogout(p));
        }
    }

    /** 일시정지 중에는 플레이어에게 가하는 공격을 막습니다. */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent e) {
        // Blocks attacks on players from any source, not only players.
        if (GameManager.isPaused() && e.getEntity() instanceof ServerPlayer) {
            e.setCanceled(true);
        }
    }

    /** 개발 환경에서 서버를 시작할 때 서버 설정 하나를 끕니다. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent e) {
        if (!FMLEnvironment.production) {
            e.getServer().m_129985_(false);
        }
    }

    /** 서버 종료 시 진행 중인 경기를 정리합니다. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent e) {
        Safe.run("서버 종료 시 경기 정리", () -> GameManager.shutdown(e.getServer()));
    }
}
