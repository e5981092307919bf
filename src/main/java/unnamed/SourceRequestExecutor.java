package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the permissions through PermissionBridgeActivity unless all are granted already, then
 * reports onGranted with all of them or onDenied with the ones still missing.
 */
public class SourceRequestExecutor implements RequestExecutor, PermissionRequestState.Callback {
    private static final int REQUEST_CODE = 1;
    private final PermissionSource source;
    private String[] permissions;
    private ActionCallback<List<String>> grantedCallback;
    private ActionCallback<List<String>> deniedCallback;

    public SourceRequestExecutor(PermissionSource source) {
        this.source = source;
    }

    @Override
    public RequestExecutor permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public RequestExecutor onGranted(ActionCallback<List<String>> callback) {
        grantedCallback = callback;
        return this;
    }

    @Override
    public RequestExecutor onDenied(ActionCallback<List<String>> callback) {
        deniedCallback = callback;
        return this;
    }

    @Override
    public void start() {
        if (PermissionChecker.hasPermissions(source.getContext(), permissions)) {
            grantedCallback.onAction(Arrays.asList(permissions));
            return;
        }

        PermissionRequestState state = new PermissionRequestState(source);
        state.setRequestCode(REQUEST_CODE);
        state.setPermissions(Arrays.asList(permissions));
        state.setCallback(this);
        PermissionBridgeActivity.request(state);
    }

    /**
     * Called by the bridge once the user has answered; the answer is read back from the checker.
     */
    @Override
    public void onFinished() {
        Context context = source.getContext();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionChecker.hasPermission(context, permission)) {
                denied.add(permission);
            }
        }

        if (denied.isEmpty()) {
            grantedCallback.onAction(Arrays.asList(permissions));
        } else {
            deniedCallback.onAction(denied);
        }
    }
}
