/*
 * Robolectric tests for the web screens, run against a local MockWebServer. They cover
 * WebActivity's title bar and YuleWebView's no-network view, retry, geolocation prompt and
 * handling of market, alipays and weixin links. They also cover an APK download that shows
 * progress in a notification, saves to the Download folder and starts an install through a content
 * URI. Helpers open YuleWebView with a page, find the title bar by its position and switch the
 * shadow network on or off. StringUtils.getFileName's naming rules are checked directly.
 */
package com.zalnovel.aijizhang;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quaverel.util.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** WebActivity, YuleWebView and its downloads through DownloadUtils; the link and file-name rules. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        // Shuts down each test's server after the test, whether or not the test used it.
        server.shutdown();
    }

    private YuleWebView openYule(String page) {
        // Passes the page under the extra name; setup() runs create, start and resume, so the page
        // has been loaded on return.
        return Robolectric.buildActivity(YuleWebView.class, new Intent().putExtra("name", page)).setup().get();
    }

    /** ContentView: title bar (back arrow, title), no-network view, page. */
    private static ViewGroup titleBar(Activity a) {
        ViewGroup content = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The title bar is found by position only, so a layout change that moves it breaks every
        // caller with a ClassCastException or with the wrong view.
        return (ViewGroup) content.getChildAt(0);
    }

    private static void network(Context c, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // on sets a connected Wi-Fi network; off clears the active network, so ConnectivityManager
        // reports none.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void webActivityShowsUrlUnderItsTitleAndBackArrowCloses() {
        String url = server.url("/deal.html").toString();
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "特惠");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(android.R.id.content)
                .findViewWithTag("webview")).getLastLoadedUrl());
        assertEquals("特惠", ((TextView) titleBar(web).getChildAt(1)).getText().toString());
        titleBar(web).getChildAt(0).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void yuleWebViewShowsNoNetworkAndRetriesWhenBack() {
        String page = server.url("/activity.html").toString();
        YuleWebView web = openYule(page);
        assertEquals(View.VISIBLE, titleBar(web).getVisibility());
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        View noNet = web.findViewById(android.R.id.content).findViewWithTag("viewNoNet");
        assertEquals(View.GONE, noNet.getVisibility());

        network(web, false);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. With the network off, this error makes the
        // no-network view visible.
        shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, -2, "net::ERR_INTERNET_DISCONNECTED", page);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        web.findViewById(R.id.tv_again).performClick();
        assertEquals(View.VISIBLE, noNet.getVisibility()); // still no network: nothing to load

        network(web, true);
        web.webView.loadUrl("about:blank"); // marks the view, so the retry's load shows
        web.findViewById(R.id.tv_again).performClick();
        // With the network back, the retry hides the no-network view and reloads the original page
        // rather than about:blank.
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void pageGetsTheLocationOnlyWhenTheUserAllows() {
        YuleWebView web = openYule(server.url("/map.html").toString());
        List<String> answers = new ArrayList<>();
        // Records each answer as allow then retain, e.g. true false.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow + " " + retain);
        web.mWebChromeClient.onGeolocationPermissionsShowPrompt("https://map.example", callback);
        // Nothing is answered until the user taps a button in the dialog.
        assertTrue(answers.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        web.mWebChromeClient.onGeolocationPermissionsShowPrompt("https://map.example", callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the positive button posted. Both answers keep
        // retain false.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("false false", "true false"), answers);
    }

    @Test
    public void downloadNotifiesSavesAndOffersInstall() throws Exception {
        // 64 KiB of the byte 7 is served in 8 KiB pieces every 40 ms, so the transfer pauses about
        // eight times and progress updates can be observed.
        byte[] apk = new byte[64 * 1024];
        Arrays.fill(apk, (byte) 7);
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).throttleBody(8 * 1024, 40,
                java.util.concurrent.TimeUnit.MILLISECONDS));
        String url = server.url("/files/app-release.apk").toString();
        YuleWebView web = openYule(server.url("/activity.html").toString());
        shadowOf(web.webView).getDownloadListener().onDownloadStart(url, "Robolectric", "",
                "application/vnd.android.package-archive", apk.length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("正在下载"));

        NotificationManager nm = (NotificationManager) web.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean sawProgress = false;
        Intent install = null;
        // Polls for up to 15 seconds until the install activity is started. Each pass idles the
        // main looper so that notification updates posted there run.
        long end = System.currentTimeMillis() + 15000;
        while (install == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // A progress notification is recognised by its text starting with 当前进度:.
                sawProgress |= String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("当前进度:");
                assertTrue(n.contentIntent.isImmutable()); // Android 12+ refuses it otherwise
            }
            install = shadowOf(web).getNextStartedActivity();
        }
        // The first request the server received must be for the APK path.
        assertEquals("/files/app-release.apk", server.takeRequest().getPath());
        assertTrue(sawProgress);
        assertNotNull(install);

        // The file is saved in the Download folder of external storage, under the name taken from
        // the URL, and must match the served bytes.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/app-release.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals("app-release.apk下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The install data is a content URI under the app's FileProvider authority. It must be
        // readable through the content resolver with all 65536 bytes.
        assertEquals("com.zalnovel.aijizhang.fileProvider", install.getData().getAuthority());
        assertEquals(apk.length, web.getContentResolver().openInputStream(install.getData()).readAllBytes().length);

        // The notification at index 0 is the finished download, and its tap must open the same URI
        // as the started install intent.
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("app-release.apk下载完成", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(done.contentIntent.isImmutable());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(install.getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void linksGoToMarketAlipayAndWeixinOnlyWhenInstalled() {
        YuleWebView web = openYule(server.url("/activity.html").toString());
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        String market = "market://details?id=com.example.game";
        String alipay = "alipays://platformapi/startapp?appId=20000067";
        String weixin = "weixin://wap/pay?prepayid=1";

        // A market link is handled in the app and starts an activity that carries the link.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, market));
        assertEquals(market, shadowOf(web).getNextStartedActivity().getDataString());
        // An http link returns false, so the WebView loads it itself. A taobao link returns true,
        // and the null check below shows it starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web.webView, server.url("/next.html").toString()));
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "taobao://item"));

        // Without the apps installed, alipays and weixin links return false, show a toast and
        // start no activity.
        assertFalse(client.shouldOverrideUrlLoading(web.webView, alipay));
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertFalse(client.shouldOverrideUrlLoading(web.webView, weixin));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getNextStartedActivity());

        for (String pkg : new String[] {"com.eg.android.AlipayGphone", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(web.getPackageManager()).installPackage(info);
        }
        // Once both packages are registered, the same links start activities but still return
        // false.
        assertFalse(client.shouldOverrideUrlLoading(web.webView, alipay));
        Intent pay = shadowOf(web).getNextStartedActivity();
        assertEquals(alipay, pay.getDataString());
        // The payment intent carries CATEGORY_BROWSABLE as well as the link.
        assertTrue(pay.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertFalse(client.shouldOverrideUrlLoading(web.webView, weixin));
        assertEquals(weixin, shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void fileNameComesFromTheUrlAndEndsInApk() {
        // A name that already ends in .apk is kept with its case; any other name gets .apk
        // appended.
        assertEquals("app-release.apk", StringUtils.getFileName("http://127.0.0.1/files/app-release.apk"));
        assertEquals("GAME.APK", StringUtils.getFileName("http://127.0.0.1/GAME.APK"));
        assertEquals("download.apk", StringUtils.getFileName("http://127.0.0.1/a/download"));
        // A 23-letter name keeps only its last 21 letters, while a 22-letter name is kept whole;
        // in both cases .apk is added afterwards.
        assertEquals("cdefghijklmnopqrstuvw.apk", StringUtils.getFileName("http://127.0.0.1/abcdefghijklmnopqrstuvw"));
        assertEquals("abcdefghijklmnopqrstuv.apk", StringUtils.getFileName("http://127.0.0.1/abcdefghijklmnopqrstuv"));
    }
}
