package unnamed;

/**
 * Outcome callback taken by RequestHandler.handle. Nothing calls it, so it declares no methods.
 */
public interface ResultCallback {
}
