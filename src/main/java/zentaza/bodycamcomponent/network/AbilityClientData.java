package zentaza.bodycamcomponent.network;

/** 클라이언트 전용 — 현재 능력 역할/팀/아군 벽 투시 허가 상태. */
public final class AbilityClientData {
    /**
     * AbilitySyncPacket.handle overwrites all four fields together on each packet.
     */
    public static volatile boolean seeAlliesThroughWalls = false;
    public static volatile String role = "";
    public static volatile String team = "";
    public static volatile int teamColor = 0xFFFFFF;

    private AbilityClientData() {}
}
