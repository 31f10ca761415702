/*
 * Wraps the Umeng share API for QQ login and for sharing to QQ friends, QQ Zone and Tencent Weibo,
 * and turns each SDK listener into a call on one static TencentCallBack. getInstance must run
 * first: it creates the shared instance and, on every call, stores the caller's context and a
 * UMShareAPI for it. getState, add_pic_share_weibo and upLoadPicToQzone use that stored context as
 * their Activity, while login and shareToQQ take one as an argument.
 */
package com.calnelor.hotman.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * QQ 登录和分享到 QQ 好友、QQ 空间、腾讯微博（经友盟组件），结果回调 TencentCallBack
 */
public class TencentOpenUtil {

    private static TencentOpenUtil instance;
    /**
     * Static, so one listener serves every caller; a later setListener replaces the earlier one,
     * and null silences all results.
     */
    private static TencentCallBack mCallBack;
    private Context mContext;
    // 界面的 onActivityResult 要转给它
    public UMShareAPI mTencent;

    public static synchronized TencentOpenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TencentOpenUtil();
        }
        // Set on every call, not only the first, so the instance follows the latest context passed
        // in.
        instance.mContext = context;
        instance.mTencent = UMShareAPI.get(context);
        return instance;
    }

    public static void setListener(TencentCallBack callBack) {
        mCallBack = callBack;
    }

    private Activity getActivity() {
        // Null when getInstance last got a context that is not an Activity, such as the
        // application; the methods that use it then pass null to the SDK.
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    // 是否已用 QQ 登录
    public boolean getState() {
        return mTencent.isAuthorize(getActivity(), SHARE_MEDIA.QQ);
    }

    // 登录成功回调 tencentLoginEvent(0)
    public void login(Activity activity) {
        mTencent.doOauthVerify(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Only success is reported, with 0; errors and cancellations reach no callback.
                if (mCallBack != null) mCallBack.tencentLoginEvent(0);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    public void shareToQQ(Activity activity, String targetUrl, String imageUrl, String content) {
        share(activity, SHARE_MEDIA.QQ, targetUrl, imageUrl, content);
    }

    // 发一条带图的腾讯微博
    public void add_pic_share_weibo(String content, String imagePath) {
        share(getActivity(), SHARE_MEDIA.TENCENT, null, imagePath, content);
    }

    public void upLoadPicToQzone(String content, String imagePath) {
        share(getActivity(), SHARE_MEDIA.QZONE, null, imagePath, content);
    }

    // 结果回调 shareToTencentEvent：0 成功，1 失败
    private void share(Activity activity, SHARE_MEDIA type, String url, String image, String content) {
        // The third argument is the slot UmengUtil.Share fills with the title; it is null here, so
        // only content, link and image go out, and a cancel reports 1 just like an error.
        mTencent.share(activity, type, null, content, url, image, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (mCallBack != null) mCallBack.shareToTencentEvent(0);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (mCallBack != null) mCallBack.shareToTencentEvent(1);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (mCallBack != null) mCallBack.shareToTencentEvent(1);
            }
        });
    }

    public interface TencentCallBack {
        void tencentLoginEvent(int platType);

        void tencentLogoutEvent();

        void shareToTencentEvent(int isSuccess);

        void getUserInfoEvent(int platType, String urlString);
    }
}
