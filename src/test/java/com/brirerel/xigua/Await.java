/*
 * Test helper that steps the Robolectric main looper until a condition becomes true or 15 seconds
 * pass, so work posted to the main thread from other threads gets to run.
 */
package com.brirerel.xigua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedLooper;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until a condition holds: requests run on Schedulers.io() and answer on the
 * main thread.
 */
public final class Await {

    private Await() {
    }

    /**
     * The condition is checked before each round and once more after it holds, with the looper
     * idled at the end so main-thread work posted at that point also runs.
     */
    public static void until(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        // The cast needs Robolectric's paused looper mode.
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("condition not reached in time");
                }
                looper.idle();
                // idle runs the tasks that are due; poll waits up to 50 ms for a message posted
                // from another thread.
                looper.poll(50);
            }
            looper.idle();
        } catch (AssertionError e) {
            // A timeout is rethrown as it is, while any other exception from the condition is
            // wrapped in an AssertionError.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
