/*
 * Adapts an Activity to PermissionSource, so a permission request uses the activity both as its
 * context for checks and to start the bridge.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityPermissionSource implements PermissionSource {
    private final Activity activity;

    public ActivityPermissionSource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }
}
