/*
 * Compresses a picture in the background, then opens EditGrilActivity with the path of the saved
 * file. execute must receive the image Uri as its first argument. The context must be an Activity,
 * because the editor is started for a result with request code 3001.
 */
package com.calnelor.hotman.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.calnelor.hotman.R;
import com.calnelor.hotman.activities.EditGrilActivity;

import java.io.FileNotFoundException;

/** 
 * @ClassName: CutImageTask
 * @Description: 裁剪图片任务类
 */
public class CutImageTask extends AsyncTask<Object, Object, Object>
{
	Context mContext;
	ProgressDialog dialog;
	String type = "1";

	public CutImageTask(Context con, String ty)
	{
		mContext = con;
		type = ty;
	}

	@Override
	protected void onPreExecute()
	{
		dialog = new ProgressDialog(mContext);
		// Cancelling only closes the dialog; the task still finishes and opens the editor.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(mContext.getResources().getString(R.string.yasuotupian));
		dialog.show();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// 图片已压缩存储，将路径送入编辑页
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
		}
		// This is null when the image file could not be opened, and the editor is still started
		// with that null path.
		String imagepath = (String) result;
		Intent inten = new Intent();
		inten.setClass(mContext, EditGrilActivity.class);
		inten.putExtra("path", imagepath);
		inten.putExtra("type", type);
		((Activity) mContext).startActivityForResult(inten, 3001);
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		// 开始压缩图片
		ContentResolver cr = mContext.getContentResolver();
		String imagepath = null;
		try
		{
			Bitmap bm = AdPicCutter.getImage((Uri) params[0], cr);
			imagepath = AdPicCutter.saveMyBitmap(bm); //图片存储路径
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return imagepath;
	}
}
