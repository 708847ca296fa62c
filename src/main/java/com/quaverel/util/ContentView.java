/*
 * Builds a full-screen vertical page in code: a colored title bar with a back icon and a title, a
 * hidden no-network view, a WebView with a centered progress spinner that fills the leftover
 * height, and an empty bottom row. Every constructor runs init, which creates these children and
 * keeps references to them. The public methods act on those references and ignore the call when
 * the target or the argument is null. Callers can also find the WebView, the bottom row and the
 * no-network view through their tags.
 */
package com.quaverel.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnovel.aijizhang.R;

/**
 * 单页面应用
 * 1.显示web
 * 2.显示网络状况
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContentView extends LinearLayout {
    /**
     * Tag put on the WebView so code holding this layout can find it with findViewWithTag.
     */
    public final static String WEB_TAG = "webview";
    /**
     * Tag put on the bottom row, which init leaves empty for callers to fill.
     */
    public final static String LINEAR = "linear";
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView textTitle;
    ImageView imageView;
    LinearLayout linearLayout;
    LinearLayout linearLayout2;

    public ContentView(Context context) {
        super(context);
        init(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setTitle(String title) {
        if (null != textTitle && null != title) {
            textTitle.setText(title);
        }
    }

    /**
     * Takes a View visibility constant and applies it to the whole title bar, so the back icon is
     * hidden along with the title.
     */
    public void setTitleVisible(int visibility) {
        if (null != linearLayout) {
            linearLayout.setVisibility(visibility);
        }
    }

    public void loadUrl(String url) {
        if (null != mWebView && null != url) {
            mWebView.loadUrl(url);
        }
    }


    public void showProgressBar() {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    protected void init(final Context context) {
        // Children stack top to bottom in the order they are added below: title bar, no-network
        // view, content area, bottom row.
        setOrientation(LinearLayout.VERTICAL);
        linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        //返回上一页图标
        linearLayout.setBackgroundColor(Color.parseColor("#FE2B61"));
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.back2222);
        imageView.setPadding(dp2px(context, 10), 0, 0, 0);
        //返回键监听
        imageView.setOnClickListener(new OnClickListener() {

            // Casts the context given to the constructor, so the back icon only works when this
            // view was created with an Activity context; any other context throws
            // ClassCastException on click.
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
        linearLayout.addView(imageView);

        textTitle = new TextView(context);
        // The 48dp height here sets the title bar's height, because the bar gets default params
        // when added and so wraps its children's height.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, dp2px(context, 48));
        textTitle.setLayoutParams(layoutParams);
        textTitle.setGravity(Gravity.CENTER_VERTICAL);
        textTitle.setPadding(dp2px(context, 5), 0, 0, 0);
        textTitle.setTextSize(18);
        textTitle.setTextColor(Color.WHITE);
        // Keeps the title to one line of at most 16 ems and cuts long text with an ellipsis at the
        // end.
        textTitle.setMaxEms(16);
        textTitle.setEllipsize(TextUtils.TruncateAt.END);
        textTitle.setSingleLine(true);
        textTitle.setText(getApplicationName(context));
        linearLayout.addView(textTitle);
        addView(linearLayout);

        // Inflated without a parent, so its match-parent params are set by hand; it starts GONE
        // and callers can find it by the tag viewNoNet to show it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_no_net, null);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams1);
        view.setTag("viewNoNet");
        addView(view);
        view.setVisibility(View.GONE);



        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero height with weight 1 makes this area take all the height left after the title bar
        // and bottom row are measured.
        android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        contentLayout.setLayoutParams(lp);
        addView(contentLayout);

        RelativeLayout layout = new RelativeLayout(context);
        LayoutParams layoutFill = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutFill);
        contentLayout.addView(layout);//增加一个 web content

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));


        mProgressBar = new ProgressBar(context);
        mWebView = new WebView(context);
        mWebView.setTag(WEB_TAG);
        // The WebView is added before the progress bar so the bar is drawn on top of the page,
        // centered in it.
        layout.addView(mWebView, webParams);
        layout.addView(mProgressBar, progressParams);

        linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams2 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout2.setLayoutParams(layoutParams2);
        linearLayout2.setTag(LINEAR);
        addView(linearLayout2);

    }

    /**
     * Converts using the screen density and truncates; for example 10dp at density 2.75 gives
     * 27.5, returned as 27.
     */
    protected int dp2px(Context context, float dpValue) {
        //将dp转换为px
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Reads the app label from the package manager for this context's own package name.
     */
    protected String getApplicationName(Context context) {
        //返回应用程序名字
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
}
