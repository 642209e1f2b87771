package com.dorbetec.rajaampat.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dorbetec.rajaampat.common.Commons;

import org.robolectric.shadows.ShadowDialog;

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

    /**
     * Lets a tap pass the app's guard against repeated taps (Commons.isSpamming), which remembers
     * the last tap, also one made in an earlier test on a clock that has since been reset.
     */
    public static void afterTapGuard() {
        Commons.isSpamming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The showing dialog with this message, or null. */
    public static Dialog dialogSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }
}
