package zentaza.bodycamcomponent.network;

/** 클라이언트 전용 — 현재 화면 OSD 상태(최신 패킷 1개 유지). */
public final class OsdClientData {

    public static volatile OsdPacket current;
    public static volatile long startedAt;

    private OsdClientData() {}

    static void show(OsdPacket msg) {
        // HIDE clears the display but still resets startedAt.
        current = msg.kind() == OsdPacket.HIDE ? null : msg;
        startedAt = System.currentTimeMillis();
    }
}
