package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class PermissionRequest {
    private static final PermissionProvider provider = new DefaultPermissionProvider();

    /**
     * For package "p" and suffix "a" this gives "p.andpermission.bridge.a". A null or empty suffix drops
     * the suffix.
     */
    public static String getBridgeAction(Context context, String suffix) {
        return context.getPackageName() + ".andpermission.bridge" + (TextUtils.isEmpty(suffix) ? "" : "." + suffix);
    }

    public static RequestBuilder createRequest(Activity activity) {
        return new PermissionRequest2(new ActivityPermissionSource(activity));
    }
}
