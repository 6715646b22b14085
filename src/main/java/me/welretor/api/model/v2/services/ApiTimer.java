/*
 * Keeps one process-wide map from each timed call to the time of its last success.
 */
package me.welretor.api.model.v2.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records when each timed API call last succeeded (System.currentTimeMillis()).
 */
public final class ApiTimer {

    public enum TimedApi {
        DATA_DUMP, USER_DUMP, USER_LIST
    }

    /**
     * A ConcurrentHashMap, so mark can be called from any thread; each mark overwrites the earlier
     * time for that call.
     */
    private static final Map<TimedApi, Long> LAST_SUCCESS = new ConcurrentHashMap<TimedApi, Long>();

    private ApiTimer() {
    }

    public static void mark(TimedApi api) {
        LAST_SUCCESS.put(api, System.currentTimeMillis());
    }
}
