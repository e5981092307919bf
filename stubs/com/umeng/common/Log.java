// Replacement for the Umeng SDK's log helper (an SDK internal): logs through android.util.Log
// when LOG is set.
package com.umeng.common;

public class Log {
    /** Whether anything is logged; CalculatorActivity turns it on. */
    public static boolean LOG = false;

    /** Logs an error. */
    public static void b(String tag, String msg) {
        if (LOG) {
            android.util.Log.e(tag, msg);
        }
    }

    /** Logs a warning. */
    public static void c(String tag, String msg) {
        if (LOG) {
            android.util.Log.w(tag, msg);
        }
    }
}
