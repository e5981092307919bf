// Stand-in for the Umeng update service's UmengUpdateAgent: it knows no newer build, so every
// check reports "no update" (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
    private static final String TAG = "UmengUpdateAgent";

    private static boolean updateOnlyWifi = true;
    private static UmengUpdateListener updateListener;

    /**
     * Back to the default settings: check on Wi-Fi only.
     */
    public static void setDefault() {
        updateOnlyWifi = true;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Checks for a newer build. The answer, status 1 with no response, reaches the listener set
     * at that time later on the main thread, so a listener set right after this call gets it.
     */
    public static void update(Context context) {
        Log.d(TAG, "update, only on Wi-Fi: " + updateOnlyWifi);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(1, null);
                }
            }
        });
    }
}
