package zentaza.bodycamcomponent.network;

/** 클라이언트 전용: 최신 점령 스냅샷 보관. */
public final class DominationClientData {
    /**
     * Starts as EMPTY rather than null until the first snapshot arrives.
     */
    public static volatile DominationSyncPacket current = DominationSyncPacket.EMPTY;

    private DominationClientData() {}
}
