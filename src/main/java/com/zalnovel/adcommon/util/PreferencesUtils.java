/*
 * Reads and writes settings in a private preference file kept apart from the app's other
 * preference files.
 */
package com.zalnovel.adcommon.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings of the ad/config layer, in their own preference file. */
public class PreferencesUtils {
    private static final String FILE = "adcommon";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Writes use apply, so they are saved in the background and the calls return at once.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
