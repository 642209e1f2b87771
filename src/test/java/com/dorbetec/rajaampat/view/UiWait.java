package com.dorbetec.rajaampat.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * Presenters run their calls on threads of their own and hand results to the main thread: runs the
 * main looper until the answer shows (a non-null value other than false), at most ten seconds.
 */
public final class UiWait {

    private UiWait() {
    }

    public static <T> T until(Supplier<T> answer) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = answer.get();
            if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() > end) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return value;
            }
        }
    }

    /** Lets the clock pass the app's one-second guard against repeated taps (Commons.isSpamming). */
    public static void afterTapGuard() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
