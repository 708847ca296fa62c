/*
 * Small app helpers: version name, hiding the keyboard, opening the app's store page and sharing
 * text or an image through the system chooser.
 */
package com.quaverel.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

public class MenuTool {
    /**
     * 获得版本名
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package should not fail; an empty string is returned if it
            // does.
            return "";
        }
    }

    /**
     * 让输入框失去焦点并收起软键盘
     */
    public static void deleteEditFcous(EditText editText, Context context) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token of the field tells the input method which window to hide the
            // keyboard from.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 打开应用市场的本应用页面（去评分）
     */
    public static void goAppPlay(Context context) {
        // The market scheme with the package id opens whatever store app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Needed because context may not be an activity, which cannot start an activity without a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享：imgPath为null时只分享文字，否则连同图片一起分享
     */
    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Null or empty imgPath shares only text; otherwise the image goes as a content URI along
        // with the text.
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain");
        } else {
            File file = new File(imgPath);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(context, "com.zalnovel.aijizhang.fileProvider", file));
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        Intent chooser = Intent.createChooser(intent, activityTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser starts with no catch around it, unlike goAppPlay.
        context.startActivity(chooser);
    }
}
