package com.norsazo.newton.infrastructure;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class InterfaceHelper {
    /** How long a tapped view ignores further taps. */
    private static final long DOUBLE_TOUCH_DELAY_MS = 500;

    private InterfaceHelper() {
        // Don't instantiate
    }

    /**
     * Disables the view and enables it again after a short delay, so that a second tap in quick
     * succession does not run the same action twice (two dialogs, two activities).
     */
    public static void preventDoubleTouch(final View view) {
        // A disabled view ignores clicks, which is what blocks the second tap.
        view.setEnabled(false);
        // Posted on the main looper rather than the view, so it also runs for a view that is not
        // attached to a window.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Enables the view whatever its state by then, even if something else disabled it
                // during the delay.
                view.setEnabled(true);
            }
        }, DOUBLE_TOUCH_DELAY_MS);
    }
}
