/*
 * Local-calendar check for whether a timestamp falls on today, and a check for whether one fixed
 * package is installed.
 */
package com.quaverel.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Calendar;

public class Utils {
    /**
     * 判断时间是否是今天（本地时间）
     */
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        // Both year and day-of-year must match, since day 45 of one year is also day 45 of every
        // other year.
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 判断是否安装了支付宝
     */
    public static boolean isMobile_spExist(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes false.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
