/*
 * Implements PermissionRequest2.ManagerFactory with an empty body, adding no fields or methods.
 */
package unnamed;

public class MarshmallowManagerFactory implements PermissionRequest2.ManagerFactory {

}
