// Stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk): ad loader. No ad network exists here, so every splash request answers "no ad" through onError, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public static final int ERROR_NO_AD = 20001;

    TTAdNative() {
    }

    /**
     * timeout is ignored and onTimeout never fires, unlike Pangle, which calls onTimeout when
     * loading exceeds it.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(ERROR_NO_AD, "no ad to fill for slot " + slot.getCodeId()));
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
