/*
 * Checks whether an Iris shader pack is in use. The first call looks up the Iris API instance and
 * its method by reflection and caches both, and later calls only invoke that cached method. Any
 * failure, whether at lookup or at a call, sets a flag so every later call returns false without
 * retrying.
 */
package zentaza.bodycamcomponent.client;

import java.lang.reflect.Method;

/**
 * Iris 셰이더팩 사용 여부를 리플렉션으로 확인한다. Iris가 없거나 호출에 실패하면 false.
 */
final class ShaderCompat {

    private static boolean initialized = false;
    private static boolean failed = false;
    private static Object api;
    private static Method isInUse;

    private ShaderCompat() {
    }

    static boolean isShaderActive() {
        if (!initialized) {
            // The flag is set before the lookup, so a failed lookup is not attempted again.
            initialized = true;
            try {
                Class<?> c = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                api = c.getMethod("getInstance").invoke(null);
                isInUse = c.getMethod("isShaderPackInUse");
            } catch (Throwable t) {
                failed = true; // Iris 없음 → 항상 false
            }
        }
        if (failed) {
            return false;
        }
        try {
            return (boolean) isInUse.invoke(api);
        } catch (Throwable t) {
            failed = true;
            return false;
        }
    }
}
