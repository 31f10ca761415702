/*
 * Hands every broadcast it receives, with its context, straight to PushReceiver.runIntentInService
 * and does nothing else with it.
 */
package com.calnelor.hotman.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收JPush SDK的广播，交给PushReceiver处理
 */
public class JPushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushReceiver.runIntentInService(context, intent);
    }
}
