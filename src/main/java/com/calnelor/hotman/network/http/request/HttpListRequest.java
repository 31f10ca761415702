/*
 * Volley request that reads the "Contents" array of a JSON response and parses it with fastjson
 * into a list of the element class set by setReflectClass, stored on an HttpListResponse. Unlike
 * HttpBeanRequest it does not read the State block, so no code or message is set. Headers and form
 * parameters come from the HttpRequestDataWrapper, and Volley caching is disabled.
 */
package com.calnelor.hotman.network.http.request;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calnelor.hotman.network.http.response.HttpListResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpListRequest<T> extends Request<HttpListResponse<T>>
{
    private final Response.Listener<HttpListResponse<T>> mListener;

    private HttpListResponse<T> mResponse;

    private HttpRequestDataWrapper mRequestDataWrapper;

    private Class<T> mReflectClass;

    /**
     * The parameter named post is passed to Volley as the HTTP method.
     */
    public HttpListRequest(int post, String url, Response.Listener<HttpListResponse<T>> listener,
                           HttpRequestDataWrapper requestDataWrapper,
                           Response.ErrorListener errorListener)
    {
        super(post, url, errorListener);
        this.mRequestDataWrapper = requestDataWrapper;
        this.mListener = listener;
        setShouldCache(false);
        // This one instance is filled on each parse, so the same object goes to the listener every
        // time.
        this.mResponse = new HttpListResponse<T>();
    }

    @Override
    protected void deliverResponse(HttpListResponse<T> response)
    {
        mListener.onResponse(response);
    }

    @Override
    protected Response<HttpListResponse<T>> parseNetworkResponse(
            NetworkResponse response)
    {
        String parsed;
        try
        {
            // The charset comes from Content-Type; an unsupported one falls back to the platform
            // default charset.
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        }
        catch (UnsupportedEncodingException e)
        {
            parsed = new String(response.data);
        }
        JSONArray ListObj = null;
        try
        {
            JSONObject stateObj = new JSONObject(parsed);
            // A missing Contents key throws JSONException and becomes a ParseError; the value must
            // be a JSON array.
            ListObj = (JSONArray) stateObj.get("Contents");
        }
        catch (JSONException e)
        {
            return Response.error(new ParseError(e));
        }
        // The array is turned back into text and parsed by fastjson into mReflectClass, which must
        // be set first with setReflectClass.
        mResponse.setList(JSON.parseArray(ListObj.toString(), mReflectClass));

        return Response.success(mResponse,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // The header map is rebuilt from current device and network data on each call.
        Map<String, String> headMap = mRequestDataWrapper
                .getHeadParameter();
        return headMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        // Null if no parameter was ever added to the wrapper.
        return mRequestDataWrapper.getParameter();

    }

    public Class<T> getReflectClass()
    {
        return mReflectClass;
    }

    public void setReflectClass(Class<T> mReflectClass)
    {
        this.mReflectClass = mReflectClass;
    }
}
