/*
 * Reads and writes booleans and longs in one private preference file, under the two key names
 * declared here.
 */
package com.quaverel.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
    private static final String FILE_NAME = "sp_helper";

    public static final String IS_ALWAYS_CLOSE = "is_always_close";//广告条永久关闭
    public static final String SHOW_AD_TIME = "show_ad_time";//广告条关闭一天的时间

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, and as 0 in getLong.
        return getSp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply saves in the background; the new value can be read back at once from the same
        // preferences object.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }
}
