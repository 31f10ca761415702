package com.calnelor.hotman.network.http.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that hands the raw response body to the listener as a String. Headers and form
 * parameters come from the HttpRequestDataWrapper, as in HttpBeanRequest.
 */
public class HttpStringRequest extends Request<String>
{
    private final Response.Listener<String> mListener;

    private HttpRequestDataWrapper mRequestDataWrapper;

    public HttpStringRequest(int post, String url, Response.Listener<String> listener,
                             HttpRequestDataWrapper requestDataWrapper,
                             Response.ErrorListener errorListener)
    {
        super(post, url, errorListener);
        this.mRequestDataWrapper = requestDataWrapper;
        this.mListener = listener;
        // Volley caching is off; the cache tasks handle persistence.
        setShouldCache(false);
    }

    @Override
    protected void deliverResponse(String response)
    {
        mListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        String parsed;
        try
        {
            // Charset from Content-Type (Volley's ISO-8859-1 default), platform default otherwise.
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        }
        catch (UnsupportedEncodingException e)
        {
            parsed = new String(response.data);
        }
        return Response.success(parsed,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        return mRequestDataWrapper.getHeadParameter();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        return mRequestDataWrapper.getParameter();
    }
}
