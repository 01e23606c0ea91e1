package zentaza.bodycamcomponent.game;

/**
 * 경기 모드.
 * 저장 문자열은 {@link #id} — 모드 표시명이 바뀌어도 세이브가 깨지지 않는다.
 */
public enum GameMode {
    FFA("ffa", "개인전"),
    TDM("tdm", "팀 데스매치"),
    DOM("dom", "점령전");

    public final String id;
    public final String label;

    GameMode(String id, String label) {
        this.id = id;
        this.label = label;
    }

    /** 팀 시스템을 쓰는 모드인가 (개인전만 false). */
    public boolean isTeamMode() {
        return this != FFA;
    }

    /**
     * An unknown or missing id falls back to TDM instead of failing.
     */
    public static GameMode byId(String id) {
        for (GameMode m : values()) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return TDM;
    }
}
