/*
 * Reads window width and screen height in pixels, and returns 0 when no value can be obtained.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private static boolean initialized = false;

    public static int getWindowWidth(Activity activity) {
        int width = 0;
        if (activity != null) {
            if (!(activity.getWindow() == null || activity.getWindow().getDecorView() == null)) {
                width = activity.getWindow().getDecorView().getMeasuredWidth();
            }
            // The decor view measures 0 wide before its first layout pass, so the width then falls
            // back to the default display's full width.
            if (width == 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
            }
        }
        return width;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context, true);
        // A missing context, resources or metrics, and any non-positive height, all give 0.
        if (displayMetrics == null || displayMetrics.heightPixels <= 0) {
            return 0;
        }
        return displayMetrics.heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context, boolean shared) {
        DisplayMetrics displayMetrics = (context == null || context.getResources() == null) ? null : context.getResources().getDisplayMetrics();
        // When shared is true this returns the Resources' own object; otherwise it returns a copy,
        // which callers may change without affecting the resources.
        if (displayMetrics == null || shared) {
            return displayMetrics;
        }
        DisplayMetrics copy = new DisplayMetrics();
        copy.setTo(displayMetrics);
        return copy;
    }
}
