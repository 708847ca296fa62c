/*
 * Starts the ad SDK once per process with the app key from AdHelper and the app's label as the
 * name.
 */
package com.zalnovel.adcommon;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** Initialises the ad SDK once, with AdHelper.toutiao_app_key (may run off the main thread). */
public class TTAdManagerHolder {
    private static boolean initialised;

    public static synchronized void init(Context context) {
        // Later calls return at once; synchronized stops two threads from starting the SDK
        // together.
        if (initialised) return;
        // Uses the application context so no activity is held by the SDK.
        Context app = context.getApplicationContext();
        TTAdSdk.init(app, new TTAdConfig.Builder()
                .appId(AdHelper.toutiao_app_key)
                .appName(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString())
                .build());
        // Set only after init returns, so if init throws the next call tries again.
        initialised = true;
    }
}
