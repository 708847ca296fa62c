/*
 * Supplies the permissions and request code that PermissionHelper asks for, and receives its
 * outcome.
 */
package com.quaverel.util;

public interface PermissionInterface {
    //请求权限的请求码
    int getPermissionsRequestCode();
    //要请求的权限
    String[] getPermissions();
    //请求权限成功
    void requestPermissionsSuccess();
    //请求权限失败
    void requestPermissionsFail();
}
