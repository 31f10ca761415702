/*
 * Reports whether the user is logged in to each sharing platform by delegating to that platform's
 * own helper or SDK. It also defines the integer ids for the sharing platforms and a request code.
 * Each state check is independent, and none of them changes stored tokens.
 */
package com.calnelor.hotman.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renren.mobile.rmsdk.core.RMConnectCenter;

public class WeiboStateUtil {
	public final static int PLATFORM_TYPE_RENREN = 7;
	public final static int PLATFORM_TYPE_PENGYOUQUAN = 1;
	public final static int PLATFORM_TYPE_SINA_WEIBO = 2;
	public final static int PLATFORM_TYPE_WEIXIN_FRIEND = 3;
	public final static int PLATFORM_TYPE_TENCENT_WEIBO = 4;
	public final static int PLATFORM_TYPE_QZONE = 5;
	public final static int PLATFORM_TYPE_QFRIEND = 6;
	
	public final static int RETURN_FRIEND_FOR_RESULT = 0X259;
    /**
     * 获取新浪微博登录状态
     * 有token返回true
     * 无token返回false
    * @param cxt
    * @return boolean
     */
    public static boolean getSinaWeiboState(Context cxt){
    	// Any exception from the Sina helper is swallowed and reads as not logged in. A null or
    	// empty token also gives false.
    	boolean sinaAuthSuccessfulTag = false;
    	try {
			SinaWeiboUtil sinaWeiboUtil = SinaWeiboUtil.getInstance(cxt);
			String token = sinaWeiboUtil.getEffectiveSinaToken();
			
			if (!TextUtils.isEmpty(token)) {
				sinaAuthSuccessfulTag = true;
			} else {
				sinaAuthSuccessfulTag = false;
			}
		} catch (Exception e) {
		}
    	return sinaAuthSuccessfulTag;
    }
    
    /**
     * 获取人人网登录状态
    * @param  c 
    * @return boolean
     */
    public static boolean getRenrenState(Context c)
    {
    	 // Every call sets the client credentials on the RMConnectCenter instance and installs a
    	 // listener that does nothing, before it asks hasLogin.
    	 RMConnectCenter mRenrenMicroClientCenter = RMConnectCenter.getInstance(c);
    	 mRenrenMicroClientCenter.setClientInfo("YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID");
         mRenrenMicroClientCenter.setAuthVerifyListener(new RMConnectCenter.AuthVerifyListener() {
				@Override
				public void onAuthVerifySuccess() {
				}
				@Override
				public void onAuthVerifyFailed() {
				}
			});
         // The cast requires the context to be an Activity; any other Context throws
         // ClassCastException here.
         mRenrenMicroClientCenter.initFromLauncher((Activity)c);
         return mRenrenMicroClientCenter.hasLogin();
    }
    
    public static boolean getQzoneState(Context context){
    	QzoneShareUtil qzoneShareUtil = QzoneShareUtil.getInstance(context);
    	return qzoneShareUtil.getQzoneState();
    }
    
    public static boolean getTencentWeiboState(Context context){
    	// Checks only the saved Tencent token pair in preferences. It makes no network call and
    	// does not check whether the token is still valid.
    	return TencentWeiboUtil.getState(context);
    }
}
