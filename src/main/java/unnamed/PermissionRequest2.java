/*
 * Builds request executors bound to one permission source, and picks factory implementations for
 * the API level once, when the class loads.
 */
package unnamed;

import android.os.Build;

public class PermissionRequest2 implements RequestBuilder {
    private static final OpsFactory OPS_FACTORY;
    private static final ManagerFactory MANAGER_FACTORY;
    private PermissionSource source;

    static {
        // Chosen once at class load: API 26 and up gets the Oreo variant, and the manager factory
        // below switches at API 23.
        OPS_FACTORY = Build.VERSION.SDK_INT >= 26 ? new OreoOpsFactory() : new BaseOpsFactory();
        MANAGER_FACTORY = Build.VERSION.SDK_INT >= 23 ? new MarshmallowManagerFactory() : new BaseManagerFactory();
    }

    public PermissionRequest2(PermissionSource permissionSource) {
        source = permissionSource;
    }

    @Override
    public RequestExecutor createRequest() {
        // Each call returns a new executor for the same source.
        return new SourceRequestExecutor(source);
    }

    public interface ManagerFactory {

    }

    public interface OpsFactory {

    }
}
