/*
 * Loads the given page into the WebView that ContentView provides, with JavaScript on. A load
 * error shows the no-network view, and its retry button hides that view and reloads. The progress
 * bar shows until loading reaches 90. The back key steps through the page history before it leaves
 * the activity, and the WebView is destroyed along with the activity.
 */
package com.zalnovel.aijizhang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaverel.util.ContentView;

/**
 * Shows the "url" extra in a ContentView, titled with the "title" extra when one is given.
 */
public class WebActivity extends MyBaseActivtiy {
	private ContentView mContentView;
	private WebView webView;
	private View viewNoNet;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = new ContentView(this);
		setContentView(mContentView);
		final String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
			mContentView.setTitle(title);
		}
		// Both views are looked up by tag inside the ContentView, so they exist only after
		// setContentView above.
		viewNoNet = mContentView.findViewWithTag("viewNoNet");
		webView = mContentView.findViewWithTag(ContentView.WEB_TAG);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page instead of an outside browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The view stays shown until the retry button hides it, even if a later load
				// succeeds.
				viewNoNet.setVisibility(View.VISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar hides a little before the page completes: a report of 95 hides it, while
				// 40 shows it again.
				if (newProgress >= 90) {
					mContentView.hideProgressBar();
				} else {
					mContentView.showProgressBar();
				}
			}
		});
		findViewById(R.id.tv_again).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewNoNet.setVisibility(View.GONE);
				webView.reload();
			}
		});
		// Loading starts last, after both clients are attached, so the first load's errors and
		// progress reach them.
		mContentView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回上一页面, or close when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
