package unnamed;

import android.util.Log;

public final class ExceptionLogger {

    /**
     * Writes the throwable and its stack trace to the log at warning level.
     */
    public static void log(Throwable throwable) {
        Log.w("ExceptionLogger", throwable);
    }
}
