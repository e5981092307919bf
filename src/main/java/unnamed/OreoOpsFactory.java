/*
 * Implements PermissionRequest2.OpsFactory with an empty body, adding no fields or methods.
 */
package unnamed;

public class OreoOpsFactory implements PermissionRequest2.OpsFactory {

}
