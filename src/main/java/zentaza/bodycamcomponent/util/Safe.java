package zentaza.bodycamcomponent.util;

/** 헬퍼 감싸기 — 예외를 잡아 기록만 하고 넘어간다. 로그는 같은 지점마다 10초에 한 번으로 제한됨. */
public final class Safe {

    private Safe() {}

    public static void run(String where, Runnable task) {
        // Only Exception is caught; Errors still propagate.
        try {
            task.run();
        } catch (Exception e) {
            BodyCamLog.error(where, e);
        }
    }
}
