/*
 * Drives the app's alarm-based pull. The alarms set at app start are read from the AlarmManager
 * shadow and fired by hand, and the service each one starts is run; the notifications and the next
 * scheduled alarm are checked after that. Robolectric's clock only moves when the main looper is
 * idled for a set time, so alarm times are compared with SystemClock.elapsedRealtime() read at
 * assertion time.
 */
package com.calnelor.hotman.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.calnelor.hotman.TestHost;
import com.calnelor.hotman.activities.PushAppDetailActivity;
import com.calnelor.hotman.activities.RecommendActivity;
import com.calnelor.hotman.entities.PushAppDetailInfo;
import com.calnelor.hotman.utils.PushUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

/** The older pull: the app's start sets PushManager's alarms, which start PushService (and PushServiceMonitor), which ask the stand-in's push gateway. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private Context mApp;
    private ShadowAlarmManager mAlarms;

    @Before
    public void setUp() {
        TestHost.server();
        mApp = RuntimeEnvironment.getApplication();
        mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm that starts this service, null when none is set. */
    private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> service) {
        for (ShadowAlarmManager.ScheduledAlarm a : mAlarms.getScheduledAlarms()) {
            // Alarms are matched by the component their PendingIntent would start, which tells the
            // pull alarm apart from the monitor alarm.
            if (service.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                return a;
            }
        }
        return null;
    }

    /** The system fires the alarm, which starts its service. */
    private void fire(Class<?> service) {
        // Firing sends the PendingIntent; idling the main looper delivers it, and
        // TestHost.runService then runs the service it started.
        mAlarms.fireAlarm(alarm(service));
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.runService();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What the notification with this title opens. */
    private Intent opens(String title) {
        for (Notification n : notifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void eachPullNotifiesTheNextHeldMessageAndSchedulesTheNext() {
        ShadowAlarmManager.ScheduledAlarm first = alarm(PushService.class);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, first.type);
        // The first pull is set one minute, 60000 ms, after the app's start.
        assertEquals(SystemClock.elapsedRealtime() + 60000, first.triggerAtTime);

        // Each fire delivers one held message, in the order apps, app, apk, so the notification
        // count grows by one per pull.
        fire(PushService.class);
        assertEquals(1, notifications().size());
        assertEquals(RecommendActivity.class.getName(), opens("Test push: apps").getComponent().getClassName());

        fire(PushService.class);
        Intent app = opens("Test push: app");
        assertEquals(PushAppDetailActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("Test app 3", ((PushAppDetailInfo) app.getSerializableExtra("PushAppDetailInfo")).getPushAppName());

        fire(PushService.class);
        assertEquals(Intent.ACTION_VIEW, opens("Test push: apk").getAction());
        assertEquals(TestHost.server().baseUrl() + "/apk/hotman_1.0.apk", opens("Test push: apk").getDataString());

        // Nothing newer is held: no notification; the gateway's 60-minute cycle now sets the next pull.
        fire(PushService.class);
        // The count is still 3 after a pull that found nothing new.
        assertEquals(3, notifications().size());
        assertEquals(60, PushUtil.getPushCycleMinutes(mApp));
        fire(PushService.class);
        // The clock has not moved, so the next pull sits 60 × 60000 = 3,600,000 ms ahead, the
        // 60-minute cycle just saved.
        assertEquals(SystemClock.elapsedRealtime() + 60 * 60000, alarm(PushService.class).triggerAtTime);
    }

    @Test
    public void theMonitorRestartsThePullOnlyWhenItIsOverdue() {
        // The monitor alarm repeats every 60000 ms.
        assertEquals(60000, alarm(PushServiceMonitor.class).interval);
        long firstPull = alarm(PushService.class).triggerAtTime;
        // Records the pull as active now; the monitor measures whether the pull is overdue from
        // this time.
        PushUtil.newInstance(mApp).saveActivePushServiceTime(SystemClock.elapsedRealtime());

        // Within the cycle (1 minute) and its minute of grace: nothing to restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        fire(PushServiceMonitor.class);
        assertEquals(firstPull, alarm(PushService.class).triggerAtTime);

        // Two more seconds make 121 s, past 120, so the monitor must move the pull to one minute
        // from now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fire(PushServiceMonitor.class);
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm(PushService.class).triggerAtTime);
        // The restarted pull delivers the first held message, the apps notification.
        fire(PushService.class);
        assertEquals(RecommendActivity.class.getName(), opens("Test push: apps").getComponent().getClassName());
    }
}
