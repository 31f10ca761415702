/*
 * Builds Apache HttpClient POST requests for the app's backend calls. Each public builder first
 * asks NetworkUtil for the current network type name and returns null when there is none; it then
 * resolves the target address through constructUrl and, for the two full builders, an interface ID
 * through constructInterfaceID. constructHeader sends the parameters as a UTF-8 URL-encoded form,
 * uploadImage sends them as a multipart form with file parts for two special keys, and
 * SubmitGaoDePoi sends one "json" parameter as a JSON body with only two headers. The static
 * isTestUrl flag, set from Url.SERVER when the class is initialized, switches getSchema and
 * constructUrl between test and live addresses. Callers must treat a null result as "no request
 * could be built".
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.constants.Url;
import com.calnelor.hotman.entities.DeviceInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 封装头文件<br>
 */
public class HeaderUtil
{
    private static final String TAG = "HeaderUtil";
    
    /**
     * Evaluated once, when the class is initialized, as "Url.SERVER is non-null". The field is
     * public and not final, and getSchema and constructUrl read it on every call. Reassigning it
     * at runtime therefore changes the addresses chosen by every later request.
     */
    public static boolean isTestUrl = Url.SERVER != null;
    
    /**
     * Returns a prefix that ends in "imageUrl=", so callers append an image address as the query
     * value. The test branch appends "a.jpg" directly to the Url constant, while the live branch
     * inserts a slash. For example, a BASIS_URL of "X" yields "X/a.jpg?imageUrl=".
     */
    public static String getSchema() {
        if (isTestUrl) {
            return Url.GET_IMG_BY_SERVER_TEST_URL + "a.jpg?imageUrl=";
        } else {
            return Constant.BASIS_URL + "/a.jpg?imageUrl=";
        }
    }
    
    /**
     * 通过不同的接口及不同的参数信息设置头信息<br>
     * @param context 上下文环境
     * @param params 要提交的参数信息
     * @param whichPort 要访问的外网地址
     * @param interfaceType 要访问哪个功能的接口
     * @return HttpPost 封装好的头信息
     */
    public static HttpPost constructHeader(Context context, Map<String, String> params, String whichPort, InterfaceType interfaceType)
    {
        // The network check comes first, so nothing else is read or built while offline. A null
        // name means no usable connection, and the caller receives null instead of a request.
        String networkTypeName = NetworkUtil.getCurrentNetworkTypeName(context);
        if (null == networkTypeName)
        {
            YokaLog.d(TAG, "当前未得到有效的联网方式");
            return null;
        }
        // 接口地址
        String url = constructUrl(interfaceType, whichPort);
        // 接口ID
        String interfaceID = constructInterfaceID(interfaceType);
        // 客户端id
        String hc = "861";
        // 安装渠道
        String hsup = AnalyticsConfig.getChannel(context);
        // A null or empty channel is normalized to "", so the channel value handed to
        // URLEncoder.encode below is always a string. The same value is sent in both the "ha" and
        // "idfa" headers.
        if (TextUtils.isEmpty(hsup))
        {
            hsup = "";
        }
        // 手机信息(设备型号、分辨率、软件版本及系统版本号)
        DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
        // hu is the "uuid" entry of this private preferences file. It is null when nothing has
        // been stored under that key.
        SharedPreferences sharedPreferences = context.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE);
        String hu = sharedPreferences.getString("uuid", null);
        YokaLog.d(TAG, "uuid------>" + hu);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // A null map produces an empty pair list, so the request still gets a form body, just with
        // no fields.
        if (params != null)
        {
            // Each key becomes one pair, in the order the caller's Map implementation iterates.
            // The order of the form fields is therefore not fixed unless the map is ordered.
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext())
            {
                String key = iterator.next();
                String value = params.get(key);
                NameValuePair nameValuePair = new BasicNameValuePair(key, value);
                nameValuePairs.add(nameValuePair);
            }
        }
        YokaLog.d(TAG, interfaceType + "  nameValuePairs------>" + nameValuePairs);
        HttpEntity httpEntity;
        try
        {
            // UrlEncodedFormEntity joins the pairs as key=value with "&" and percent-encodes them
            // in UTF-8 under the application/x-www-form-urlencoded content type. For example,
            // {"a": "1 2"} becomes "a=1+2".
            httpEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            YokaLog.d(TAG, interfaceType + "  httpEntity------>" + httpEntity);
            // The URL comes from constructUrl. For ACHIEVE_MAGAZINE_CONTENT it is the caller's own
            // whichPort, so that string must be a complete, valid address.
            HttpPost httpPost = new HttpPost(url);
            if (httpEntity != null)
            {
                httpPost.setEntity(httpEntity);
                // Every header value is URL-encoded in UTF-8, so non-ASCII text such as a
                // localized device model or channel travels as %XX sequences, and spaces become
                // "+".
                httpPost.addHeader("hc", URLEncoder.encode(hc, HTTP.UTF_8));
                httpPost.addHeader("hmd", URLEncoder.encode(deviceInfo.getDeviceModel(), HTTP.UTF_8));
                YokaLog.d(TAG, "HeaderUtil 纵向分辨率------>" + deviceInfo.getScreenHeight());
                YokaLog.d(TAG, "HeaderUtil 横向分辨率------>" + deviceInfo.getScreenWidth());
                // The screen size is sent as width then height, each wrapped in braces. A 720x1280
                // screen gives "{720}*{1280}", which URLEncoder turns into "%7B720%7D*%7B1280%7D"
                // because it leaves "*" unescaped.
                httpPost.addHeader("hsz", URLEncoder.encode("{" + deviceInfo.getScreenWidth() + "}*{" + deviceInfo.getScreenHeight() + "}", HTTP.UTF_8));
                httpPost.addHeader("hv", URLEncoder.encode(deviceInfo.getSoftVersion(), HTTP.UTF_8));
                httpPost.addHeader("hsv", URLEncoder.encode(deviceInfo.getSystemVersion(), HTTP.UTF_8));
                // Sends the stored uuid string read from preferences above.
                httpPost.addHeader("hu", URLEncoder.encode(hu, HTTP.UTF_8));
                httpPost.addHeader("ha", URLEncoder.encode(hsup, HTTP.UTF_8));
                httpPost.addHeader("ham", URLEncoder.encode(networkTypeName, HTTP.UTF_8));
                // Sends the ID that constructInterfaceID picked for interfaceType. Types without a
                // case in that switch get no ID string from it.
                httpPost.addHeader("hi", URLEncoder.encode(interfaceID, HTTP.UTF_8));
                // Sends the install channel, the same value as the "ha" header.
                httpPost.addHeader("idfa", URLEncoder.encode(hsup, HTTP.UTF_8));//传渠道号
                return httpPost;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // An encoding failure is only logged, and control falls through to the final return of
            // null.
            YokaLog.d(TAG, "编码表单信息时抛异常------>" + e.getMessage());
        }
        return null;
    }
    
    /**
     * 上传图片的方法<br>
     * @param context 上下文
     * @param params 传递的参数信息
     * @param whichPort 上传到哪个端口
     * @param interfaceType 上传的功能模块
     * @return HttpPost 封装好的多表单头文件
     */
    public static HttpPost uploadImage(Context context, Map<String, String> params, String whichPort, InterfaceType interfaceType)
    {
        // This is the same offline guard as in constructHeader, but it returns null without
        // logging.
        String networkTypeName = NetworkUtil.getCurrentNetworkTypeName(context);
        if (null == networkTypeName)
        {
            return null;
        }
        // 接口地址
        String url = constructUrl(interfaceType, whichPort);
        // 接口ID
        String interfaceID = constructInterfaceID(interfaceType);
        // 客户端id
        String hc = "861";
        // 安装渠道
        String hsup = AnalyticsConfig.getChannel(context);
        if (TextUtils.isEmpty(hsup))
        {
            hsup = "";
        }
        // 手机信息(型号及系统版本号等)
        DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE);
        String hu = sharedPreferences.getString("uuid", null);
        // In BROWSER_COMPATIBLE mode, httpmime writes each part mainly with a Content-Disposition
        // header, which matches what browsers send for form uploads.
        MultipartEntity httpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try
        {
            if (params != null)
            {
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    // Parts with a null or empty key are skipped, so no unnamed part is written.
                    if (!TextUtils.isEmpty(key))
                    {
                        String value = params.get(key);
                        // For the keys "uploadgril" and "imgfile", matched case-insensitively (so
                        // "ImgFile" also qualifies), the value is taken as a local file path.
                        // FileBody reads the file when the entity is written, so the file must
                        // still exist and be readable when the request executes, not only when it
                        // is built.
                        if (key.equalsIgnoreCase("uploadgril") || key.equalsIgnoreCase("imgfile"))
                        {
                            httpEntity.addPart(key, new FileBody(new File(value)));
                        }
                        else
                        {
                            // Every other value becomes a text part encoded in UTF-8.
                            httpEntity.addPart(key, new StringBody(value, Charset.forName(HTTP.UTF_8)));
                        }
                    }
                }
            }
            // The headers match constructHeader's, except that this request carries no "idfa"
            // header.
            HttpPost httpPost = new HttpPost(url);
            if (null != httpEntity)
            {
                httpPost.setEntity(httpEntity);
                httpPost.addHeader("hc", URLEncoder.encode(hc, HTTP.UTF_8));
                httpPost.addHeader("hmd", URLEncoder.encode(deviceInfo.getDeviceModel(), HTTP.UTF_8));
                YokaLog.d(TAG, "HeaderUtil 纵向分辨率------>" + deviceInfo.getScreenHeight());
                YokaLog.d(TAG, "HeaderUtil 横向分辨率------>" + deviceInfo.getScreenWidth());
                httpPost.addHeader("hsz", URLEncoder.encode("{" + deviceInfo.getScreenWidth() + "}*{" + deviceInfo.getScreenHeight() + "}", HTTP.UTF_8));
                httpPost.addHeader("hv", URLEncoder.encode(deviceInfo.getSoftVersion(), HTTP.UTF_8));
                httpPost.addHeader("hsv", URLEncoder.encode(deviceInfo.getSystemVersion(), HTTP.UTF_8));
                httpPost.addHeader("hu", URLEncoder.encode(hu, HTTP.UTF_8));
                httpPost.addHeader("ha", URLEncoder.encode(hsup, HTTP.UTF_8));
                httpPost.addHeader("ham", URLEncoder.encode(networkTypeName, HTTP.UTF_8));
                httpPost.addHeader("hi", URLEncoder.encode(interfaceID, HTTP.UTF_8));
                return httpPost;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // If header encoding fails, the method returns null at once instead of returning a
            // request with partial headers.
            YokaLog.d(TAG, "编码表单信息时抛异常------>" + e.getMessage());
            return null;
        }
        return null;
    }
    
    /**
     * 向高德提交POI点，以JSON提交且有少量头文件信息<br>
     * @param context 上下文
     * @param params 传递的参数信息
     * @param whichPort 上传到哪个端口
     * @param interfaceType 上传的功能模块
     * @return HttpPost 封装好的头文件
     */
    public static HttpPost SubmitGaoDePoi(Context context, Map<String, String> params, String whichPort, InterfaceType interfaceType)
    {
        // This offline guard returns null without logging.
        String networkTypeName = NetworkUtil.getCurrentNetworkTypeName(context);
        if (null == networkTypeName)
        {
            return null;
        }
        // 接口地址
        String url = constructUrl(interfaceType, whichPort);
        // 安装渠道
        String hsup = AnalyticsConfig.getChannel(context);
        if (TextUtils.isEmpty(hsup))
        {
            hsup = "";
        }
        DeviceInfoUtil.getDeviceInfo(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("YOKA_SP", Context.MODE_PRIVATE);
        sharedPreferences.getString("uuid", null);
        MultipartEntity httpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        StringEntity myEntity = null;
        try
        {
            // The body is the raw string stored under "json" in params. A caller must pass a
            // non-null map that holds that key.
            myEntity = new StringEntity(params.get("json"), HTTP.UTF_8);
            myEntity.setContentType("text/json");
            // The second setContentType call replaces the "text/json" set just above, so the
            // entity's final Content-Type is "application/json".
            myEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        }
        catch (Exception e1)
        {
            // Any failure while building the body is printed, and myEntity stays null. In that
            // case setEntity receives null and the request carries no entity.
            e1.printStackTrace();
        }
        
        try
        {
            HttpPost httpPost = new HttpPost(url);
            if (null != httpEntity)
            {
                // The JSON StringEntity is what is attached to the request.
                httpPost.setEntity(myEntity);
                // Only the channel and network-type headers are added. There is no client, device,
                // uuid or interface ID header on this request.
                httpPost.addHeader("ha", URLEncoder.encode(hsup, HTTP.UTF_8));
                httpPost.addHeader("ham", URLEncoder.encode(networkTypeName, HTTP.UTF_8));
                return httpPost;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            YokaLog.d(TAG, "编码表单信息时抛异常------>" + e.getMessage());
            return null;
        }
        return null;
    }
    
    /**
     * 根据不同的功能接口构造不同的url地址<br>
     * @param interfaceType 要访问哪个功能的接口
     * @return String 组装的url地址
     */
    public static String constructUrl(InterfaceType interfaceType, String whichPort)
    {
        // Every branch below assigns url. The result is null only if the chosen Url constant or
        // whichPort is itself null.
        String url = null;
        // Switching on an enum reference throws NullPointerException when interfaceType is null,
        // so callers must always pass a type.
        switch (interfaceType)
        {
            // This type resolves to the same fixed address whether or not isTestUrl is set.
            case SUBMIT_GAODE_POI:
                if (isTestUrl) {
                    url = "http://v3api.example/hot/client";
                    YokaLog.d(TAG, "当前访问的测试地址------>" + url);
                } else {
                    url = "http://v3api.example/hot/client";
                    YokaLog.d(TAG, "当前访问的线上地址------>" + url);
                }
                break;
            // The push type has its own endpoint and takes its test address from
            // Url.TEST_PUSH_SERVICE_URL.
            case PUSH_MESSAGE: // 推送接口
                if (isTestUrl) {
                    url = Url.TEST_PUSH_SERVICE_URL;
                    YokaLog.d(TAG, "当前访问的测试地址------>" + url);
                } else {
                    url = "http://gateway.push.example/PushService.ashx";
                    YokaLog.d(TAG, "当前访问的线上地址------>" + url);
                }
                break;
            // The recommended-app record type has its own endpoint in both modes.
            case RECORD_RECOMMEND_APP: // 记录软件推荐
                if (isTestUrl) {
                    url = Url.TEST_APP_LIST_URL;
                    YokaLog.d(TAG, "当前访问的测试地址------>" + url);
                } else {
                    url = "http://mobservices0.example/service.ashx";
                    YokaLog.d(TAG, "当前访问的线上地址------>" + url);
                }
                break;
            // The magazine-cover type has its own endpoint in both modes.
            case ACHIEVE_MAGAZINE_COVER:
                if (isTestUrl) {
                    url = Url.TEST_FASHION_URL;
                    YokaLog.d(TAG, "当前访问的测试地址------>" + url);
                } else {
                    url = "http://mobservices.example/fashion1.ashx";
                    YokaLog.d(TAG, "当前访问的线上地址------>" + url);
                }
                break;
            // Only this type uses whichPort, treating it as the full address. In test mode,
            // StringUtils.replace swaps every occurrence of the live host prefix for the value
            // returned by Url.test, so the path is kept and only the host changes. A whichPort
            // without that prefix passes through unchanged, and a null whichPort gives null.
            case ACHIEVE_MAGAZINE_CONTENT:
                if (isTestUrl) {
                    url = StringUtils.replace(whichPort, "http://mobservices.example", Url.test("http://10.0.50.242:9082"));
                    YokaLog.d(TAG, "当前访问的测试地址------>" + url);
                } else {
                    url = whichPort;
                    YokaLog.d(TAG, "当前访问的线上地址------>" + url);
                }
                break;
            // Every other type, including all those that differ only by interface ID, posts to the
            // shared service endpoint. The server then tells them apart by the "hi" header.
            default:
                if (isTestUrl) {
                    url = Url.TEST_URL;
                    YokaLog.d(TAG, "当前访问的测试地址------>" + url);
                } else {
                    url = "http://mobservices.example/service.ashx";
                    YokaLog.d(TAG, "当前访问的线上地址------>" + url);
                }
                break;
        }
        return url;
    }
    
    /**
     * 根据不同的功能接口构造不同的接口ID<br>
     * @param interfaceType 要访问哪个功能的接口
     * @return String 接口ID
     */
    public static String constructInterfaceID(InterfaceType interfaceType)
    {
        // Types with no case below keep this null. ADVERTISEMENT instead gets an empty string, so
        // the two cases differ.
        String interfaceID = null;
        // This switch throws NullPointerException for a null interfaceType, just as constructUrl
        // does.
        switch (interfaceType)
        {
            // The mapping is not one-to-one: ACHIEVE_MAGAZINE_CONTENT also maps to "11". The ID
            // alone therefore does not identify the type, and the URL from constructUrl is what
            // separates them.
            case REGISTER_DEVICE_INFO: // 注册设备信息
                interfaceID = "11";
                break;
            case PUSH_RECOMMENDED: // 记录推荐应用标识符
                interfaceID = "101";
                break;
            case SOFTWARE_RECOMMENDED: // 软件推荐
                interfaceID = "25";
                break;
            case ADVERTISEMENT:// 广告页
                // An empty ID is encoded as an empty "hi" header value, rather than the header
                // being left out.
                interfaceID = "";
                break;
            case UPLOAD_LOCAL_INFORMATION:
                interfaceID = "104";
                break;
            case UPLOAD_LOG: // 上传错误日志
                interfaceID = "14";
                break;
            case PUSH_MESSAGE: // 获取推送
                interfaceID = "102";
                break;
            case RECORD_RECOMMEND_APP:// 记录软件推荐
                interfaceID = "200";
                break;
            case FEEDBACK: // 意见反馈
                interfaceID = "12";
                break;
            case CHECK_UPDATE: // 请求版本更新接口
                interfaceID = "10";
                break;
            case UPLOAD_DOWNLOAD_MAGAZINE: // 上传可下载的杂志
                interfaceID = "13";
                break;
            case ACHIEVE_MAGAZINE_COVER: // 获取可下载杂志列表（封面等信息）
                interfaceID = "29";
                break;
            // This shares "11" with REGISTER_DEVICE_INFO. The two requests still reach different
            // addresses, because this type posts to whichPort.
            case ACHIEVE_MAGAZINE_CONTENT: // 根据解析地址获取杂志内容
                interfaceID = "11";
                break;
            case GET_ALL_DAILY_NEWS: // 获取每日更新信息
                interfaceID = "2029";
                break;
            case GET_DAILY_NEWS_DETAIL: // 获取每日更新信息详情
                interfaceID = "2043";
                break;
            case GET_PREVIOUSOR_NEXT_DAILY_NEWS:
                interfaceID = "2022";
                break;
            case FETCH_ENTRANCE_AD: // 获取入口广告的页面ID
                interfaceID = "126";
                break;
            case TRACE_ENTRANCE_AD: // 上传入口广告的页面ID
                interfaceID = "127";
                break;
            case PUSH_CALLBACK:
                interfaceID = "21";
                break;
            case PUSH_RECEIVED:
                interfaceID = "128";
                break;
            case GET_PASS_DAILY_NEWS: // 获取往期新鲜事
                interfaceID = "2016";
                break;
            case LOGIN_SUCCEED: // 登录成功
                interfaceID = "4044";
                break;
            case CREAT_PAY_SIGN: // 创建订单信息接口
                interfaceID = "2031";
                break;
            case CHECKING_PAY_SIGN: // 确认订单信息接口
                interfaceID = "2032";
                break;
            case DOWNLOAD_PAY_MAG: // 根据订单信息接口下载对应杂志
                interfaceID = "2033";
                break;
            // The BASIS_URL type is mapped to an ID here like any other call. It is still sent to
            // the default service endpoint by constructUrl.
            case BASIS_URL: // 艾薇 vila url
                interfaceID = "2041";
                break;
            case DOWNLOAD_GIRL_LIST: // 获取女孩列表
                interfaceID = "2099";
                break;
            case EVALUATION_GIRL: // 选出会女生
                interfaceID = "2100";
                break;
            // This looks up the newest ad data by UUID, and the "hu" header carries that uuid.
            case AVADSHOW_TYPE: // 通过UUID获取最新广告数据（UUID没有弹窗或没有签到）
                interfaceID = "2103";
                break;
            case SHAKE_GIRL_LIST: // 获取摇一摇列表
                interfaceID = "2067";
                break;
            case GOLD_LIST: // 获取艾薇币购买列表
                interfaceID = "2048";
                break;
            case GOLD_BUY_MAG: // 通知后台购买艾薇币成功
                interfaceID = "2052";
                break;
            case GIRL_INFO: // 获取具体女孩信息
                interfaceID = "2068";
                break;
            case LOVE_GIRL_INFO: // 获取收藏的女孩列表信息
                interfaceID = "2036";
                break;
            case GET_TAKS: // 获取用户的任务列表
                interfaceID = "2049";
                break;
            case EDIT_INVITE_CODE:// 邀请码
                interfaceID = "2054";
                break;
            case VERIFICATION_ADD_GOLD:// 通知后台加艾薇币
                interfaceID = "2055";
                break;
            case DO_TASK:// 通知后台改成完成状态
                interfaceID = "2051";
                break;
            case ADVERTISEID_SUMIT://编辑中点击广告统计数据
                interfaceID = "121";
                break;
            case ADVERTISEID_SUMIT_HOME:
                interfaceID = "123";
                break;
            case CREATE_ORDERDATA:
                interfaceID = "2057";
                break;
            case GET_EDITOR_TOP: // 获取编辑排名列表
                interfaceID = "2060";
                break;
            case GET_MAGEZINE_REWARD_RECORD: // 获取杂志打赏编辑的记录
                interfaceID = "2061";
                break;
            case REWARD_EDITOR: // 打赏编辑
                interfaceID = "2058";
                break;
            case GET_EDITOR_REWARD_RECORD: // 获取某编辑打赏记录
                interfaceID = "2063";
                break;
            case GET_EDITOR_FANS_TOP: // 获取杂志的编辑的粉丝排名
                interfaceID = "2062";
                break;
            case GET_USER_REWARD_RECORDER: // 获取用户打赏记录
                interfaceID = "2059";
                break;
            case EDIT_NIKE_NAME:
                interfaceID = "2053";
                break;
            case UPLOAD_GRIL_IMAGE:
                interfaceID = "2066";
                break;
            case SEND_PRIVATE_MESSAGE: // 发送消息
                interfaceID = "2069";
                break;
            case GET_MESSAGE_LIST: // 获取消息列表
                interfaceID = "2071";
                break;
            case GET_MESSAGE_SESSION_LIST: // 获取消息会话列表
                interfaceID = "2073";
                break;
            case DEL_MESSAGE: // 删除会话
                interfaceID = "2074";
                break;
            case SET_MESSAGE_STATE: // 更新消息状态
                interfaceID = "2072";
                break;
            case MY_GRIL: // 获取私信中女生的列表
                interfaceID = "2070";
                break;
            case SUBMIT_LOCATION:// 提交位置接口
                interfaceID = "2085";
                break;
            case GET_USER_INFO:
                interfaceID = "2087";
                break;
            case EDIT_USER_INFO:
                interfaceID = "2086";
                break;
            case GET_COUNT_INFO:
                interfaceID = "2088";
                break;
            case UPLOAD_USER_HEAD:
                interfaceID = "4042";
                break;
            case DEL_MY_PIC:
                interfaceID = "2089";
                break;
            case GET_SPACE_PICTURE:
                interfaceID = "2090";
                break;
            case GET_USER_BIG_PICTURE:
                interfaceID = "2092";
                break;
            case GET_USER_ALL_PICTURES:
                interfaceID = "2091";
                break;
            case GET_COMMENTS_INFO: // 获取专辑所有评论的信息
                interfaceID = "2084";
                break;
            case SUBMIT_COMMENTS: // 提交评论
                interfaceID = "2077";
                break;
            case STATISTICAL_DATA: // 统计数据
                interfaceID = "2095";
                break;
            case GET_HOT_COMMENTS: // 获取热门评论
                interfaceID = "2078";
                break;
            case GET_NEW_COMMENTS: // 获取最新评论
                interfaceID = "2079";
                break;
            case LOVE_COMMENT: // 赞评论
                interfaceID = "2082";
                break;
            case INFORM_COMMENT: // 举报评论
                interfaceID = "2083";
                break;
            case GET_REPLY_COMMENTS: // 获取回复的评论
                interfaceID = "2081";
                break;
            case GET_MY_COMMENTS: // 获取我的评论
                interfaceID = "2080";
                break;
            case GET_NEWDAILYSNEWS: // 获取报团数据供首页使用
                interfaceID = "2098";
                break;
            case GET_NEWDAILYSFOCUS: // 获取报团焦点供首页使用
                interfaceID = "2102";
                break;
            case GET_MAGAZINEFOCUS: // 获取热门杂志焦点
                interfaceID = "2101";
                break;
            case GETVISUALIMAGE: // 获取APP首页视觉设计使用的图片地址
                interfaceID = "2097";
                break;
            case GETADLIST: // 获取广告列表
                interfaceID = "205";
                break;
            case ADD_COLLECTINFORMATION: // 添加收藏信息
                interfaceID = "2104";
                break;
            case GET_COLLECTINFORMATION: // 获取收藏信息
                interfaceID = "2105";
                break;
            case GET_COLLECTINFORMATIONSTATE: // 获取收藏信息状态
                interfaceID = "2106";
                break;
            case GET_LIVEGROUPS: // 获取直播各分组下的人员信息
                interfaceID = "2116";
                break;
            case ENTER_ROOM: // 进入房间
                interfaceID = "2111";
                break;
            case EXIT_ROOM: // 退出房间
                interfaceID = "2113";
                break;
            case CLOSE_ROOM: // 关闭房间
                interfaceID = "2117";
                break;
            case GET_ROOMNUMBER_PRAISES: // 获取房间号的点赞信息
                interfaceID = "2112";
                break;
            case GET_ROOM_MEMBER: // 获取房间号成员的列表
                interfaceID = "2115";
                break;
            case GET_ROOM_MEMBER_INFO: // 获取房间号里成员的信息
                interfaceID = "2114";
                break;
            case HEART_BEAT: // 生成心跳的功能
                // This ID is used for the room heartbeat call. Like other room calls, it goes to
                // the default endpoint.
                interfaceID = "2118";
                break;
            case GET_ROOMNUMBER: // 获取房间号
                interfaceID = "2107";
                break;
            case SUB_ROOM_INFO: // 向聊天组提交人员信息
                interfaceID = "2108";
                break;
            case GET_USERSIGNINFO: // 获取用户签名信息
                interfaceID = "2110";
                break;
            case GET_RECOMMENT_FOCUS: // 首页专题焦点图和热门专题图复用接口
                interfaceID = "2119";
                break;
            case GET_RECOMMEND: // 精彩推荐
                interfaceID = "2120";
                break;
            case GET_HOME_VOTE: // 首页投票
                interfaceID = "2121";
                break;
            case GET_HOME_SURVEY: // 首页调查问卷
                interfaceID = "2122";
                break;
            case GET_HOME_MAGAZINE_LIST: // 获取首页可下载的杂志列表
                interfaceID = "2123";
                break;
            case GET_MY_MAGAZINE: // 首页通过签到信息获取以前下载的杂志列表
                interfaceID = "2127";
                break;
            case GET_CROWDFUNING_LIST: // 获取众筹订单列表
                interfaceID = "2124";
                break;
            case GET_CELLPHONE_CODE: // 通过手机号码获取验证码
                interfaceID = "4038";
                break;
            case VERIFY_CELLPHONE_NUMBER: // 验证手机号
                interfaceID = "4046";
                break;
            case GET_CROWDFUNING_DETAIL: // 获取众筹订单详情
                interfaceID = "2125";
                break;
            case REQUEST_CROWDFUNING: // 众筹订单提交
                interfaceID = "2126";
                break;
            case GET_FOCUS_INFORMATION://焦点图数据
                interfaceID = "2131";
                break;
            case GET_FOCUS_TAB://发现tab分类数据
                interfaceID = "2132";
                break;
                
            case USER_LOGIN://用户自动登陆
                interfaceID = "4034";
                break;
            case HUATI_LIST:
                interfaceID = "2129";
                break;
            case ZHUANTI_LIST:
                interfaceID = "2128";
                break;
            case GET_VERIFICATION_CODE:
                interfaceID = "4099";
                break;
            case VERIFY_VERIFICATION_CODE://验证手机号和手机验证码是否匹配
                interfaceID = "4106";
                break;
            case RESET_PWD:
                interfaceID = "4109";
                break;
            case GET_USER_SETTING:
                interfaceID = "4100";
                break;
            case UPDATE_PWD:
                interfaceID = "4041";
                break;
            case GET_CODE_AND_UPDATE_PHONE:
                interfaceID = "4098";
                break;
            case USER_SIGN_UP:
                // "4041" is already taken by UPDATE_PWD, so sign-up uses "4043". Any new ID should
                // likewise be checked against the existing values.
                interfaceID = "4043";//4041已占用
                break;
            case BIND_PHONE:
                interfaceID = "4102";
                break;
            case UNBIND_PHONE:
                interfaceID = "4101";
                break;
            case PLATFORM_IS_BIND_PHONE:
                interfaceID = "4104";
                break;
            case SET_LOGIN_PWD:
                interfaceID = "4105";
                break;
            case FOUND_FOCUS:
                interfaceID = "2130";
                break;
            case TOPIC_COMMENT:
                interfaceID = "2134";
                break;
            case TOPIC_COMMENT_LIKE:
                interfaceID = "2133";
                break;
            case GET_USER:
                interfaceID = "4029";
                break;
            case GET_THEME:
                interfaceID = "2135";
                break;
            case FUN_SCR_INTERFACE: // 段子列表
                interfaceID = "2064";
                break;
            case FUN_LIKE_INTERFACE: // 段子赞/转发
                interfaceID = "2065";
                break;
            // A type added to InterfaceType without a case here falls to this default and returns
            // null, so each new header-based call needs its own case.
            default:
                break;
        }
        return interfaceID;
    }
}
