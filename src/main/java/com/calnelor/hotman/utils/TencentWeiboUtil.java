/*
 * Drives the Tencent Weibo OAuth flow and picture posting through one shared OAuth object and one
 * shared OAuthClient, both created lazily. getTencentWeiboRequestOAuth must run first to get a
 * request token. getTencentWeiboAccessOAuth then exchanges that token and a verifier for an access
 * token and saves the token and secret to the private "TencentWeibo" preferences file. getState
 * reports whether that saved pair exists. sendTencentWeiboWithPicture signs with the in-memory
 * shared OAuth, and parseTencentWeiboResponse judges the JSON it returns.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;

import org.json.JSONObject;

public class TencentWeiboUtil {
	/******************创建应用程序时候获得******************/
	public final static String OAUTH_CONSUMER_KEY = "YOUR_TENCENT_WEIBO_CONSUMER_KEY";
	public final static String OAUTH_CONSUMER_SECRET = "YOUR_TENCENT_WEIBO_CONSUMER_SECRET";
	
	private static final String TAG = "TencentWeiboUtil";

	public final static String TENCENT_AUTHORIZE_URL = "http://open.t.qq.com/cgi-bin/authorize?oauth_token=";

    private static OAuth oAuth;
    /**
     * Builds the single OAuth holding the consumer key and secret on first use. The request,
     * access and send steps all read or change this same object. Synchronized so that concurrent
     * first calls cannot create two instances.
     */
    public static synchronized OAuth getTencentWeiboOAuth(){
    	if(oAuth == null){
    		oAuth = new OAuth("null");
    		oAuth.setOauth_consumer_key(OAUTH_CONSUMER_KEY);
    		oAuth.setOauth_consumer_secret(OAUTH_CONSUMER_SECRET);
    	}
    	return oAuth;
    }
    
    private static OAuthClient oAuthClient;
    /**
     * Lazily creates one OAuthClient shared by the request-token and access-token steps;
     * synchronized for the same reason as the OAuth getter.
     */
    public static synchronized OAuthClient getTencentWeiboOAuthClient(){
    	if(oAuthClient == null){
    		oAuthClient = new OAuthClient();
    	}
    	return oAuthClient;
    }
    /**
     * 检测是否存有token和token secret
     * */
    public  static  boolean  getState(Context context){
    	  // Returns true only when both the token and the secret are non-null in preferences. A
    	  // stored empty string still counts as present.
    	  String[]  data=fetchTencentWeiboAccessTokenInfo(context);
    	  String token=data[0];
    	  String tokenSecret=data[1];
    	  boolean hastoken=false;
    	  if(null!=token)
    	  {
    		  if(null!=tokenSecret)
    		  {
    			  hastoken=true;
    		  }
    		  else
    		  {
    			  hastoken=false;
    		  }
    	  }
    	  else
    	  {
    		  hastoken=false;
    	  }
		return hastoken;
    }
    /******************************发送一条消息+图片******************************/
    public static String sendTencentWeiboWithPicture(Context context,String content,String imagePath){
    	String responseString = null;
    	OAuth tempOAuth = getTencentWeiboOAuth();
    	
        T_API dgentWeiboAPI = new T_API();
        try {
        	// Signs with the shared OAuth as it currently stands. Any exception yields null;
        	// otherwise the raw JSON text is returned for parseTencentWeiboResponse.
        	responseString = dgentWeiboAPI.add_pic(tempOAuth, "json", content, Configuration.wifiIp, imagePath);
        	YokaLog.d(TAG, "腾讯微博返回信息  responseString------>" + responseString);
		} catch (Exception e) {
			responseString = null;
		}
        return responseString;
    }
    
    // 解析发送微博返回信息
    public static boolean parseTencentWeiboResponse(Context context,String responseString) {
		boolean parseCode = false;
		try {
			// Null or malformed text, or a missing "ret" field, throws and is logged, giving
			// false. Only ret 0 gives true: {"ret":0} is true, while {"ret":3} is false.
			JSONObject json = new JSONObject(responseString);
			int ret= json.getInt("ret");
			if(ret == 0){
				parseCode = true;
			}

		} catch (Exception e) {
			YokaLog.d(TAG, "解析腾讯微博发送微博返回信息时出错------>" + e.getMessage());
		}
		return parseCode;
	}
    
    
    public static OAuth getTencentWeiboRequestOAuth(Context context){
    	OAuth tempOAuth = null;
    	OAuth tempStartOAuth = getTencentWeiboOAuth();
    	OAuthClient tempOAuthClient = getTencentWeiboOAuthClient();
		try {
			 tempStartOAuth = tempOAuthClient.requestToken(tempStartOAuth);
			 // A status of 1 from requestToken is treated as failure, and the method returns null.
			 // Any other status returns the token-bearing OAuth. An exception also ends with null.
			 if(tempStartOAuth.getStatus() == 1){
				 YokaLog.d(TAG, "未成功获取腾讯微博oauth_token返回null");
	        } else {
	        	 tempOAuth = tempStartOAuth;
	     		YokaLog.d(TAG, "腾讯微博request_token获取成功");
	        }
		} catch (Exception e) {
			YokaLog.d(TAG, "获取腾讯微博request_token失败返回null");
		}
		return tempOAuth;
    }
    
    public static OAuth getTencentWeiboAccessOAuth(Context context,String request_token,String oauth_verifier){
    	OAuth tempOAuth = null;
    	OAuth tempAccessOAuth = getTencentWeiboOAuth();
    	OAuthClient tempOAuthClient = getTencentWeiboOAuthClient();
    	// The verifier and the request token are written into the shared OAuth before the
    	// exchange. This call therefore depends on an earlier request-token step whose token the
    	// caller passes in.
    	tempAccessOAuth.setOauth_verifier(oauth_verifier);
    	tempAccessOAuth.setOauth_token(request_token);
		try {
			tempAccessOAuth = tempOAuthClient.accessToken(tempAccessOAuth);
		} catch (Exception e) {
			YokaLog.d(TAG, "accessToken  获取腾讯微博AccessToken失败返回null");
			return tempOAuth;
		}
    	
        // Status 2 means failure and returns null. Any other status persists the token pair, so
        // getState then reports true.
        if(tempAccessOAuth.getStatus() == 2)	{
    		YokaLog.d(TAG, "oAuth.getStatus  获取腾讯微博AccessToken失败返回null");
    	}	else	{
    		tempOAuth = tempAccessOAuth;
    		YokaLog.d(TAG, "腾讯微博access_token获取成功");
    		//存储access相关信息
    		storeTencentWeiboAccessTokenInfo(context, tempAccessOAuth);
    	}
		return tempOAuth;
    }
    /**
     * TencentWeibo文件名
     */
    private final static String TENCENT_WEIBO_FILE = "TencentWeibo";

    /**
     * 存储access相关信息
     */
    public static void storeTencentWeiboAccessTokenInfo(Context context,OAuth oauth) {
        SharedPreferences settings = context.getSharedPreferences(TENCENT_WEIBO_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("access_token", oauth.getOauth_token());  
        editor.putString("access_token_secret", oauth.getOauth_token_secret());  
        // commit writes synchronously, so a getState call right after this sees the new values.
        editor.commit();
    }

    /**
     * 获得access相关信息 
     */
    public static String[] fetchTencentWeiboAccessTokenInfo(Context context) {
        SharedPreferences settings = context.getSharedPreferences(TENCENT_WEIBO_FILE, Context.MODE_PRIVATE);
        String access_token = settings.getString("access_token", null); 
        String access_token_secret = settings.getString("access_token_secret", null); 
        // Each slot is null when nothing is stored, for example before any login or after
        // clearTencentWeiboInfo.
        return new String[] { access_token, access_token_secret };
    }
    /**
     * 清除腾讯微博信息
     * @param context
     */
    public static void clearTencentWeiboInfo(Context context){
    	//清除access相关信息
        SharedPreferences settings = context.getSharedPreferences(TENCENT_WEIBO_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in the TencentWeibo file. The in-memory shared OAuth keeps whatever
        // tokens it already holds.
        editor.clear();
        editor.commit();
    }
}
