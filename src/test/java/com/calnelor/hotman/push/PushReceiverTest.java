/*
 * Feeds JPush custom messages to the app as broadcasts, lets the manifest receiver start
 * PushReceiver's service, and checks the notifications that result. Payloads are built as JSON
 * strings with a push id, type, URL and optional app details. The app is made to look foregrounded
 * or backgrounded by faking the running-process list. Notifications are found by their "Push id"
 * title and judged by the Intent saved in their content PendingIntent.
 */
package com.calnelor.hotman.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.activities.PushAppDetailActivity;
import com.calnelor.hotman.activities.RecommendActivity;
import com.calnelor.hotman.activities.WelcomeActivity;
import com.calnelor.hotman.entities.PushAppDetailInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private Context mApp;

    @Before
    public void setUp() {
        TestHost.server();
        mApp = RuntimeEnvironment.getApplication();
    }

    /** A JPush custom message as the push server sends it. */
    static String payload(String pushId, int type, String url, String hotApp) {
        // The hot_app field is added only when hotApp is non-null, so a null argument gives a
        // message with no app details.
        return "{\"State\":{\"Code\":0,\"Msg\":\"\"},\"Contents\":{\"refresh_date\":1,\"refresh_FQCY\":5,\"url\":\"" + url
                + "\",\"title\":\"Push " + pushId + "\",\"summary\":\"Summary " + pushId + "\",\"type\":" + type
                + ",\"push_id\":\"" + pushId + "\"" + (hotApp == null ? "" : ",\"hot_app\":" + hotApp) + "}}";
    }

    static String hotApp(String name) {
        // The download, thumbnail and image links all point at the same server the app talks to,
        // so the app can fetch them during the test.
        String base = TestHost.server().baseUrl();
        return "{\"hot_title\":\"T\",\"hot_summary\":\"About " + name + "\",\"hot_app_name\":\"" + name
                + "\",\"hot_download_url\":\"" + base + "/apk/hotman_1.0.apk\",\"hot_thumb_url\":\"" + base
                + "/img/sample1.png\",\"hot_img_url\":\"" + base + "/img/sample2.png\",\"hot_score\":4,\"hot_size\":2.5}";
    }

    /** JPush delivers a message: its broadcast reaches the manifest receiver, which starts PushReceiver. */
    private void receive(String message) {
        mApp.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(mApp.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // The broadcast is delivered on the main looper, so the looper is idled before
        // TestHost.runService runs the service the receiver started.
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.runService();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification titled "Push id", null when none was posted. */
    private Notification shown(String pushId) {
        for (Notification n : notifications()) {
            if (("Push " + pushId).equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    private static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static void assertOpens(Notification n, Class<?> screen, String pushId, int type) {
        Intent i = opens(n);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("fromPush", false));
        assertEquals(pushId, i.getStringExtra("push_id"));
        // A default of -1 means that, for an expected type of -1, the Intent must carry no "type"
        // extra at all.
        assertEquals(type, i.getIntExtra("type", -1));
    }

    private void inBackground(boolean background) {
        // A single process entry for the app's package: IMPORTANCE_CACHED reads as the app being
        // in the background, IMPORTANCE_FOREGROUND as the user being in it.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = mApp.getPackageName();
        p.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        list.add(p);
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    @Test
    public void eachTypePostsTheNotificationThatOpensItsScreen() {
        String apk = TestHost.server().baseUrl() + "/apk/hotman_1.0.apk";
        // The app is put in the background first, because type 0 is shown only there.
        inBackground(true);
        receive(payload("131000", 0, "", null));
        receive(payload("131001", 1, apk, null));
        receive(payload("131002", 2, "", null));
        receive(payload("131003", 3, "", hotApp("Pushed app")));
        receive(payload("131004", 4, "", null));
        receive(payload("131009", 9, "", null));

        // Each of the six messages has its own push id, so each posts its own notification.
        assertEquals(6, notifications().size());
        assertOpens(shown("131000"), WelcomeActivity.class, "131000", -1);
        Intent view = opens(shown("131001"));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());
        assertOpens(shown("131002"), RecommendActivity.class, "131002", -1);
        assertOpens(shown("131003"), PushAppDetailActivity.class, "131003", -1);
        assertEquals("Pushed app", ((PushAppDetailInfo) opens(shown("131003")).getSerializableExtra("PushAppDetailInfo")).getPushAppName());
        // Types 4 and 9 open WelcomeActivity with their type passed along, unlike type 0.
        assertOpens(shown("131004"), WelcomeActivity.class, "131004", 4);
        assertOpens(shown("131009"), WelcomeActivity.class, "131009", 9);
        assertEquals("Summary 131002", shown("131002").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theSamePushIdTwiceIsShownOnceAndItsReceiptReportedOnce() {
        receive(payload("131010", 2, "", null));
        receive(payload("131010", 2, "", null));
        assertEquals(1, notifications().size());
        // The receipt request as the server records it, compared as one whole string.
        String receipt = "128 {asubscribeid=131010, atype=1} {}";
        // The receipt is polled for separately from the notification. It is then counted, to prove
        // the second delivery of the same id sent no second receipt.
        TestHost.waitFor("the receipt", () -> TestHost.server().requests().contains(receipt));
        assertEquals(1, TestHost.server().requests().stream().filter(receipt::equals).count());
    }

    @Test
    public void messagesThatShowNothing() {
        // Type 0 only reaches a user who is not in the app.
        inBackground(false);
        receive(payload("131020", 0, "", null));
        // Type 1 without an APK link, type 3 with an app lacking its name, an unknown type, a bad payload.
        receive(payload("131021", 1, " ", null));
        receive(payload("131023", 3, "", hotApp("")));
        receive(payload("131025", 5, "", null));
        // State Code 1, with no push id, title or type in Contents.
        receive("{\"State\":{\"Code\":1,\"Msg\":\"\"},\"Contents\":{\"refresh_FQCY\":5}}");
        assertEquals(0, notifications().size());
        // The seen type 0 message is not shown later either, when the app is in the background.
        inBackground(true);
        // Id 131020 was already seen while the app was in the foreground, so its repeat in the
        // background is still dropped.
        receive(payload("131020", 0, "", null));
        assertEquals(0, notifications().size());
    }
}
