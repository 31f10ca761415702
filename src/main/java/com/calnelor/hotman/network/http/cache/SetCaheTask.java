/*
 * Turns the given object into a JSON string with fastjson and passes it to IOUtils.serialization
 * for the target file; the Get cache tasks read that file and parse it back.
 */
package com.calnelor.hotman.network.http.cache;

import com.alibaba.fastjson.JSON;
import com.calnelor.hotman.utils.CacheAsyncTask;
import com.calnelor.hotman.utils.IOUtils;

import java.io.File;

public class SetCaheTask extends CacheAsyncTask<String, Void, String>
{
    private File mCachedFilePath;
    private Object mResponse;
    public SetCaheTask(Object response, File cachedFilePath)
    {
        super();
        this.mResponse=response;
        this.mCachedFilePath=cachedFilePath;
    }

    @Override
    protected String doInBackground(String... strings)
    {
        String response=JSON.toJSONString(mResponse);
        IOUtils.serialization(response, mCachedFilePath);
        // There is no result and no onPostExecute, so callers get no signal when the write ends.
        return null;
    }

}
