package unnamed;

/**
 * Type of PermissionRequest's provider field; nothing is called on it.
 */
public interface PermissionProvider {

}
