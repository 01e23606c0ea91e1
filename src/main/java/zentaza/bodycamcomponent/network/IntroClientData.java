package zentaza.bodycamcomponent.network;

/** 클라이언트 전용 — 현재 도입부 패킷과 재생 시작 시각. */
public final class IntroClientData {

    public static volatile IntroPacket current;
    public static volatile long startedAt;

    private IntroClientData() {}

    /**
     * Timing restarts from the local clock on every packet, even a repeat.
     */
    static void start(IntroPacket msg) {
        current = msg;
        startedAt = System.currentTimeMillis();
    }
}
