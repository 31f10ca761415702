/*
 * Volley request that decodes a response shaped {"State":{"Code","Msg"},"Contents":{...}} into an
 * HttpBeanResponse: Code and Msg are copied from State, and Contents is parsed by fastjson into
 * the class given through setReflectClass. Headers and form parameters come from the
 * HttpRequestDataWrapper on every send. Volley caching is turned off, and the one response object
 * made in the constructor is filled and returned by each parse.
 */
package com.calnelor.hotman.network.http.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calnelor.hotman.network.http.response.HttpBeanResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBeanRequest<T> extends Request<HttpBeanResponse<T>>
{

    private final Response.Listener<HttpBeanResponse<T>> mListener;

    private HttpRequestDataWrapper mRequestDataWrapper;

    private Class<T> mReflectClass;

    private HttpBeanResponse<T> mResponse;

    /**
     * The parameter named post is passed to Volley as the HTTP method.
     */
    public HttpBeanRequest(int post, String url, Response.Listener<HttpBeanResponse<T>> listener,
                           HttpRequestDataWrapper requestDataWrapper,
                           Response.ErrorListener errorListener)
    {
        super(post, url, errorListener);
        this.mRequestDataWrapper = requestDataWrapper;
        this.mListener = listener;
        setShouldCache(false);
        this.mResponse = new HttpBeanResponse<T>();
    }

    @Override
    protected void deliverResponse(HttpBeanResponse<T> response)
    {
        mListener.onResponse(response);
    }

    @Override
    protected Response<HttpBeanResponse<T>> parseNetworkResponse(
            NetworkResponse response)
    {
        String parsed;
        try
        {
            // The charset comes from the Content-Type header; if Java does not support it, the
            // bytes are decoded with the platform default charset.
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        }
        catch (UnsupportedEncodingException e)
        {
            parsed = new String(response.data);
        }
        JSONObject object = null;
        JSONObject stateObject = null;
        // Logs the whole response body under the tag "detail".
        Log.d("detail", parsed);
        try
        {
            // Contents and State must both be present as JSON objects with string Code and Msg; a
            // missing key throws JSONException, which becomes a ParseError passed to the error
            // listener.
            JSONObject stateObj = new JSONObject(parsed);
            object = (JSONObject) stateObj.get("Contents");
            stateObject = (JSONObject) stateObj.get("State");
            mResponse.Code = stateObject.getString("Code");
            mResponse.Msg = stateObject.getString("Msg");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }

        // Contents is turned back into text and parsed by fastjson into mReflectClass; only
        // setReflectClass assigns it, so call it before the request is queued.
        mResponse.setDto(JSON.parseObject(object.toString(), mReflectClass));

        // Cache headers are still parsed into the entry even though setShouldCache(false) keeps
        // Volley from storing it.
        return Response.success(mResponse,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // Each call rebuilds the header values from the wrapper, so device, network and uuid data
        // reflect the time of sending.
        Map<String, String> headMap = mRequestDataWrapper
                .getHeadParameter();
        return headMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        // Null when the wrapper never had addParameter called; Volley's default body encoding then
        // sends no body.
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
