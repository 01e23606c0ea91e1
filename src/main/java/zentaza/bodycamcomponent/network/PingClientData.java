package zentaza.bodycamcomponent.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 클라이언트 전용: 현재 표시 중인 핑 목록. 플레이어별 1개, 최신으로 교체. */
public final class PingClientData {

    public record Ping(String sender, double x, double y, double z, boolean enemy, long createdAt, long lifetimeMs, long seq) {}

    /**
     * Copy-on-write lets renderers iterate while add mutates.
     */
    public static final List<Ping> pings = new CopyOnWriteArrayList<>();

    /**
     * Grows by one per added ping, so later pings order after earlier ones even within one
     * millisecond.
     */
    private static long seq = 0;

    private PingClientData() {}

    static void add(PingPacket p) {
        // 한 플레이어는 화면에 핑 하나만 — 새 핑이 이전 핑을 대체한다.
        pings.removeIf(old -> old.sender().equals(p.sender()));
        pings.add(new Ping(p.sender(), p.x(), p.y(), p.z(), p.enemy(), System.currentTimeMillis(), p.lifetimeMs(), ++seq));
    }
}
