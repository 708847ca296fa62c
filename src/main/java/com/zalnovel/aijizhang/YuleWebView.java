/*
 * Shows a web page in a WebView hosted by a ContentView, where the page address comes either
 * straight from the "name" intent extra or from the body of a GET request to the "url1" extra. The
 * network callback posts a message to a MyHandler, which calls handleMessage on the activity:
 * message 0 loads the fetched address, and any other value shows the no-network view, whose retry
 * button repeats the same choice of source. initWebViewLoad installs a WebViewClient that hands
 * app-store, Alipay, WeChat and Taobao links to outside apps instead of loading them in the
 * WebView. The chrome client and download listener handle the title, the progress bar, location
 * prompts, new-window requests and file downloads. Back presses step back through the WebView
 * history before the activity is finished.
 */
package com.zalnovel.aijizhang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quaverel.util.DownloadUtils;
import com.quaverel.util.ContentView;
import com.quaverel.util.StringUtils;
import com.quaverel.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

public class YuleWebView extends MyBaseActivtiy {

    /**
     * Holds the title bar, progress bar, WebView and no-network view; onCreate finds the last two
     * of these by tag.
     */
    private ContentView mContentView;
    public WebView webView;
    private View viewNoNet;
    boolean isFirst = true;
    /**
     * url1 is the address whose response body names the page to show, url2 receives that body in
     * getInitData, and url_string comes from the "name" extra and takes priority over url1.
     */
    private String url1;
    private String url2;
    private String url_string;
    public boolean isTaobao = false;
    /**
     * Routes the outcome of getInitData to handleMessage; it holds the activity only weakly.
     */
    private MyHandler handler = new MyHandler(this);


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = new ContentView(this);
        setContentView(mContentView);
        // The extra defaults to false, so the title bar is shown unless the caller asks to hide
        // it.
        boolean titlehide = getIntent().getBooleanExtra("titleHide", false);

        if (titlehide) {
            mContentView.setTitleVisible(View.GONE);
        } else {
            mContentView.setTitleVisible(View.VISIBLE);
        }
        viewNoNet = mContentView.findViewWithTag("viewNoNet");
        viewNoNet.setVisibility(View.GONE);
        webView = mContentView.findViewWithTag("webview");
        url1 = getIntent().getStringExtra("url1");
        url_string = getIntent().getStringExtra("name");
        // Seeds the download counter from the clock, so ids start from a different value on each
        // launch; the download listener increments the counter before each use.
        Random random = new Random(System.currentTimeMillis());
        downloadId = Math.abs(random.nextInt());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // If both extras are empty, nothing is loaded and the no-network view stays hidden.
        if (!TextUtils.isEmpty(url_string)) {
            initWebViewLoad(url_string);
        } else if (!TextUtils.isEmpty(url1)) {
            getInitData(url1);
        }

        // Consumes back only while the WebView has history; otherwise the key falls through to the
        // activity's onKeyDown.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack(); // 返回上一页面
                    return true;
                }
                return false;
            }
        });
        webView.setDownloadListener(mDownloadListener);
        webView.setWebChromeClient(mWebChromeClient);

        // Retry button on the no-network view.
        findViewById(R.id.tv_again).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While offline the tap is ignored and the no-network view stays visible.
                if (isConnectionUnavailable(YuleWebView.this)) {
                    return;
                }
                viewNoNet.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(url_string)) {
                    // Uses loadUrl directly because onCreate already ran initWebViewLoad for this
                    // address, so the WebViewClient is in place.
                    webView.loadUrl(url_string);
                } else if (!TextUtils.isEmpty(url1)) {
                    getInitData(url1);
                }

            }
        });


    }


    /**
     * Treats the whole response body as the page address: an empty body or a request error sends
     * message 1, and a non-empty body is stored in url2 and sends message 0.
     */
    public void getInitData(String url) {

        OkHttpUtils.get().url(url).build().execute(new Callback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(String response) {

            }

            @Override
            public String parseNetworkResponse(Response response) throws Exception {
                // The body is read here, and the result goes through the handler instead of
                // touching any view from this callback.
                url2 = response.body().string();
                if (TextUtils.isEmpty(url2)) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
                return url2;
            }
        });
    }

    /**
     * Called by MyHandler only while the activity is not destroyed; 0 loads url2, and any other
     * value shows the no-network view over the page.
     */
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            initWebViewLoad(url2);
        } else {
            viewNoNet.setVisibility(View.VISIBLE);
        }

    }

    private void initWebViewLoad(String url) {
        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes each load go to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
        webView.setDownloadListener(mDownloadListener);
        webView.setWebViewClient(new WebViewClient() {

            // Returning true stops the WebView from loading the URL itself, while returning false
            // lets it go on loading it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If no app can open the market link, startActivity throws, and the catch shows a
                // toast; either way the WebView does not load the link.
                if (url.contains("market://details?id=")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(YuleWebView.this, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                if (parseScheme(url)) {
                    boolean mobile_spExist = Utils.isMobile_spExist(getApplicationContext());
                    // When Alipay is not detected, false lets the WebView try the link itself
                    // after the toast.
                    if (mobile_spExist == false) {
                        Toast.makeText(YuleWebView.this, "未安装支付宝", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    try {
                        // Steps the WebView back one page before the link is handed to Alipay.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                        // Parses the link as an intent URI, and then clears its component and
                        // selector and adds BROWSABLE, so the system picks a browsable activity
                        // rather than one named in the link.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return false;
                    } catch (Exception e) {
                        // A parse or launch failure returns true, so the WebView does not load the
                        // link either.
                        return true;
                    }

                } else {
                    // Taobao and Tmall scheme links are dropped without opening anything.
                    if (url.contains("taobao://") || url.contains("tmall://")) {
                        return true;
                    }
                    if (url.startsWith("weixin://")) {
                        // Returns false without WeChat installed, so the WebView tries the weixin
                        // link itself after the toast.
                        boolean weixin = isAppInstalled("com.tencent.mm");
                        if (weixin == false) {
                            Toast.makeText(YuleWebView.this, "未安装微信", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        try {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            }
                            Uri uri = Uri.parse(url);
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent1);
                            return false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }

                    } else {
                        // uland.taobao.com pages open in Taobao's BrowserActivity when the Taobao
                        // app is installed; without it they fall through to false and load in the
                        // WebView.
                        if (url.contains("uland.taobao.com")) {
                            String pkg = "com.taobao.taobao";
                            boolean taobao = isAppInstalled(pkg);
                            if (taobao == true) {
                                String clazz = "com.taobao.browser.BrowserActivity";
                                Intent intent1 = new Intent();
                                intent1.setAction(Intent.ACTION_VIEW);
                                intent1.setData(Uri.parse(url));
                                intent1.setClassName(pkg, clazz);
                                startActivity(intent1);
                                return true;
                            }
                        }
                        return false;
                    }

                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error view is laid over the page; the retry button hides it again.
                viewNoNet.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * 网络未连接时返回true
     */
    public static boolean isConnectionUnavailable(Context context) {
        // A null ConnectivityManager leaves the result false, which counts as connected.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean unavailable = false;
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if ((networkInfo == null) || (!networkInfo.isConnected()))
                unavailable = true;
        }
        return unavailable;
    }

    /**
     * Back with history goes back one page and returns false; back without history finishes the
     * activity. All other cases return true, so other keys count as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBack()) {
                onKeyDown(keyCode);
                return false;
            } else {
                finish();
            }
        }

        return true;
    }


    /**
     * Goes back only for the back key and only when the WebView exists and has history.
     */
    public void onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    public boolean isBack() {
        return webView != null && webView.canGoBack();
    }


    protected android.webkit.WebChromeClient mWebChromeClient = new android.webkit.WebChromeClient() {

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Ignores the page title and always shows the same fixed text.
            mContentView.setTitle("返回应用");

        }


        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            mContentView.showProgressBar();
            // The bar hides from 90 on, e.g. 95 hides it and 40 shows it; showProgressBar runs on
            // every call first.
            if (newProgress >= 90) {
                mContentView.hideProgressBar();
            } else {
                mContentView.showProgressBar();
            }

        }

        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        // Asks the user each time: the third argument false means the answer is not kept for later
        // requests from the same origin.
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(YuleWebView.this).setMessage(origin + " 请求获取您的位置")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    }).show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

            // Gives the current WebView to the transport, so a page that opens a new window loads
            // it in this same view; sendToTarget returns the transport to the WebView.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
            return true;
        }

    };


    /**
     * Download counter; onCreate replaces this 0 with a random start value.
     */
    int downloadId = 0;
    protected android.webkit.DownloadListener mDownloadListener = new android.webkit.DownloadListener() {

        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            downloadId++;
            // Each download gets the next id, e.g. a start value of 500 gives ids 501, 502 and so
            // on.
            DownloadUtils.getInstance(YuleWebView.this).download(url, downloadId);
            Toast.makeText(YuleWebView.this, StringUtils.getFileName("正在下载"), Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }


    //判断app是否安装
    public boolean isAppInstalled(String pkg) {
        // Collects the name of every installed package, then checks the list for pkg; flag 0 asks
        // for no extra package details.
        PackageManager packageManager = getPackageManager();//获取packagemanager
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> appPkg = new ArrayList<>();
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                appPkg.add(packageInfoList.get(i).packageName);//获取所有已安装的包名
            }
        }

        return appPkg.contains(pkg);
    }

    public boolean parseScheme(String url) {
        /**
         微信:
         weixin://wap/pay?
         支付宝:
         alipays://platformapi
         */
        if (url.contains("alipays://platformapi")) {
            return true;
        } else if (url.contains("web-other")) {
            return false;
        }
        return false;

    }

    /**
     * A static nested class with a weak reference, so a pending message does not keep the activity
     * alive, and messages that arrive after it is gone or destroyed are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<YuleWebView> mActivity;

        public MyHandler(YuleWebView activity) {
            mActivity = new WeakReference<YuleWebView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YuleWebView activity = mActivity.get();
            if (activity != null && !activity.isDestroyed()) {
                activity.handleMessage(msg);
            }
        }
    }

}
