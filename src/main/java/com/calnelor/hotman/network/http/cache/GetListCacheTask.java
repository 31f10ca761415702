/*
 * Reads a cached JSON array from a file and parses it with fastjson into a list of the given
 * element class in doInBackground, then passes the list to the listener in onPostExecute. Null or
 * empty cached text gives a null list rather than an empty one.
 */
package com.calnelor.hotman.network.http.cache;

import com.alibaba.fastjson.JSON;
import com.calnelor.hotman.utils.CacheAsyncTask;
import com.calnelor.hotman.utils.IOUtils;

import java.io.File;
import java.util.List;


public class GetListCacheTask<T> extends CacheAsyncTask<String, Void, List<T>>
{
    private File mCachedFilePath;
    private String mResponse = "";
    private ListCacheListener<T> mListCacheListener;
    private Class<T> mReflectClass;
    public GetListCacheTask(File cachedFilePath, Class<T> mClass, ListCacheListener<T> listCacheListener)
    {
        super();
        this.mReflectClass=mClass;
        this.mCachedFilePath=cachedFilePath;
        this.mListCacheListener=listCacheListener;
    }

    @Override
    protected List<T> doInBackground(String... strings)
    {
        mResponse=(String)IOUtils.deserialization(mResponse, mCachedFilePath);
        List<T> mList=null;
        // Skipping the parse for null or "" leaves mList null, so the listener must handle null.
        if (mResponse!=null&&!mResponse.equals(""))
            mList=JSON.parseArray(mResponse, mReflectClass);
        return mList;
    }

    @Override
    protected void onPostExecute(List<T> ts)
    {
        super.onPostExecute(ts);
        mListCacheListener.Result(ts);
    }

    public interface ListCacheListener<T>
    {
        public void Result(List<T> list);
    }
}
