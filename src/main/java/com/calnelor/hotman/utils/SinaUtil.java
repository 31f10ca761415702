/*
 * Wraps the Umeng share SDK for Sina Weibo login and posting. A singleton keeps the most recent
 * Context, and one static OnShareListener receives all results. ssoAuthorize saves the returned
 * access token and uid into SinaWeiboUtil before it reports success. share posts text with an
 * optional image, and setActivityResult passes the host Activity's results on to the SDK.
 */
package com.calnelor.hotman.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 新浪微博授权和分享（经友盟组件），结果回调 OnShareListener；授权信息同时存入 SinaWeiboUtil
 */
public class SinaUtil {

    // 回调中的平台类型：新浪微博
    public static final int TYPE_SINA = 1;
    private static SinaUtil instance;
    /**
     * Static, so one listener serves every caller, and setting a new one replaces the old.
     */
    private static OnShareListener mListener;
    private Context mContext;

    public static synchronized SinaUtil getSinaUtilInstance(Context context) {
        if (instance == null) {
            instance = new SinaUtil();
        }
        // Every call replaces the stored Context, so later calls use the context of the most
        // recent caller.
        instance.mContext = context;
        return instance;
    }

    public static void setOnShareListener(OnShareListener listener) {
        mListener = listener;
    }

    private Activity getActivity() {
        // A context that is not an Activity gives null here, and that null is passed on to the
        // SDK.
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    // 是否已授权
    public boolean getState() {
        // Asks the SDK whether a Sina authorization is already stored.
        return UMShareAPI.get(mContext).isAuthorize(getActivity(), SHARE_MEDIA.SINA);
    }

    public void ssoAuthorize() {
        UMShareAPI.get(mContext).doOauthVerify(getActivity(), SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                SinaWeiboUtil util = SinaWeiboUtil.getInstance(mContext);
                // The token and uid come from the SDK's result map under "accessToken" and "uid"
                // and are written to SinaWeiboUtil before the listener hears of success.
                util.setSinaAccessToken(data.get("accessToken"));
                util.setSinaUid(data.get("uid"));
                // profile_id is always 0 on this path.
                if (mListener != null) mListener.loginSuccess(TYPE_SINA, 0);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Errors and cancellations both report loginError, so the listener cannot tell
                // them apart.
                if (mListener != null) mListener.loginError(TYPE_SINA);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (mListener != null) mListener.loginError(TYPE_SINA);
            }
        });
    }

    /**
     * 发微博，imagePath 为空时只发文字
     */
    public void share(Activity activity, final int type, String imagePath, String content) {
        // type is not sent to the SDK; it is echoed back to the listener so the caller knows which
        // share finished.
        UMShareAPI.get(activity).share(activity, SHARE_MEDIA.SINA, null, content, null,
                imagePath == null || imagePath.length() == 0 ? null : imagePath, new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        if (mListener != null) mListener.shareSuccess(type);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if (mListener != null) mListener.shareError(type);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        // As with login, a cancellation reports shareError.
                        if (mListener != null) mListener.shareError(type);
                    }
                });
    }

    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the Activity result to UMShareAPI so that a pending authorization or share can
        // deliver its callback.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    public interface OnShareListener {
        void loginSuccess(int type, int profile_id);

        void loginError(int type);

        void logoutSuccess(int type);

        void logoutError(int type);

        void shareSuccess(int type);

        void shareError(int type);
    }
}
