/*
 * onStartCommand refuses a second start while a download runs, builds the notification, and runs
 * download on its own thread. That thread then clears isRuning and the notification, and sends the
 * interrupt broadcast only for a failure not caused by stopping the service. It then stops the
 * service. onDestroy sets mStopped, which the read loop checks before each read, so stopping the
 * service ends a download at the next buffer.
 */
package com.calnelor.hotman.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.UpdateVersionActivity;
import com.calnelor.hotman.utils.YokaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK ("download_url") to external storage as "fileName" + ".apk", where
 * UpdateVersionActivity installs it from. Progress goes out as the broadcast
 * "android.intent.action.updateversion" with long "progress" and "max"; a failed download sends
 * "interrupt" true. Stopping the service stops the download. While it runs, a notification shows
 * the progress and reopens UpdateVersionActivity (type TYPE_DOWNLOAD).
 */
public class UpdateApkService extends Service {

    private static final String TAG = "UpdateApkService";
    public static final String ACTION = "android.intent.action.updateversion";
    /** Only this app may send or receive the progress broadcasts. */
    public static final String PERMISSION = "com.calnelor.hotman.permission.UPDATE_VERSION";

    /**
     * True while a download runs; UpdateVersionActivity then shows the progress view.
     */
    public static boolean isRuning = false;

    private static final int NOTIFY_ID = 4096;

    /**
     * Volatile because onDestroy writes it on the main thread while the download thread reads it.
     */
    private volatile boolean mStopped;

    private NotificationCompat.Builder mNotification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start during a download is dropped rather than starting a parallel one.
        if (intent == null || isRuning) {
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra("download_url");
        final File file = new File(Environment.getExternalStorageDirectory(),
                intent.getStringExtra("fileName") + ".apk");
        isRuning = true;
        mStopped = false;
        Intent open = new Intent(this, UpdateVersionActivity.class);
        // The activity gets the same extras as this service, plus the download type.
        open.putExtras(intent);
        open.putExtra("type", UpdateVersionActivity.TYPE_DOWNLOAD);
        mNotification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.hot_man_application_icon_small)
                .setContentTitle(getString(R.string.update_notification_downloading)).setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        new Thread() {
            @Override
            public void run() {
                boolean ok = download(url, file);
                isRuning = false;
                notificationManager().cancel(NOTIFY_ID);
                // A failure after a stop sends nothing, since mStopped is then true.
                if (!ok && !mStopped) {
                    Intent broadcast = new Intent(ACTION);
                    broadcast.putExtra("interrupt", true);
                    sendBroadcast(broadcast, PERMISSION);
                }
                stopSelf();
            }
        }.start();
        return START_NOT_STICKY;
    }

    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength is -1 when the server sends no length, which turns off the percent
            // updates below.
            long max = conn.getContentLength();
            long progress = 0;
            int lastPercent = -1;
            InputStream in = conn.getInputStream();
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!mStopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        progress += n;
                        // One broadcast per percent, not per buffer.
                        int percent = max > 0 ? (int) (progress * 100 / max) : -1;
                        // With max 2,000,000 and progress 20,000, the percent is 1, and further
                        // buffers within that percent send nothing. The progress < max test skips
                        // the last chunk, so only the closing call sends progress equal to max.
                        if (percent != lastPercent && progress < max) {
                            lastPercent = percent;
                            sendProgress(progress, max);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // A known length must be matched exactly; with an unknown length, any read that
            // reached the end counts as complete.
            if (mStopped || (max > 0 && progress != max)) {
                return false;
            }
            // progress == max tells the activity the file is complete.
            sendProgress(progress, progress);
            // The call above has progress equal to max, so it skips the notification and only
            // broadcasts.
            return true;
        } catch (Exception e) {
            YokaLog.e(TAG, "download failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void sendProgress(long progress, long max) {
        // This test also keeps max above 0 for the divisions, since progress is never negative;
        // for example, 500,000 of 2,000,000 shows 25%.
        if (progress < max) {
            mNotification.setProgress(100, (int) (progress * 100 / max), false).setContentText(progress * 100 / max + "%");
            notificationManager().notify(NOTIFY_ID, mNotification.build());
        }
        Intent broadcast = new Intent(ACTION);
        broadcast.putExtra("progress", progress);
        broadcast.putExtra("max", max);
        // Receivers must hold PERMISSION to get the broadcast.
        sendBroadcast(broadcast, PERMISSION);
    }

    @Override
    public void onDestroy() {
        // The download thread sees this at its next loop check and returns false without sending
        // an interrupt.
        mStopped = true;
        isRuning = false;
        notificationManager().cancel(NOTIFY_ID);
        super.onDestroy();
    }
}
