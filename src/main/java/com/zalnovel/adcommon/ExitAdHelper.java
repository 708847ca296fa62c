/*
 * Runs the back-to-exit flow: popExitDialog either shows a confirm dialog with a native ad inside
 * it, or, when ads are off or cooling down, requires a second press within two seconds. showExitAd
 * fills the dialog's ad slot by picking toutiao or gdt at random by exit_chance. It tries the
 * other network once with flag 1 if the first fails. Both loaders save the load time under
 * last_exit_time, which popExitDialog reads to enforce exit_delay. The runnable passed in is the
 * exit itself and runs only on confirm or on a quick second press.
 */
package com.zalnovel.adcommon;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.zalnovel.adcommon.util.CommonData;
import com.zalnovel.adcommon.util.DisplayUtil;
import com.zalnovel.adcommon.util.PreferencesUtils;
import com.zalnovel.adcommon.util.ToastTool;
import com.zalnovel.aijizhang.MApplication;
import com.zalnovel.aijizhang.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

public class ExitAdHelper {

    private static long last_exit_time;

    /**
     * Time of the last hint toast, kept only in memory and starting at 0, so the first press after
     * launch always shows the toast.
     */
    private static long mExitTime;
    /**
     * Not read anywhere.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 广点通退出广告位id
     */
    public static String gdt_exit_id;

    /**
     * 头条退出广告位id
     */
    public static String toutiao_exit_id;

    /**
     * 退出广告随机概率
     */
    public static int exit_chance = -1;

    //退出广告最小间隔
    public static long exit_delay = 10 * 60 * 1000;

    /**
     * Cancel only closes the dialog; runnable runs only from confirm or from a second press within
     * 2000 ms.
     */
    public static void popExitDialog(Activity activity, Runnable runnable) {
        // The dialog needs both ids set, exit_chance not -1, and at least exit_delay (10 * 60 *
        // 1000 = 600000 ms by default) since an exit ad last loaded; showing the dialog itself
        // writes no time, so the check passes again until an ad actually loads.
        last_exit_time = PreferencesUtils.getLong(MApplication.getInstence(), "last_exit_time", 0);
        //退出app之前,弹出广告
        if (!TextUtils.isEmpty(gdt_exit_id) && !TextUtils.isEmpty(toutiao_exit_id) && exit_chance != -1 && (System.currentTimeMillis() - last_exit_time) >= exit_delay) {
            int dp10 = DisplayUtil.dip2px(10);

            // Back presses and outside touches are ignored, so only the two buttons close the
            // dialog.
            Dialog dialogExit = new Dialog(activity, R.style.FullHeightDialog);
            dialogExit.setCanceledOnTouchOutside(false);
            dialogExit.setCancelable(false);
            View viewExit = LayoutInflater.from(activity).inflate(R.layout.layout_exit_app, null);
            dialogExit.setContentView(viewExit);
            TextView tv_text = viewExit.findViewById(R.id.text1);
            // setCornerRadii reads x,y pairs for top-left, top-right, bottom-right and
            // bottom-left, so the text gets rounded top corners, cancel its bottom-left and
            // confirm its bottom-right.
            tv_text.setBackground(getRoundColorBg(0xfff1f1f1, new float[]{dp10, dp10, dp10, dp10, 0, 0, 0, 0}));

            TextView tvCancel = viewExit.findViewById(R.id.cancel);
            tvCancel.setBackground(getRoundColorBg(0xfff1f1f1, new float[]{0, 0, 0, 0, 0, 0, dp10, dp10}));

            TextView tvConfirm = viewExit.findViewById(R.id.confirm);
            tvConfirm.setBackground(getRoundColorBg(0xfff1f1f1, new float[]{0, 0, 0, 0, dp10, dp10, 0, 0}));

            tvCancel.setOnClickListener(view -> {
                dialogExit.dismiss();
            });
            tvConfirm.setOnClickListener(view -> {
                dialogExit.dismiss();
                // Dismissing first means the dialog is gone before the exit action runs.
                runnable.run();
            });
            RelativeLayout adLayout2 = viewExit.findViewById(R.id.ad2);
            // The ad result is ignored, so the dialog behaves the same whether or not ad2 gets
            // filled.
            showExitAd(adLayout2, new AdHelper.IAdCallback() {
                @Override
                public void onCallback(String type, Object data, int errorCode) {

                }
            });

            WindowManager.LayoutParams params = dialogExit.getWindow().getAttributes();
            params.width = CommonData.screenWidth;//宽全屏
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;//高
            dialogExit.onWindowAttributesChanged(params);
            // Only show is posted to the UI thread; the dialog and its views are built on the
            // calling thread.
            activity.runOnUiThread(() -> {  //在主线程显示
                dialogExit.show();
            });
        } else {
            // A press more than 2000 ms after the last toast shows the hint and restarts the
            // window: with a toast at t, a press at t + 1500 exits, a press at t + 2500 shows the
            // toast again, and a press at exactly t + 2000 exits because the test is strictly
            // greater.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastTool.showToast("\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u684c\u9762");
                mExitTime = System.currentTimeMillis();
            } else {
                runnable.run();
            }
        }
    }

    /**
     * These are the same guards as in popExitDialog minus the cooldown, which the caller already
     * checked.
     */
    private static void showExitAd(RelativeLayout adLayout, AdHelper.IAdCallback iAdCallback) {
        if (TextUtils.isEmpty(gdt_exit_id) || TextUtils.isEmpty(toutiao_exit_id)) {
            iAdCallback.onCallback("no Code Id", "\u6ca1\u6709\u8bbe\u7f6e\u9000\u51faid", -1024);
            return;
        }
        if (exit_chance == -1) {
            iAdCallback.onCallback("\u5173\u95ed\u9000\u51fa\u5e7f\u544a", "chaping_chance == -1", -1024);
            return;
        }
        // For example, an exit_chance of 70 sends draws 0 to 69 to toutiao first and 70 to 99 to
        // gdt.
        if ((new Random().nextInt(100)) < exit_chance) {
            //展示头条退出广告
            showToutiaoExitAd(adLayout, 0, iAdCallback);
        } else {
            //展示gdt退出广告
            showGDTExitAd(adLayout, 0, iAdCallback);
        }
    }

    /**
     * 展示头条退出广告
     * flag: 0  第一次请求，失败时改用广点通
     * 1  第二次请求，失败时直接回调
     */
    private static void showToutiaoExitAd(RelativeLayout adLayout, int flag, AdHelper.IAdCallback iAdCallback) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(toutiao_exit_id) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(300, 300) //期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        // The SDK objects take their context from adLayout, and the dislike setup casts that
        // context to Activity, so the layout's context must be an Activity.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(adLayout.getContext());
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (flag == 1) {
                    iAdCallback.onCallback("toutiao_exit_ad", message, code);
                } else {
                    showGDTExitAd(adLayout, 1, iAdCallback);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() > 0) {
                    TTNativeExpressAd mTTAd = ads.get(0);
                    mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // The cooldown starts as soon as a toutiao ad renders, before its view
                            // is placed.
                            PreferencesUtils.putLong(MApplication.getInstence(), "last_exit_time", System.currentTimeMillis());
                            //返回view的宽高 单位 dp
                            adLayout.removeAllViews();
                            // The layout is cleared first so it holds only the newest ad.
                            adLayout.setVisibility(View.VISIBLE);
                            adLayout.addView(view);
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }
                    });
                    //dislike设置
                    mTTAd.setDislikeCallback(((Activity) adLayout.getContext()), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            //用户选择不喜欢原因后，移除广告展示
                            adLayout.removeAllViews();
                            // GONE makes the layout take no space once the user dislikes the ad.
                            adLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onShow() {
                        }
                    });
                    mTTAd.render();
                } else if (flag == 1) {
                    // An empty list follows the onError rule: fall back once at flag 0, report at
                    // flag 1.
                    iAdCallback.onCallback("toutiao_exit_ad", "\u672a\u83b7\u53d6\u5230\u5e7f\u544a", -1024);
                } else {
                    showGDTExitAd(adLayout, 1, iAdCallback);
                }
            }
        });
    }

    /**
     * 展示广点通退出广告
     * flag: 0  第一次请求，失败时改用头条
     * 1  第二次请求，失败时直接回调
     */
    private static void showGDTExitAd(RelativeLayout adLayout, int flag, AdHelper.IAdCallback iAdCallback) {
        // Full width with automatic height lets the gdt view size itself to adLayout.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD exitAd = new NativeExpressAD(adLayout.getContext(), adSize, gdt_exit_id,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        if (flag == 1) {
                            iAdCallback.onCallback("gdt_exit_ad", adError.getErrorMsg(), adError.getErrorCode());
                        } else {
                            showToutiaoExitAd(adLayout, 1, iAdCallback);
                        }
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // The time is saved as soon as the load returns, before the list is
                        // checked.
                        PreferencesUtils.putLong(MApplication.getInstence(), "last_exit_time", System.currentTimeMillis());
                        // View changes are posted to the UI thread because Android views may only
                        // be touched from the main thread.
                        MApplication.runOnUiThread(() -> {
                            if (list != null && list.size() > 0) {
                                adLayout.setVisibility(View.VISIBLE);
                                NativeExpressADView adView = list.get(0);
                                adLayout.removeAllViews();
                                adLayout.addView(adView);
                                adView.render();
                                // Logs the gdt_native_show event each time a gdt exit ad is
                                // placed, then reports show with code -1024.
                                MobclickAgent.onEvent(adLayout.getContext(), "gdt_native_show");
                                if (iAdCallback != null) {
                                    iAdCallback.onCallback("gdt_native", "show", -1024);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        // Clicks and closes also carry -1024, so callers tell these results apart
                        // by the message, not by the code.
                        if (iAdCallback != null) {
                            iAdCallback.onCallback("gdt_native", "click", -1024);
                        }
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        if (iAdCallback != null) {
                            iAdCallback.onCallback("gdt_native", "close", -1024);
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                    }
                });
        // The layout is hidden until an ad arrives, so an empty slot takes no space unless
        // onADLoaded or the toutiao fallback makes it visible.
        adLayout.setVisibility(View.GONE);
        // 拉取1条广告
        exitAd.loadAD(1);
    }

    /**
     * Each call returns a new rectangle drawable filled with color; cor needs eight values, an x
     * and a y radius for each corner, in the order top-left, top-right, bottom-right, bottom-left.
     */
    public static GradientDrawable getRoundColorBg(int color, float[] cor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadii(cor);
        return gradientDrawable;
    }
}
