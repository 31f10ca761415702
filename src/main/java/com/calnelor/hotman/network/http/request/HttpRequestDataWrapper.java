/*
 * Holds the interface type and form parameters for one request and builds the header map sent with
 * it. Parameters live in a map created on the first addParameter, so getParameter returns null
 * until then, and a repeated key replaces the earlier value. getHeadParameter gathers network
 * type, the Umeng channel, device info and the stored "uuid", URL-encodes each value as UTF-8 and
 * writes it into one map that is reused across calls. getUrl asks HeaderUtil for the URL of the
 * interface type.
 */
package com.calnelor.hotman.network.http.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.entities.DeviceInfo;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.HeaderUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.YokaLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求相关包装类
 * 提供HttpBeanRequest请求时所需要的请求参数和请求头
 */
public class HttpRequestDataWrapper
{
    private InterfaceType mInterfaceType;

    private Map<String, String> mParameters = null;

    /**
     * Created on the first getHeadParameter call and kept, so entries from an earlier call stay
     * unless overwritten.
     */
    private Map<String, String> mHeadParameters = null;

    public HttpRequestDataWrapper(InterfaceType interfaceType)
    {
        super();
        this.mInterfaceType = interfaceType;
    }

    public void addParameter(String key, String value)
    {
        if (mParameters == null)
        {
            mParameters = new HashMap<String, String>();
        }
        mParameters.put(key, value);
    }

    public Map<String, String> getParameter()
    {
        return mParameters;
    }

    public Map<String, String> getHeadParameter()
    {
        if (mHeadParameters == null)
        {
            mHeadParameters = new HashMap<String, String>();
        }
        try
        {
            // Reads the application-wide context from MagazineApplication, so the application must
            // be set up before headers are built.
            Context context = MagazineApplication.context;
            String type = NetworkUtil.getCurrentNetworkTypeName(context);
            String url = HeaderUtil.constructUrl(mInterfaceType, "url");
            String intID = HeaderUtil.constructInterfaceID(mInterfaceType);

            String appVersion = "861";
            String channel = AnalyticsConfig.getChannel(context);
            // A null or empty channel becomes "", so the channel headers are always present, even
            // if empty.
            if (TextUtils.isEmpty(channel))
            {
                channel = "";
            }
            DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);

            SharedPreferences sp = context.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE);
            // Reads "uuid" from the private "YOKA_SP" preferences; the value is null if it was
            // never stored.
            String uuid = sp.getString("uuid", null);
            mHeadParameters.put("hc", URLEncoder.encode(appVersion, "UTF-8"));
            mHeadParameters.put("hmd", URLEncoder.encode(deviceInfo.getDeviceModel(), "UTF-8"));
            // With a 1080 by 1920 screen the raw text is {1080}*{1920}; URLEncoder encodes the
            // braces and leaves '*' as is, giving %7B1080%7D*%7B1920%7D.
            mHeadParameters.put("hsz", URLEncoder.encode("{" + deviceInfo.getScreenWidth() + "}" + "*" + "{" + deviceInfo.getScreenHeight() + "}", "UTF-8"));
            mHeadParameters.put("hv", URLEncoder.encode(deviceInfo.getSoftVersion(), "UTF-8"));
            mHeadParameters.put("hsv", URLEncoder.encode(deviceInfo.getSystemVersion(), "UTF-8"));
            mHeadParameters.put("hu", URLEncoder.encode(uuid, "UTF-8"));
            mHeadParameters.put("ha", URLEncoder.encode(channel, "UTF-8"));
            mHeadParameters.put("idfa", URLEncoder.encode(channel, "UTF-8"));

            // ham and hi are only written when their values are non-null, so on a reused map an
            // older value stays in place.
            if (type != null)
            {
                mHeadParameters.put("ham", URLEncoder.encode(type, "UTF-8"));
            }
            if (intID != null)
                mHeadParameters.put("hi", URLEncoder.encode(intID, "UTF-8"));

        }
        catch (UnsupportedEncodingException e)
        {
            // Entries put before the exception stay in the map, and the partly filled map is still
            // returned.
            YokaLog.d("TAG", "编码表单信息时抛异常------>" + e.getMessage());
        }

        return mHeadParameters;
    }

    public InterfaceType getInterfaceType()
    {
        return mInterfaceType;
    }

    public String getUrl()
    {
        // Passes "" where getHeadParameter passes "url" to HeaderUtil.constructUrl.
        return HeaderUtil.constructUrl(mInterfaceType, "");
    }

}
