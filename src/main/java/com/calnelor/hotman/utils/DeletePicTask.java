/*
 * Deletes the files inside Directory.MAGAZINES/<name>, where name is the first argument, and keeps
 * cover_snapshot.jpg. A path that is not a directory is left alone.
 */
package com.calnelor.hotman.utils;

import android.os.AsyncTask;

import com.calnelor.hotman.constants.Directory;

import java.io.File;

/** 
 * @ClassName: DeletePicTask
 * @Description: 删除缓存图片工具类
 */
public class DeletePicTask extends AsyncTask<String, Void, Void>
{
	@Override
	protected Void doInBackground(String... params)
	{
		String path = Directory.MAGAZINES + "/" +params[0];
		File file = new File(path);
		if(file.isDirectory())
		{
			for(File f : file.listFiles())
			{
				if (!f.getName().equals("cover_snapshot.jpg"))
				{
					f.delete();
				}
			}
		}
		return null;
	}
}
