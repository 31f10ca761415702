/*
 * Stops every magazine download recorded as loading. doInBackground walks the loading-magazine
 * cursor and, for each id, sets click state 3 through the download content provider. It then
 * deletes that magazine's row from the download-manager table. Nothing is returned, and
 * onPostExecute does nothing.
 */
package com.calnelor.hotman.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calnelor.hotman.database.DownloadManagerDBUtil;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.download.DownloadContentProvider;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.entities.Task;

import java.util.ArrayList;

/**
 * 停止所有正在下载的杂志
 */
public class AsyncCheckLoadingMagazines extends AsyncTask<String, Object, ArrayList<Task>> {

	
	Context cont;

	public AsyncCheckLoadingMagazines(Context context) {
		cont = context;
	}

	@Override
	protected ArrayList<Task> doInBackground(String... params) {
		Cursor cursor = MagazineDBUtil.getInstance(cont).queryAllLoadingMag();
		if (cursor != null) {
        
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String id = cursor.getString(cursor.getColumnIndex("MAG_ID"));
				
				// Blank ids are skipped inside stopDownLoadMagazine.
				stopDownLoadMagazine(id);
				// 游标向下移动
				cursor.moveToNext();
			}

			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<Task> result) {
	}
	
	//停止
	private void stopDownLoadMagazine(String magId){
		if(!TextUtils.isEmpty(magId))
		{
			// The MagInfo is used without a null check, so an id missing from the magazine table
			// throws here.
			MagInfo magInfo = MagazineDBUtil.getInstance(cont).getMagInfo(magId);
			ContentValues contentValues = new ContentValues();
			magInfo.setClickState(3);
			contentValues.put("MAG_CLICK_STATE", 3);
			contentValues.put("MAG_ID", magInfo.getId());
			contentValues.put("MAG_MONTH_SUM", magInfo.getMonthSum());
			// The row is updated through the ContentResolver so that observers of
			// MAGAZINE_CONTENT_URI see the new state.
			cont.getApplicationContext().getContentResolver().update(DownloadContentProvider.MAGAZINE_CONTENT_URI, contentValues, "MAG_ID=?", new String[] { magId });
			// The download-manager record is removed after the state update.
			DownloadManagerDBUtil.getInstance(cont).delete(magId);
		}
	}
}
