/*
 * Shows a consent dialog whose text links to the user agreement and privacy policy, and reports
 * the user's choice through IPrivacyAgreeListener. showPrivacyDialog first checks a stored
 * boolean; if it is set, the listener gets true and no dialog appears. Otherwise the text gets
 * clickable red spans that open WebActivity with a "url" extra. The agree button stores that
 * boolean, so later calls skip the dialog.
 */
package com.zalnovel.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalnovel.adcommon.util.PreferencesUtils;
import com.zalnovel.aijizhang.R;
import com.zalnovel.aijizhang.WebActivity;

/**
 * 隐私协议窗口
 */
public class PrivacyDialog {


    private static final String URL_AGREEMENT = "https://conf.app.example/privacy/agreement.html";

    private static final String URL_PRIVACY = "https://conf.app.example/privacy/privacy.html";


    public static void showPrivacyDialog(final Activity activity, final IPrivacyAgreeListener listener) {
        // The agree handler below writes this key, so after one agreement the listener is called
        // with true straight away.
        if (PreferencesUtils.getBoolean(activity, "first_show_privacy")) {
            listener.onClick(true);
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.show();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);
        TextView textContent = view.findViewById(R.id.content);

        dialog.setContentView(view);
        // Back presses and outside taps cannot close the dialog, so the listener is reached only
        // through the two buttons.
        dialog.setCancelable(false);
        SpannableStringBuilder ss = new SpannableStringBuilder();
        String content = "感谢您的使用，我们非常注重您的隐私和个人信息保护。在您使用应用前，请先阅读《用户使用协议》 及 《隐私政策》，" +
                "您同意并接受全部条款后开始使用我们的服务。";
        ss.append(content);
        // The span runs from the first 《 to just past the first 》, because the end index is
        // exclusive; it covers 《用户使用协议》 with both brackets.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", URL_AGREEMENT);
                activity.startActivity(intent);
            }
        }, content.indexOf('《'), content.indexOf('》') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5151")), content.indexOf('《'), content.indexOf('》') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // the second link (privacy policy) follows the word "及"
        int separatorIndex = content.indexOf('及');
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", URL_PRIVACY);
                activity.startActivity(intent);
            }
        }, content.indexOf('《', separatorIndex), content.indexOf('》', separatorIndex) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5151")), content.indexOf('《', separatorIndex), content.indexOf('》', separatorIndex) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textContent.setText(ss);
        // Without this movement method, taps on the ClickableSpans would not reach their onClick.
        textContent.setMovementMethod(LinkMovementMethod.getInstance());


        TextView disAgree = view.findViewById(R.id.disagree);
        TextView agree = view.findViewById(R.id.agree);
        disAgree.setOnClickListener((v) -> {
            // Nothing is stored on disagree, so the next call shows the dialog again.
            listener.onClick(false);
            dialog.dismiss();
        });
        agree.setOnClickListener((v) -> {
            listener.onClick(true);
            PreferencesUtils.putBoolean(activity, "first_show_privacy", true);

            dialog.dismiss();
        });
    }


    public interface IPrivacyAgreeListener {
        void onClick(boolean isAgree);
    }
}
