/*
 * Runs a runtime-permission request for one activity, taking the permission list, request code and
 * success or failure handlers from a PermissionInterface. requestPermissions either asks the
 * system for the still-denied permissions or calls the success handler at once. The activity's
 * permission result must then be passed to requestPermissionsResult, which calls exactly one
 * handler.
 */
package com.quaverel.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class PermissionHelper {
    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(@NonNull Activity activity, @NonNull PermissionInterface permissionInterface) {
        this.mActivity = activity;
        this.mPermissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        //获得没允许的权限列表
        String permissions[] = PermissionUtil.getDeniedPermissions(mActivity,
                mPermissionInterface.getPermissions());
        // getDeniedPermissions returns null rather than an empty array when nothing is missing,
        // and always below Android 6.0, so both cases count as all granted.
        if (permissions != null && permissions.length > 0) {
            PermissionUtil.requestPermissions(mActivity,
                    permissions,
                    mPermissionInterface.getPermissionsRequestCode());
        } else {//允许了就直接进入使用环节
            mPermissionInterface.requestPermissionsSuccess();
        }
    }

    public boolean lackPermission() {
        String permissions[] = PermissionUtil.getDeniedPermissions(mActivity,
                mPermissionInterface.getPermissions());
        return permissions != null && permissions.length > 0;
    }

    /**
     * 处理权限申请的回调。
     *
     * @return 是否处理了该权限回调
     */
    public boolean requestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        // Results for other request codes return false and call no handler.
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            //请求被打断时结果为空，不算允许
            boolean isAllRequestedPermissionGranted = grantResults.length > 0;
            // A single denied entry makes the whole request fail.
            for (int grant : grantResults) {
                if (grant == PackageManager.PERMISSION_DENIED) {//判断是否允许了所有请求的权限
                    isAllRequestedPermissionGranted = false;
                    break;
                }
            }
            if (isAllRequestedPermissionGranted) {
                mPermissionInterface.requestPermissionsSuccess();//允许
            } else {
                mPermissionInterface.requestPermissionsFail();//拒绝
            }
            return true;
        }
        return false;
    }

}
