/*
 * Static runtime-permission checks that treat every permission as granted below Android 6.0, where
 * permissions are granted at install time.
 */
package com.quaverel.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * 检查权限
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;//6.0以上的系统的权限需要检测，6.0以下的系统权限在安装的时候就默认都可以了。
        } else if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;//6.0以上的系统且到某权限是PERMISSION_GRANTED
        } else {
            return false;
        }
    }
    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, String[] permissions,int permissionsRequestCode) {
        // Below Android 6.0 nothing is requested, so no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, permissionsRequestCode);
        }
    }
    /**
     * 获得（6.0以上）需要的权限中没有允许的权限
     */
    public static String[] getDeniedPermissions(Context context, String[] neededPermissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissionList = new ArrayList<>();
            for (String permission : neededPermissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permission);
                }
            }
            if (deniedPermissionList.size() > 0) {
                return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            }
        }
        return null;
    }

}
