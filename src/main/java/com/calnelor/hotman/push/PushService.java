/*
 * Each time it is started, records an elapsed-realtime start time and calls
 * PushUtil.activePushService, then pulls one message with PushUtil.pullMessage and shows it as a
 * notification. Types 0 to 3 map to the same screens as in PushReceiver, but without push ids,
 * duplicate checks or the background check. PushServiceMonitor compares elapsed realtime against a
 * start time read through PushUtil to decide whether to restart it.
 */
package com.calnelor.hotman.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.PushAppDetailActivity;
import com.calnelor.hotman.activities.RecommendActivity;
import com.calnelor.hotman.activities.WelcomeActivity;
import com.calnelor.hotman.utils.PushUtil;
import com.calnelor.hotman.utils.YokaLog;

import org.apache.commons.lang3.StringUtils;

/**
 * 推送服务，拉取最新的推送信息，并以通知展示
 */
public class PushService extends IntentService {

    private static final String TAG = "PushService";

    private NotificationManager mNotificationManager;

    public PushService() {
        super("PushService");

    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        YokaLog.d(TAG, "PushService is open..");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // 记录当次启动时间
        long activeServiceTime = SystemClock.elapsedRealtime();
        PushUtil.newInstance(this).saveActivePushServiceTime(activeServiceTime);
        PushUtil.newInstance(this).activePushService(
                "push service opening the will to activate every time!");

        // A null result or type -1 means there is nothing to show.
        PushUtil.MsgInfo msg = PushUtil.newInstance(this)
                .pullMessage();

        if (msg != null && msg.type != -1) {

            switch (msg.type) {
                case 0:
                    // Types 0 and 2 launch plain activity intents without extras.
                    showNotification(msg.title, msg.summary, new Intent(this,
                            WelcomeActivity.class));
                    break;
                case 1:
                    // Type 1 requires a non-blank apk URL; otherwise only a log line is written.
                    if (!StringUtils.isBlank(msg.apkUrl)) {
                        Uri uri = Uri.parse(msg.apkUrl);
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        showNotification(msg.title, msg.summary, mIntent);
                    } else {
                        YokaLog.d(TAG,
                                "Type is '1' but cannot show notify because apk url is null");
                    }

                    break;
                case 2:
                    showNotification(msg.title, msg.summary, new Intent(this,
                            RecommendActivity.class));
                    break;
                case 3:
                    Intent pushAppIntent = new Intent(this, PushAppDetailActivity.class);
                    // Type 3 passes the parsed app detail object to the detail screen.
                    pushAppIntent.putExtra("PushAppDetailInfo", msg.pushAppDetailInfo);
                    showNotification(msg.title, msg.summary, pushAppIntent);
                    break;
                // Any other type is ignored.
                default:
                    break;
            }
        } else {
            YokaLog.d(TAG,
                    "Cannot show notification because get response field is null or type is '-1'");
        }

    }

    /**
     * 展示通知
     * 
     * @param title
     * @param summary
     * @param intent
     */
    private void showNotification(String title, String summary, Intent intent) {

        // Uses the small application icon.
        Notification mNotification = new Notification(
                R.drawable.hot_man_application_icon_small, title, System.currentTimeMillis());
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.defaults = Notification.DEFAULT_ALL;

        // Request code is the title hash, matching the notification id, and the extras of an
        // existing matching PendingIntent are replaced with the current ones.
        PendingIntent contentIntent = PendingIntent.getActivity(this, title.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mNotification.setLatestEventInfo(this, title, summary, contentIntent);
        // The same title hash as the request code, so a message with an already shown title
        // replaces that notification.
        mNotificationManager.notify(title.hashCode(), mNotification);
        YokaLog.d(TAG, "notify -> title hash code : " + title.hashCode());

    }
}
