/*
 * Adjusts the status bar: it makes the bar transparent and switches its icons between dark and
 * light. It uses the standard API 23 flag, plus vendor-specific flags on Xiaomi and Meizu ROMs.
 * Vendor fields and system properties are reached by reflection, and failures are logged or turned
 * into empty strings instead of thrown. EMUI detection through system properties decides whether
 * the transparent bar path is used on API 21 and up.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class WindowStyleHelper {
    private static final String TAG = "lq";

    /**
     * Keeps LAYOUT_FULLSCREEN, FULLSCREEN and IMMERSIVE_STICKY if already set.
     * Otherwise replacing the visibility would drop them.
     */
    @TargetApi(23)
    private static int keepFullscreenFlags(Window window, int visibility) {
        // Example: if the decor view has FULLSCREEN set and LIGHT_STATUS_BAR is passed in, the
        // result is LIGHT_STATUS_BAR | FULLSCREEN.
        return applyFlag(window, applyFlag(window, applyFlag(window, visibility, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN), View.SYSTEM_UI_FLAG_FULLSCREEN), View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // Adds the flag to the visibility if the decor view already has it set.
    private static int applyFlag(Window window, int visibility, int flag) {
        // Example: with decor visibility FULLSCREEN | LAYOUT_STABLE and flag FULLSCREEN, the mask
        // equals the flag and the flag is added; with flag IMMERSIVE_STICKY the mask is 0 and
        // visibility is returned unchanged.
        return (window.getDecorView().getSystemUiVisibility() & flag) == flag ? visibility | flag : visibility;
    }

    private static String getSystemProperty(String key) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            // The getter is static, so invoke ignores its receiver; the second argument is the
            // default, so an unset property and a reflection failure both give an empty string.
            return (String) cls.getMethod("get", String.class, String.class).invoke(cls, key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // API 21 and up takes the color path unless the ROM reports EMUI 3, which falls through to
        // the translucent flag below.
        if (Build.VERSION.SDK_INT >= 21 && !isEmotionUi3()) {
            // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // added; without both, setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Content draws behind the status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Color 0 is fully transparent, which leaves the content laid out behind the bar
            // visible.
            window.setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20 support only a translucent bar, not a bar color.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // The vendor calls below run in addition to the standard flag, not instead of it, so a
            // Xiaomi or Meizu ROM on API 23 and up gets both.
            setStatusBarLightModeDefault(activity.getWindow(), dark);
        }
        if (RomDetector.isXiaomi()) {
            setMiuiStatusBarLightMode(activity.getWindow(), dark);
        } else if (RomDetector.isMeizu()) {
            setFlymeStatusBarLightMode(activity.getWindow(), dark);
        }
    }

    public static void setFlymeStatusBarLightMode(Window window, boolean dark) {
        if (window != null) {
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                Field darkFlagField = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlagField.setAccessible(true);
                meizuFlagsField.setAccessible(true);
                // The flag is a static field, hence the null receiver; meizuFlags belongs to this
                // window's attributes.
                int darkFlag = darkFlagField.getInt(null);
                int meizuFlags = meizuFlagsField.getInt(attributes);
                // Example: meizuFlags 0b0101 with darkFlag 0b0100 stays 0b0101 for dark and
                // becomes 0b0001 otherwise, and all other bits are kept.
                meizuFlagsField.setInt(attributes, dark ? meizuFlags | darkFlag : ~darkFlag & meizuFlags);
                window.setAttributes(attributes);
            } catch (Exception e) {
                // ROMs without these fields land here, and the exception is only logged.
                Log.i("AM_JAVASCRIPT", TAG + "_setFlymeStatusBarLightMode()_exception:" + e.toString());
            }
        }
    }

    private static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    private static String getEmuiVersion() {
        return isEmui() ? getSystemProperty("ro.build.version.emui") : "";
    }

    @TargetApi(23)
    public static void setStatusBarLightModeDefault(Window window, boolean dark) {
        // Passing LAYOUT_STABLE instead of LIGHT_STATUS_BAR leaves the light flag unset, which gives
        // light icons.
        window.getDecorView().setSystemUiVisibility(keepFullscreenFlags(window, dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
    }

    private static void setMiuiStatusBarLightMode(Window window, boolean dark) {
        if (window != null) {
            Class cls = window.getClass();
            try {
                Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
                cls.getMethod("setExtraFlags", int.class, int.class)
                        .invoke(window,
                        dark ? new Object[]{darkModeFlag, darkModeFlag}
                        : new Object[]{0, darkModeFlag});
            } catch (Exception e) {
                // Non-MIUI ROMs, which lack the class or method, end here and keep their current
                // icons.
                Log.i("AM_JAVASCRIPT", TAG + "_setMIUIStatusBarLightMode()_exception:" + e.toString());
            }
        }
    }

    private static boolean isEmotionUi3() {
        String emuiVersion = getEmuiVersion();
        // A non-EMUI device yields an empty string, which matches neither test.
        return "EmotionUI 3".equals(emuiVersion) || emuiVersion.contains("EmotionUI_3.1");
    }
}
