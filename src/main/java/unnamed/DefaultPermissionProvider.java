/*
 * An empty implementation of PermissionProvider, which itself declares no methods.
 */
package unnamed;

public class DefaultPermissionProvider implements PermissionProvider {

}
