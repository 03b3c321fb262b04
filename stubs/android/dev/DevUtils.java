// Stand-in for DevUtils (not served by Maven Central): only the members this app calls.
package dev;

import android.os.Handler;
import android.os.Looper;

public final class DevUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DevUtils() {
    }

    /** Runs runnable on the main thread: at once when already there, otherwise posted to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }
}
