/*
 * Mutable holder for one permission request. The source is fixed at construction, while the
 * request code, permission list and completion callback are set afterwards and read back through
 * the getters.
 */
package unnamed;

import java.util.List;

public final class PermissionRequestState {
    /**
     * Stays 0 until setRequestCode is called; callback and permissions stay null until they are
     * set.
     */
    private int requestCode;
    private Callback callback;
    private List<String> permissions;
    private final PermissionSource source;

    public interface Callback {
        void onFinished();
    }

    public PermissionRequestState(PermissionSource source) {
        this.source = source;
    }

    public PermissionSource getSource() {
        return this.source;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setPermissions(List<String> permissions) {
        // The list is kept by reference, so later changes by the caller show through
        // getPermissions.
        this.permissions = permissions;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public Callback getCallback() {
        return this.callback;
    }

    public List<String> getPermissions() {
        return this.permissions;
    }
}
