/*
 * Checks granted permissions and treats a null context as holding none.
 */
package unnamed;

import android.content.Context;

public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        // Only a result of exactly 0 from checkSelfPermission counts as granted.
        return context != null && PermissionCompat.checkSelfPermission(context, permission) == 0;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty or null list gives false, not a vacuous true.
        if (context == null || permissions == null || permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }
}
