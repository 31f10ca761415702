/*
 * Restarts the push service when it appears to have stopped. It measures the time since the start
 * time PushUtil returns, and if that exceeds the push cycle plus one minute it calls
 * PushUtil.activePushService.
 */
package com.calnelor.hotman.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import com.calnelor.hotman.utils.PushUtil;
import com.calnelor.hotman.utils.YokaLog;

/**
 * PushService监视服务，
 * 如果PushService超过推送周期未运行，重新启动它
 */
public class PushServiceMonitor extends IntentService {

    private static final String TAG = "PushServiceMonitor";

    public PushServiceMonitor() {
        super("PushServiceMonitor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        YokaLog.w(TAG, "PushService monitor is working!!");

        long activeTime = PushUtil.getActivePushServiceTime(this);
        // Example: a 30-minute cycle gives 1,800,000 ms.
        long pushCycle = PushUtil.getPushCycleMinutes(this) * 60 * 1000;// 转为毫秒数
        long errorLimit = 1000 * 60;

        YokaLog.i(TAG, "SystemClock = " + SystemClock.elapsedRealtime());
        YokaLog.i(TAG, "ActiveTime = " + activeTime);
        YokaLog.i(TAG, "SystemClock.elapsedRealtime() - activeTime  = "
                + (SystemClock.elapsedRealtime() - activeTime));
        YokaLog.i(TAG, "PushCycle + errorLimit = "
                + (pushCycle + errorLimit));

        // 推送周期之外再留一分钟的缓冲时间
        if (SystemClock.elapsedRealtime() - activeTime > pushCycle + errorLimit) {
            PushUtil.newInstance(this).activePushService(
                    "Monitor push service may have died , restart push service!");
        }
    }

}
