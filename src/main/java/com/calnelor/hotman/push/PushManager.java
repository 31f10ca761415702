/*
 * Schedules push work with AlarmManager. A one-shot alarm starts PushService after PushUtil's push
 * cycle in minutes. A repeating alarm starts PushServiceMonitor every minute. The single instance
 * keeps the Context from its first creation. restartPushService cancels the pending PushService
 * alarm and sets a new one from the current time.
 */
package com.calnelor.hotman.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calnelor.hotman.utils.PushUtil;
import com.calnelor.hotman.utils.YokaLog;

public class PushManager {
	private static final String TAG = "PushManager";
	private Context context;
	/**
	 * Created once; contexts passed to later newInstance calls are ignored.
	 */
	private static PushManager pushManager;

	/**
	 * Starts PushService; built in the constructor and rebuilt on restart.
	 */
	private PendingIntent mAlarmSender;// 消息推送线程

	private PushManager(Context context) {
		this.context = context;
		// Request code 0 with flags 0 returns the existing PendingIntent when an equal one already
		// exists.
		mAlarmSender = PendingIntent.getService(context, 0, new Intent(context, PushService.class), 0);
	}

	public static PushManager newInstance(Context context) {

		if (pushManager == null) {
			synchronized (PushManager.class) {
				if (pushManager == null) {
					pushManager = new PushManager(context);
				}
			}
		}
		return pushManager;
	}

	/** 启动消息推送 **/
	public void startPushService() {
		long firstTime = SystemClock.elapsedRealtime(); // 开机之后到现在的运行时间(包括睡眠时间)

		YokaLog.d(TAG, "start pushService interval is 1 minutes");
		// For example, a cycle of 5 minutes triggers 300000 ms after now, on the elapsed-realtime
		// clock used by ELAPSED_REALTIME_WAKEUP.
		long triggerTime = firstTime + PushUtil.getPushCycleMinutes(context) * 60 * 1000;// 启动延时
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// set fires only once, so later runs need another start or restart call.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, mAlarmSender);
	}

	/** 取消消息推送 **/
	public void cancelPushService() {

		YokaLog.d(TAG, "cancel push service..");
		try {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Removes any alarm whose PendingIntent matches mAlarmSender; exceptions are logged,
			// not thrown.
			am.cancel(mAlarmSender);
		} catch (Exception e) {
			YokaLog.e(TAG, e.toString());
		}
	}

	/**
	 * 重启启动消息推送
	 * 
	 * @param cause 启动原因
	 **/
	public void restartPushService(String cause) {

		YokaLog.d(TAG, "Restart pushService interval is " + PushUtil.getPushCycleMinutes(context) + " minutes ->Cause : " + cause);
		// Cancels first so the new schedule replaces the old one.
		cancelPushService();

		mAlarmSender = PendingIntent.getService(context, 0, new Intent(context, PushService.class), 0);
		long firstTime = SystemClock.elapsedRealtime(); // 开机之后到现在的运行时间(包括睡眠时间)

		long triggerTime = firstTime + PushUtil.getPushCycleMinutes(context) * 60 * 1000;// 启动延时
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, mAlarmSender);

	}

	/** 每分钟启动一次推送监控服务 **/
	public void startPushMonitor() {
		YokaLog.d(TAG, "Start push service Moniter.");
		long firstTime = SystemClock.elapsedRealtime(); // 开机之后到现在的运行时间(包括睡眠时间)
		PendingIntent monitorIntent = PendingIntent.getService(context, 0, new Intent(context, PushServiceMonitor.class), 0);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is now, then every 60000 ms, waking the device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60000L, monitorIntent);

	}
}
