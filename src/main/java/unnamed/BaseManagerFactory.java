/*
 * A PermissionRequest2.ManagerFactory implementation whose body adds no members.
 */
package unnamed;

public class BaseManagerFactory implements PermissionRequest2.ManagerFactory {

}
