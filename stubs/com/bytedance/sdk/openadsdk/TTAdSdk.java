// Stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk): init records the config; getAdManager() is null until init.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static volatile TTAdManager manager;

    public static synchronized void init(Context context, TTAdConfig config) {
        if (manager == null) manager = new TTAdManager(config);
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
