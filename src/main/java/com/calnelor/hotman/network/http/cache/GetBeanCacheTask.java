/*
 * Reads a cached response from a file, parses it with fastjson into one object of the given class
 * in doInBackground, and hands the result to the listener in onPostExecute. It is the read side of
 * what SetCaheTask writes.
 */
package com.calnelor.hotman.network.http.cache;

import com.alibaba.fastjson.JSON;
import com.calnelor.hotman.utils.CacheAsyncTask;
import com.calnelor.hotman.utils.IOUtils;

import java.io.File;

public class GetBeanCacheTask<T> extends CacheAsyncTask<String, Void, T>
{
    private File mCachedFilePath;
    private Class<T> mReflectClass;
    private String mResponse = "";
    private BeanCacheListener<T> mBeanCacheListener;
    public GetBeanCacheTask(File CachedFilePath, Class<T> reflectClass, BeanCacheListener<T> beanCacheListener)
    {
        super();
        mReflectClass=reflectClass;
        mCachedFilePath=CachedFilePath;
        mBeanCacheListener=beanCacheListener;
    }

    @Override
    protected T doInBackground(String... objects)
    {
        // The value from IOUtils.deserialization is cast to String, so anything else stored in the
        // file throws ClassCastException; unlike GetListCacheTask, empty text is not checked
        // before parsing.
        mResponse=(String)IOUtils.deserialization(mResponse, mCachedFilePath);
        T mT=JSON.parseObject(mResponse, mReflectClass);
        return mT;
    }

    @Override
    protected void onPostExecute(T t)
    {
        super.onPostExecute(t);
        // The listener is called even when parsing yielded null.
        mBeanCacheListener.Result(t);
    }

    public interface BeanCacheListener<T>
    {
        public void Result(T t);
    }
}
