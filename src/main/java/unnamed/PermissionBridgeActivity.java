package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible activity that makes the system permission request and reports the answer through the
 * pending request's callback. One request at a time: request() hands its state over in a static
 * field.
 */
public class PermissionBridgeActivity extends Activity {
    private static PermissionRequestState pendingState;

    /**
     * Starts the bridge through the manifest's bridge action, limited to this package.
     */
    static void request(PermissionRequestState state) {
        pendingState = state;
        Context context = state.getSource().getContext();
        Intent intent = new Intent(PermissionRequest.getBridgeAction(context, null));
        intent.setPackage(context.getPackageName());
        state.getSource().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated bridge (e.g. after rotation) still gets the answer to the first request.
        // Reached only on API 23 and above: below that everything declared is already granted.
        if (savedInstanceState == null) {
            requestPermissions(pendingState.getPermissions().toArray(new String[0]), pendingState.getRequestCode());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequestState state = pendingState;
        pendingState = null;
        finish();
        state.getCallback().onFinished();
    }
}
