/*
 * Downloads a file over HTTP with OkHttpUtils into the external Downloads folder and mirrors the
 * transfer in a status-bar notification. One shared instance holds the application context, the
 * notification manager and the folder path. Each download gets its own callback object, which owns
 * the notification builder for that transfer. The callback shows a starting notice, updates a
 * progress bar as whole percentages change, and removes the notice on error. On success it opens
 * the installer for the file as an APK and turns the notice into a tap-to-install entry.
 */
package com.quaverel.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 调用getInstance();
 * 调用download(url,tag);
 * 其中url是下载地址 ,tag是唯一标识
 */

public class DownloadUtils {
    private static DownloadUtils ourInstance = null;
    private String downloadPath;

    private Context mContext = null;
    /**
     * Class of the context passed to the first getInstance call; tapping the in-progress
     * notification opens it.
     */
    private Class<?> mActivityClass = null;//通知栏点击时打开的页面
    private NotificationManager notificationManager = null;

    private DownloadUtils(Context context) {
        mContext = context.getApplicationContext();
        mActivityClass = context.getClass();
        notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        createDownloadDirectory();
    }

    /**
     * Only the first call builds the instance, so contexts passed later are ignored.
     */
    public static DownloadUtils getInstance(Context context) {
        //单例模式
        if (null == ourInstance) {
            ourInstance = new DownloadUtils(context);
        }
        return ourInstance;
    }

    /**
     * The tag is both the OkHttp request tag and the notification id, so downloads with the same
     * tag share one notification; the saved name comes from StringUtils.getFileName.
     */
    public void download(String url, int tag) {
        OkHttpUtils
                .get()//
                .url(url)//
                .tag(tag)//
                .build()//
                .execute(new MyFileCallBack(StringUtils.getFileName(url), tag));
    }

    private void createDownloadDirectory() {
        //在SD卡中创建一个存放下载APK的文件夹
        downloadPath = Environment.getExternalStorageDirectory().getPath().concat(File.separator).concat(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private class MyFileCallBack extends FileCallBack {
        private int mId = 0;
        private String mFileName = null;
        private int mPercent = 0;
        /**
         * One builder per download, reused so each update keeps the title, icon and click target
         * set in onBefore.
         */
        private Notification.Builder builder = new Notification.Builder(mContext);

        public MyFileCallBack(String fileName, int requestCode) {
            super(downloadPath, fileName);
            this.mId = requestCode;
            mFileName = fileName;
        }

        @Override
        public void onBefore(Request request) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
            builder.setTicker("开始下载...");
            builder.setContentTitle("正在下载" + mFileName);
            builder.setContentText("当前任务正准备下载,请稍候...");
            builder.setAutoCancel(true);

            Intent intent = new Intent(mContext, mActivityClass);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
            notificationManager.notify(mId, builder.build());
        }

        @Override
        public void inProgress(float progress, long total) {
            // Progress is taken as a fraction and truncated to whole percent, for example 0.456
            // gives 45; the notification is reposted only when this number changes.
            if (mPercent != (int) (progress * 100)) {
                mPercent = (int) (progress * 100);
                builder.setContentText("当前进度:" + mPercent + "%");
                builder.setProgress(100, mPercent, false);
                notificationManager.notify(mId, builder.build());
            }
            // Once at 100, the notification is reposted on every further callback.
            if (mPercent == 100) {
                builder.setContentText("当前进度:" + mPercent + "%");
                builder.setProgress(100, mPercent, false);
                notificationManager.notify(mId, builder.build());
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            notificationManager.cancel(mId);
        }

        @Override
        public void onResponse(File file) {
            Log.e(mContext.getPackageName(), "onResponse :" + file.getAbsolutePath());
            Toast.makeText(mContext, file.getName() + "下载完成", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority must match a FileProvider declared for the app; the content URI and
            // the read-grant flag let the installer open the file.
            intent.setDataAndType(FileProvider.getUriForFile(mContext,"com.zalnovel.aijizhang.fileProvider",file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setProgress(0, 0, false);//去掉进度条
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(file.getName() + "下载完成");
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            builder.setContentText("点击安装");
            // Starts the installer right away and also leaves it as the notification's tap action.
            mContext.startActivity(intent);
            notificationManager.notify(mId, builder.build());
        }
    }
}
