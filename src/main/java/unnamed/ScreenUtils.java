package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private static boolean initialized = false;

    /**
     * The decor view measures 0 before its first layout, so the display width is the fallback. A
     * null activity yields 0.
     */
    public static int getWindowWidth(Activity activity) {
        int i = 0;
        if (activity != null) {
            if (!(activity.getWindow() == null || activity.getWindow().getDecorView() == null)) {
                i = activity.getWindow().getDecorView().getMeasuredWidth();
            }
            if (i == 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                i = displayMetrics.widthPixels;
            }
        }
        return i;
    }

    /**
     * Returns 0 for a null context or a non-positive height.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics obtainDisplayMetrics = getDisplayMetrics2(context, true);
        if (obtainDisplayMetrics == null || obtainDisplayMetrics.heightPixels <= 0) {
            return 0;
        }
        return obtainDisplayMetrics.heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics2(Context context, boolean z) {
        DisplayMetrics displayMetrics = (context == null || context.getResources() == null) ? null : context.getResources().getDisplayMetrics();
        // When the flag is true, the resources' own metrics object is returned. Otherwise a copy
        // is returned, which callers may change without affecting the resources.
        if (displayMetrics == null || z) {
            return displayMetrics;
        }
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        displayMetrics2.setTo(displayMetrics);
        return displayMetrics2;
    }
}
