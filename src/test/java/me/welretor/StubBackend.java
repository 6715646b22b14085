/*
 * Shared setup for the Robolectric tests. start launches the stub server and publishes its base
 * URL in the welretor.api.url system property, signIn stores a user id in the app's preferences,
 * and idleUntil pumps the main looper while background work finishes. Tests call start and signIn
 * before running app code and stop the returned server themselves.
 */
package me.welretor;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Callable;

import me.welretor.stubs.StubServer;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stub server of stubs/ with the app pointed at it, the signed-in user, and a
 * wait for work that the app hands to background threads.
 */
public final class StubBackend {

    private StubBackend() {
    }

    public static StubServer start() {
        StubServer server = StubServer.start(0);
        System.setProperty("welretor.api.url", server.getBaseUrl());
        return server;
    }

    /**
     * commit writes synchronously, so the id is stored before signIn returns and before any code
     * under test starts.
     */
    public static void signIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences(StateManager.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(StateManager.USER_ID, userId).commit();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline 10000 ms after the call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task already posted to the main looper, including ones that
            // background threads posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each pass, so even a condition that is already true
            // costs one pass.
            if (condition.call()) return;
            // The deadline is checked only after a failed condition, so the wait can run slightly
            // past ten seconds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The 10 ms sleep gives background threads time to post more work before the next
            // pass.
            Thread.sleep(10);
        }
    }
}
