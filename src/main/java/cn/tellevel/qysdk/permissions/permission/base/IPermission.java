/*
 * Gives a runtime permission's manifest name for permission checks and requests.
 */
package cn.tellevel.qysdk.permissions.permission.base;

public interface IPermission {
    String getPermissionName();
}
