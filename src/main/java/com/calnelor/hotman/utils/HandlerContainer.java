/*
 * Keeps at most one Handler per ActivityName in a lazily created shared instance and sends an
 * empty message with a given id to each registered non-null handler.
 */
package com.calnelor.hotman.utils;

import android.os.Handler;

import java.util.HashMap;

public class HandlerContainer {

	public static HandlerContainer hc = null;
	public static final int UPDATE_PROGRESS = 0x10000;
	private HashMap<Enum<ActivityName>, Handler> hm = new HashMap<Enum<ActivityName>, Handler>();

	public static HandlerContainer getInstance() {
		if (hc == null) {
			hc = new HandlerContainer();
		}
		return hc;
	}

	public enum ActivityName {
		MAGAZINE_STORE
	}

	public void addHandler(ActivityName activityName, Handler handler) {
		// Registering again for the same name replaces the earlier handler.
		hm.remove(activityName);
		hm.put(activityName, handler);
	}

	public void sendMessage(int msgId) {
		for (Handler handler : hm.values()) {
			if (handler != null)
				handler.sendEmptyMessage(msgId);
		}
	}
}
