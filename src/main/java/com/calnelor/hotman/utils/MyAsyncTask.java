package com.calnelor.hotman.utils;

import android.os.AsyncTask;

/**
 * 图片下载、GPS 提交等后台任务的基类
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
