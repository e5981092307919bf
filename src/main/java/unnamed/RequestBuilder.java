package unnamed;

/**
 * Starts a permission request for one source.
 */
public interface RequestBuilder {
    RequestExecutor createRequest();
}
