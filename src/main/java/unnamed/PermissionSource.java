package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * What a permission request needs from whoever asks: a context to check with and a way to start
 * the bridge activity.
 */
public interface PermissionSource {
    Context getContext();

    void startActivity(Intent intent);
}
