/*
 * Runs the database's one-time conversion of old-version data on a background thread and returns
 * nothing.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.calnelor.hotman.database.DatabaseHelper;

/**
 * 旧版本用户升级后，在后台转换一次杂志表的数据（DatabaseHelper.onUpgrade 记下的标记决定是否需要）
 */
public class CheckOldVersion extends AsyncTask<Void, Void, Void> {

	private Context mContext;

	public CheckOldVersion(Context context) {
		// The application context keeps the task from holding an activity that may finish first.
		mContext = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		DatabaseHelper.newInstance(mContext).upgradeOldVersionData();
		return null;
	}
}
