package com.calnelor.hotman.utils;

import android.os.AsyncTask;

/**
 * 缓存文件读写任务(network.http.cache 下的 Get*CacheTask、SetCaheTask)的基类。
 * 子类在 doInBackground 中读写文件，在 onPostExecute 中回调。
 */
public abstract class CacheAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
}
