/*
 * Downloads an app package as a started service and shows its progress in a notification. onCreate
 * builds the notification at zero. Each start command hands the url extra and mHandler to
 * VersionExec, then a Timer redraws the notification every second from the progress fields.
 * mHandler writes those fields when progress messages arrive. On the finish or failure message it
 * removes the notification, stops the timer and stops the service, opening the installer first
 * when the download finished.
 */
package com.zalsania.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zalsania.activity.R;
import com.zalsania.common.PathCommonDefines;
import com.zalsania.net.execution.VersionExec;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 软件下载更新服务类
 */
public class DownLoadService extends Service {
    
    private static final String TAG = DownLoadService.class.getSimpleName();
    
    /**
     * Used for every notify and cancel, so each redraw replaces the single progress notification
     * rather than adding another.
     */
    private static final int NOTIFICATION_ID = 18;
    private Context mContext = this;;
    
    /**
     * Whole percent from 0 to 100, written by mHandler and read by the timer thread; the timer
     * stops only when it equals exactly 100.
     */
    private int mCurrentProgress = 0;
    /**
     * Two-decimal strings written by mHandler and shown by the timer in the two text views.
     */
    private String mCurrentPercentageProgress = "";
    private String mCurrentFileSize = "";
    private String mTotalFileSize = "";
    
    private RemoteViews mRemoteViews = null;
    private NotificationManager mNotificationManager = null;
    private Notification mNotification = null;
    
    private VersionExec mVersionExec = new VersionExec();
    private Timer mTimer = null;
    
    /**
     * Binding is not supported; the service is driven only through startService and
     * onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_progress);
        mNotification = new Notification(android.R.drawable.stat_sys_download, "正在下载" + getString(R.string.app_name) + "...", System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
        mNotification.contentIntent = contentIntent;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // Maximum 100 matches the percentage scale of mCurrentProgress.
        mRemoteViews.setProgressBar(R.id.pb, 100, 0, false);
        mRemoteViews.setImageViewResource(R.id.image, R.drawable.icon);
        mRemoteViews.setTextViewText(R.id.tvProgressPercentage, "已下载0.00%");
        mRemoteViews.setTextViewText(R.id.tvProgressFileSize, "0.00M/0.00M");
        mNotification.contentView = mRemoteViews;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String downloadPath = intent.getStringExtra("url");
        // The download reports back through mHandler with the codes 13, 14 and 15 handled below.
        mVersionExec.execDownLoadAPK(mContext, mHandler, downloadPath);
        // Cancelling any earlier timer keeps a repeated start command from leaving two timers
        // redrawing the same notification.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // cancel() stops only later runs, so this run still draws the final 100 before the
                // task ends.
                if (mCurrentProgress == 100) {
                    cancel();
                }
                mNotification.contentView.setProgressBar(R.id.pb, 100, mCurrentProgress, false);
                mNotification.contentView.setImageViewResource(R.id.image, R.drawable.icon);
                mNotification.contentView.setTextViewText(R.id.tvProgressPercentage, "已下载" + mCurrentPercentageProgress + "%");
                mNotification.contentView.setTextViewText(R.id.tvProgressFileSize, mCurrentFileSize + "M/" + mTotalFileSize + "M");
                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
            }
        }, 0, 1000);
        // 进程被杀后重启时重新送来原 intent(带 url)，而不是 null
        return START_REDELIVER_INTENT;
    }
    
    /**
     * 更新进度框
     */
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 13 is a progress update; a missing key reads as 0.0 through getDouble. For
                // example, a progress of 99.99 truncates to 99 and keeps the timer running, while
                // 100.0 gives 100.
                case 13:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Formats with two decimals, so 7 becomes 7.00 and 42.5 becomes 42.50.
                        DecimalFormat ecimalFormat = new DecimalFormat("0.00");
                        double currentProgress = bundle.getDouble("current_file_progress");
                        mCurrentProgress = (int) currentProgress;
                        mCurrentPercentageProgress = ecimalFormat.format(currentProgress);
                        double currentFileSize = bundle.getDouble("current_file_size");
                        mCurrentFileSize = ecimalFormat.format(currentFileSize);
                        double totalFileSize = bundle.getDouble("total_file_size");
                        mTotalFileSize = ecimalFormat.format(totalFileSize);
                    }
                    break;
                // 14 means the download finished: the notification is removed, the installer opens
                // on INSTALL_APK_PATH, and the timer is cancelled so later ticks do not show the
                // notification again.
                case 14:
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    Uri uri = Uri.fromFile(new File(PathCommonDefines.INSTALL_APK_PATH));
                    Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
                    // Needed because startActivity is called from a Service context, not an
                    // Activity.
                    installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This MIME type routes the view intent to the system package installer.
                    installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(installApkIntent);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    stopSelf();

                    break;
                // 15 means the download failed; the notification and timer are torn down as for
                // 14, but nothing is installed.
                case 15:
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    stopSelf();
                    Toast.makeText(mContext, "请检查SD卡连接是否正确!", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onDestroy() {
        // Also covers the system stopping the service, so no timer keeps redrawing the
        // notification afterwards.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
