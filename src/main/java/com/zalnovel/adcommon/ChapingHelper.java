/*
 * Shows one interstitial ad per request, choosing the toutiao or gdt SDK at random and trying the
 * other network once if the first fails. showChaping checks that both slot ids are set, that
 * chaping_chance is not -1 and that the stored cooldown has passed, then calls one loader with
 * flag 0. A loader that fails at flag 0 calls the other loader with flag 1, and a failure at flag
 * 1 goes to the callback, so one request makes at most two loads. Both loaders save the show time
 * under the same preference key that the cooldown reads.
 */
package com.zalnovel.adcommon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.zalnovel.adcommon.util.PreferencesUtils;
import com.zalnovel.aijizhang.MApplication;

import java.util.List;
import java.util.Random;

/**
 * All state is static, so the ids, chance and delay set from outside apply to every caller; in
 * callback results, 0 marks a close after showing and -1024 marks this helper's refusals, empty
 * results and gdt render failures.
 */
public class ChapingHelper {

    /**
     * Reloaded from preferences at the start of each showChaping, so the stored value, not this
     * field, decides the cooldown across restarts.
     */
    private static long last_chaping_time;

    /**
     * 插屏广告随机概率
     */
    public static int chaping_chance = -1;

    //插屏广告最小间隔
    public static int chaping_delay = 5 * 60 * 1000;

    /**
     * 头条插屏广告位id
     */
    public static String toutiao_id;

    public static String gdt_id;

    /**
     * 展示插屏广告
     */
    public static void showChaping(Activity activity, AdHelper.IAdCallback iAdCallback) {
        // Both ids are required even though only one network is tried first, because either path
        // can fall back to the other.
        if (TextUtils.isEmpty(toutiao_id) || TextUtils.isEmpty(gdt_id)) {
            iAdCallback.onCallback("no Code Id", "\u6ca1\u6709\u8bbe\u7f6e\u63d2\u5c4fid", -1024);
            return;
        }
        // -1 switches interstitials off; any other value is read as a percentage in the draw
        // below.
        if (chaping_chance == -1) {
            iAdCallback.onCallback("\u5173\u95ed\u63d2\u5c4f\u5e7f\u544a", "chaping_chance == -1", -1024);
            return;
        }
        //插屏广告限制
        last_chaping_time = PreferencesUtils.getLong(MApplication.getInstence(), "last_chaping_time", 0);
        // The cooldown counts from the last successful render, not from this request, so refused
        // or failed attempts never start it; with the default chaping_delay of 5 * 60 * 1000 =
        // 300000 ms, a show at time t blocks requests until t + 300000.
        if ((System.currentTimeMillis() - last_chaping_time) < chaping_delay) {
            iAdCallback.onCallback("\u63d2\u5c4f\u5e7f\u544a\u51b7\u5374\u4e2d", "cold down", -1024);
            return;
        }
        // nextInt(100) yields 0 to 99, so chaping_chance is the percent of requests that try
        // toutiao first: with 30, draws 0 to 29 go to toutiao and 30 to 99 go to gdt, 0 always
        // starts with gdt, and 100 always starts with toutiao.
        if ((new Random().nextInt(100)) < chaping_chance) {
            //展示头条插屏广告
            showToutiaoChaping(activity, 0, iAdCallback);
        } else {
            //展示gdt插屏广告
            showGDTChaping(activity, 0, iAdCallback);
        }
    }

    /**
     * 展示头条插屏广告
     * flag: 0  第一次请求，失败时改用广点通
     * 1  第二次请求，失败时直接回调
     */
    private static void showToutiaoChaping(Activity activity, int flag, AdHelper.IAdCallback iAdCallback) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(toutiao_id) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(300, 450) //期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // A load error, an empty list and a render failure all follow the same flag rule: at 0
        // fall back to gdt with flag 1, at 1 report to the callback.
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (flag == 1) {
                    iAdCallback.onCallback("toutiao_chaping", message, code);
                } else {
                    showGDTChaping(activity, 1, iAdCallback);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() > 0) {
                    TTNativeExpressAd mTTAd = ads.get(0);
                    mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdDismiss() {
                            // A close is the only success report, so the callback hears code 0
                            // when the user dismisses the ad, not when it appears.
                            iAdCallback.onCallback("toutiao_chaping", "close", 0);
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            if (flag == 1) {
                                iAdCallback.onCallback("toutiao_chaping", msg, code);
                            } else {
                                showGDTChaping(activity, 1, iAdCallback);
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            //返回view的宽高 单位 dp
                            mTTAd.showInteractionExpressAd(activity);
                            // The time is saved only after show, so an ad that loads but fails to
                            // render leaves the cooldown untouched.
                            last_chaping_time = System.currentTimeMillis();
                            PreferencesUtils.putLong(MApplication.getInstence(), "last_chaping_time", last_chaping_time);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                    });
                    // render must come after the listener is set, since showing and the cooldown
                    // write happen only in onRenderSuccess.
                    mTTAd.render();
                } else {
                    if (flag == 1) {
                        iAdCallback.onCallback("toutiao_chaping", "\u672a\u83b7\u53d6\u5230\u5e7f\u544a", -1024);
                    } else {
                        showGDTChaping(activity, 1, iAdCallback);
                    }
                }
            }
        });
    }

    /**
     * Kept in a field so onRenderSuccess can call show on the same instance; each gdt request
     * replaces it.
     */
    private static UnifiedInterstitialAD iad;

    /**
     * 展示广点通插屏广告
     * flag: 0  第一次请求，失败时改用头条
     * 1  第二次请求，失败时直接回调
     */
    private static void showGDTChaping(Activity activity, int flag, AdHelper.IAdCallback iAdCallback) {
        iad = new UnifiedInterstitialAD(activity, gdt_id, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                // This mirrors the toutiao path: flag 0 moves on to toutiao with flag 1, so the
                // two loaders never call each other more than once.
                if (flag == 1) {
                    iAdCallback.onCallback("GDTVideo", adError.getErrorMsg(), adError.getErrorCode());
                } else {
                    showToutiaoChaping(activity, 1, iAdCallback);
                }
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onRenderSuccess() {
                iad.show();
                last_chaping_time = System.currentTimeMillis();
                PreferencesUtils.putLong(MApplication.getInstence(), "last_chaping_time", last_chaping_time);
            }

            @Override
            public void onRenderFail() {
                if (flag == 1) {
                    iAdCallback.onCallback("GDTVideo", "render fail", -1024);
                } else {
                    showToutiaoChaping(activity, 1, iAdCallback);
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                iAdCallback.onCallback("GDTVideo", "close", 0);
            }
        });
        // Every video event is ignored; the listener is attached before loadAD starts the request.
        iad.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoReady(long l) {
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoInit() {
            }

            @Override
            public void onVideoPageOpen() {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError(AdError adError) {
            }

            @Override
            public void onVideoPageClose() {
            }
        });
        iad.loadAD();
    }
}
