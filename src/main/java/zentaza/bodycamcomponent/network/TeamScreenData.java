package zentaza.bodycamcomponent.network;

/** 클라이언트 전용 — 서버가 보내온 팀 배정 화면 상태. */
public final class TeamScreenData {

    public static volatile TeamScreenPacket current;
    public static volatile boolean openRequested = false;

    /** 패킷이 올 때마다 1 증가. */
    public static volatile int version = 0;

    private TeamScreenData() {}

    static void receive(TeamScreenPacket msg) {
        current = msg;
        version++;
        // Only sets the flag. A later packet with open false leaves it set.
        if (msg.open()) openRequested = true;
    }
}
