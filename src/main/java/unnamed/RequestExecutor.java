package unnamed;

import java.util.List;

/**
 * One runtime permission request: the permissions, what to do when all are granted or some are
 * denied, and start().
 */
public interface RequestExecutor {
    RequestExecutor permissions(String... permissions);

    RequestExecutor onGranted(ActionCallback<List<String>> callback);

    RequestExecutor onDenied(ActionCallback<List<String>> callback);

    void start();
}
