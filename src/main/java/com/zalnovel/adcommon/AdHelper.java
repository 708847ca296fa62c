/*
 * Loads a splash ad with the ad SDK into a container and turns the SDK's load and interaction
 * callbacks into IAdCallback events named "toutiao". A missing splash id or SDK manager gives an
 * error at once; otherwise the load either fails, times out, or places the ad view in the
 * container and later reports clicks and closes.
 */
package com.zalnovel.adcommon;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/** Shows the splash ad; ids come from the remote config (LogoActivity). */
public class AdHelper {
    /**
     * Static and filled in by other code; showSplash reads the splash id each time it is called.
     */
    public static String toutiao_splash_id;
    public static String toutiao_banner_id;
    public static String toutiao_app_key;

    private static final String NAME = "toutiao";
    private static final int SPLASH_TIMEOUT_MS = 3000;
    private static AdHelper instance;

    public interface IAdCallback {
        /** event: "click", "closed"; anything else ("error", "timeout") means no ad is shown. */
        void onCallback(String name, String event, int code);
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized AdHelper getInstance() {
        if (instance == null) instance = new AdHelper();
        return instance;
    }

    public void showSplash(final ViewGroup container, final IAdCallback cb) {
        TTAdManager manager = TTAdSdk.getAdManager();
        // Reports an error immediately, with code -1, so the caller can move on without waiting.
        if (TextUtils.isEmpty(toutiao_splash_id) || manager == null) {
            cb.onCallback(NAME, "error", -1);
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(toutiao_splash_id).build();
        // The ad view is made from the container's context, and the SDK gives up after
        // SPLASH_TIMEOUT_MS.
        manager.createAdNative(container.getContext()).loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                cb.onCallback(NAME, "error", code);
            }

            @Override
            public void onTimeout() {
                cb.onCallback(NAME, "timeout", -1);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad or ad view counts as an error, like a failed load.
                View view = ad == null ? null : ad.getSplashView();
                if (view == null) {
                    cb.onCallback(NAME, "error", -1);
                    return;
                }
                // Old content is removed so the ad view is the container's only child.
                container.removeAllViews();
                container.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View v, int type) {
                        cb.onCallback(NAME, "click", type);
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping and running to the end both give "closed" with code 0.
                        cb.onCallback(NAME, "closed", 0);
                    }

                    @Override
                    public void onAdTimeOver() {
                        cb.onCallback(NAME, "closed", 0);
                    }
                });
            }
        }, SPLASH_TIMEOUT_MS);
    }
}
