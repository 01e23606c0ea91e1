package zentaza.bodycamcomponent.util;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * 모드 로깅 — 전부 접두어 "[BodyCam] "로 통일한다.
 * 오류는 같은 지점에서 10초에 한 번만 찍어 폭주를 막고,
 * 한 번만 찍을 경고는 키마다 한 번만 찍는다.
 */
public final class BodyCamLog {

    private static final Logger LOG = LogUtils.getLogger();
    private static final String PREFIX = "[BodyCam] ";
    private static final long REPEAT_MS = 10_000L;

    /**
     * Keyed by the where string. Entries are never removed, so each distinct location keeps one
     * timestamp for the life of the process.
     */
    private static final Map<String, Long> lastError = new ConcurrentHashMap<>();
    private static final Set<String> warnedOnce = ConcurrentHashMap.newKeySet();

    private BodyCamLog() {}

    public static void info(String msg) {
        LOG.info(PREFIX + msg);
    }

    public static void warn(String msg) {
        LOG.warn(PREFIX + msg);
    }

    /** 같은 키로는 한 번만 경고를 찍는다. */
    public static void warnOnce(String key, String msg) {
        // add() returns false for a key already seen, and the set is never cleared.
        if (warnedOnce.add(key)) LOG.warn(PREFIX + msg);
    }

    /** 같은 지점의 예외를 10초에 한 번만 풀스택으로 찍는다. */
    public static void error(String where, Throwable t) {
        long now = System.currentTimeMillis();
        Long last = lastError.get(where);
        // Example: errors at 0 s and 9.9 s print once. One at 10 s prints again, because the
        // window counts from the last printed error.
        if (last != null && now - last < REPEAT_MS) return;
        lastError.put(where, now);
        LOG.error(PREFIX + "오류: " + where, t);
    }
}
