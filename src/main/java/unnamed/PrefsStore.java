package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.mortgagecalc.common.AppApplication;

/**
 * SharedPreferences helper: each value lives in the preferences file spName under key. The forms
 * without a Context use the application context kept by AppApplication. Writes use apply(), so
 * they persist across restarts.
 */
public final class PrefsStore {

    private static SharedPreferences prefs(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String spName, String key, String value) {
        prefs(context, spName).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String spName, String key, String defValue) {
        return prefs(context, spName).getString(key, defValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        prefs(context, spName).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String spName, String key, int defValue) {
        return prefs(context, spName).getInt(key, defValue);
    }

    public static void putString(String spName, String key, String value) {
        putString(AppApplication.getContext(), spName, key, value);
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public static String getString(String spName, String key) {
        return getString(AppApplication.getContext(), spName, key, "");
    }

    public static void putBoolean(String spName, String key, boolean value) {
        prefs(AppApplication.getContext(), spName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String spName, String key, boolean defValue) {
        return prefs(AppApplication.getContext(), spName).getBoolean(key, defValue);
    }
}
