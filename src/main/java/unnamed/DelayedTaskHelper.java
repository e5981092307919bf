package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class DelayedTaskHelper {

    /**
     * Runs the task on the main thread once delayMillis milliseconds have passed.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
