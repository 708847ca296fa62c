// Stand-in for the Umeng common SDK (com.umeng.commonsdk): analytics is not rebuilt; init only records its arguments.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context appContext;
    private static int deviceType;
    private static String pushSecret;

    public static void init(Context context, int type, String secret) {
        appContext = context == null ? null : context.getApplicationContext();
        deviceType = type;
        pushSecret = secret;
    }
}
