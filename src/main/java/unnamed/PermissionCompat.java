package unnamed;

import android.content.Context;
import android.os.Process;

public class PermissionCompat {

    /**
     * Returns 0 (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED) for this process. Below API 23 the
     * system reports every declared permission as granted.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
