/*
 * Turns JPush broadcasts into notifications. runIntentInService takes a shared partial wake lock
 * and starts this IntentService, which handles each intent on its worker thread; onDestroy
 * releases the lock when the service stops. Of the JPush actions only custom messages are acted
 * on: messageAnalysis parses them with PushUtil, traces them, drops push ids already stored in the
 * database and builds a target Intent by message type. showNotification posts it keyed by the
 * title's hash, so a later message with the same title replaces the earlier notification.
 */
package com.calnelor.hotman.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.PushAppDetailActivity;
import com.calnelor.hotman.activities.RecommendActivity;
import com.calnelor.hotman.activities.WelcomeActivity;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.utils.PushReceivedTracer;
import com.calnelor.hotman.utils.PushUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.utils.YokaLog;

import org.apache.commons.lang3.StringUtils;

/**
 * 接收Service，处理由JPush SDK转发的Intent，解析推送消息并弹出通知
 */
public class PushReceiver extends IntentService {

    private static final String WAKELOCK_KEY = "HOTMAN_PUSH";
    private static final String TAG = "PushReceiver";
    /**
     * Static so the lock taken in runIntentInService, which runs in the caller's context, can be
     * released by the service instance in onDestroy.
     */
    private static PowerManager.WakeLock mWakeLock;
    private NotificationManager mNotificationManager;
    private Context mContext;
    private PushReceivedTracer mPushReceivedTracer;
    Tracer tracer;

    public PushReceiver() {
        super("PushReceiverService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        tracer = new Tracer(this);
        mPushReceivedTracer = new PushReceivedTracer(mContext);
        // Obtained once per service instance and used by showNotification.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        YokaLog.d(TAG, "PushService is open..");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Extras carry the JPush payload; each branch reads its own key.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            YokaLog.d(TAG, "接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            YokaLog.d(TAG, "接收到推送下来的自定义消息: " + message);
            // The only branch that can lead to a notification.
            messageAnalysis(message);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            YokaLog.d(TAG, "接收到推送下来的通知");

            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            YokaLog.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            YokaLog.d(TAG, "用户点击打开了通知");

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
                    + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE,
                    false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "
                    + connected);
        } else {
            YokaLog.d(TAG, "Unhandled intent - " + intent.getAction());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes the next runIntentInService create a new lock.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    static void runIntentInService(Context context,
            Intent intent) {
        // Created on first use only and reused until onDestroy clears it.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
            // Not reference-counted, so the single release in onDestroy frees the lock however
            // many times acquire ran.
            mWakeLock.setReferenceCounted(false);
        }
        // Acquired without a timeout, so the device stays awake until onDestroy releases it.
        mWakeLock.acquire();

        // Resolves to this class only when the application package is com.calnelor.hotman.
        intent.setClassName(context, context.getPackageName() + ".push.PushReceiver");
        context.startService(intent);
    }

    /**
     * 推送消息内容解析，弹出通知
     * 
     * @param msgString
     */
    private void messageAnalysis(String msgString) {

        // A null result or type -1 means there is nothing to show and only a log line is written.
        PushUtil.MsgInfo msg = PushUtil.newInstance(this).messageParsing(msgString, true);

        if (msg != null && msg.type != -1) {
            // 透传过来的数据
            tracer.trace("1200000",msg.pushId);
            MagazineDBUtil magazineDBUtil = MagazineDBUtil.getInstance(mContext);
            // The push id is stored on first sight; a later message with the same id returns
            // without a notification.
            if (!magazineDBUtil.existPushId(msg.pushId)) {
                magazineDBUtil.insertPushId(msg.pushId);
                mPushReceivedTracer.tracePush(msg.pushId);
            } else {
                return;
            }

            switch (msg.type) {
                case 0:
                    // 只有当hotman在后台时 才将消息推给用户
                    if (Utils.isBackground(mContext)) {
                        Intent appIntent = new Intent(this, WelcomeActivity.class);
                        appIntent.putExtra("fromPush", true);
                        appIntent.putExtra("push_id", msg.pushId);
                        showNotification(msg.title, msg.summary, appIntent);
                    }
                    break;
                case 1:
                    // Type 1 needs a non-blank apk URL, which becomes an ACTION_VIEW intent; a
                    // blank URL is only logged.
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
                    // Types 2 and 3 open their own screens; type 3 also passes the parsed app
                    // detail object.
                    Intent recommendIntent = new Intent(this, RecommendActivity.class);
                    recommendIntent.putExtra("fromPush", true);
                    recommendIntent.putExtra("push_id", msg.pushId);
                    showNotification(msg.title, msg.summary, recommendIntent);
                    break;
                case 3:
                    Intent pushAppIntent = new Intent(this, PushAppDetailActivity.class);
                    pushAppIntent.putExtra("fromPush", true);
                    pushAppIntent.putExtra("push_id", msg.pushId);
                    pushAppIntent.putExtra("PushAppDetailInfo", msg.pushAppDetailInfo);
                    showNotification(msg.title, msg.summary, pushAppIntent);
                    break;
                case 4:

                    // Types 4 and 9 both open WelcomeActivity and differ only in the "type" extra.
                    Intent intent = new Intent(this,
                            WelcomeActivity.class);

                    intent.putExtra("fromPush", true);
                    intent.putExtra("push_id", msg.pushId);
                    intent.putExtra("type", 4);
                    showNotification(msg.title, msg.summary, intent);
                    break;

                case 9:

                    Intent intent9 = new Intent(this,
                            WelcomeActivity.class);

                    intent9.putExtra("fromPush", true);
                    intent9.putExtra("push_id", msg.pushId);
                    intent9.putExtra("type", 9);
                    showNotification(msg.title, msg.summary, intent9);
                    break;

                // Other types are still recorded in the database and traced, but show nothing.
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

        // Uses the full-size application icon, unlike the small one in PushService.
        Notification mNotification = new Notification(R.drawable.hot_man_application_icon, title,
                System.currentTimeMillis());
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        mNotification.defaults = Notification.DEFAULT_ALL;
        // The title's hash serves as both request code and notification id, so pushes with the
        // same title share one slot, and FLAG_CANCEL_CURRENT discards the earlier PendingIntent so
        // the new extras such as push_id take effect.
        PendingIntent contentIntent = PendingIntent.getActivity(this, title.hashCode(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        mNotification.setLatestEventInfo(this, title, summary, contentIntent);
        mNotificationManager.notify(title.hashCode(), mNotification);
        YokaLog.d(TAG, "notify -> title hash code : " + title.hashCode());

    }
}
