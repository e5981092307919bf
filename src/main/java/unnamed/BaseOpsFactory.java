/*
 * A PermissionRequest2.OpsFactory implementation whose body adds no members.
 */
package unnamed;

public class BaseOpsFactory implements PermissionRequest2.OpsFactory {

}
