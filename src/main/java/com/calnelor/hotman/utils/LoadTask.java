/*
 * Fetches the task list once on a background thread for the logged-in user, so that TaskUtil can
 * record which tasks are done. Nothing runs on the main thread afterwards.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.activities.LoginActivity;

/**
 * 启动时在后台取一次任务列表，TaskUtil 据此记下各任务是否已完成（同 EveryDayTaskActivity 的 LoadTask，不显示界面）
 */
public class LoadTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;

	public LoadTask(Context context) {
		mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The return value of getTaskList is not used; the task returns null and has no
		// onPostExecute.
		new TaskUtil(mContext).getTaskList(LoginActivity.getUserName(mContext), null, null);
		return null;
	}
}
