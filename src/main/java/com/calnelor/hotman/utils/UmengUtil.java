/*
 * Wraps Umeng's UMShareAPI for third-party login, profile fetch, unbinding and sharing, and
 * forwards each outcome to the single static UmengCallBack that the current screen installs with
 * setListener. Each method gets UMShareAPI for the Activity it is given and passes an anonymous
 * listener. That listener checks the callback for null before calling it, so results that arrive
 * while no screen is registered are dropped. Errors from login, profile fetch and sharing are also
 * written to YokaLog. The UMSocialService controller is a separate object that is built lazily and
 * kept on the singleton.
 */
package com.calnelor.hotman.utils;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Map;

/**
 * 友盟社会化组件的封装：第三方登录、取用户资料、解除绑定和分享，结果通过 UmengCallBack 回调给当前界面
 */
public class UmengUtil {

    private static final String TAG = "UmengUtil";
    private static UmengUtil instance;
    // 当前界面的回调，各界面在 onCreate/onResume 中设置
    private static UmengCallBack mCallBack;

    // 登录成功后通知"我的"页面刷新
    public YokaLoginListener loginListener;
    /**
     * Created by init with the descriptor "com.umeng.share"; getController builds it on first use,
     * so callers need not call init themselves.
     */
    private UMSocialService mController;

    public static synchronized UmengUtil getInstance() {
        if (instance == null) {
            instance = new UmengUtil();
        }
        return instance;
    }

    public static void setListener(UmengCallBack callBack) {
        mCallBack = callBack;
    }

    public void setYokaLoginListener(YokaLoginListener listener) {
        loginListener = listener;
    }

    public void init() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    public UMSocialService getController() {
        if (mController == null) {
            init();
        }
        return mController;
    }

    public boolean isAuthenticated(Activity activity, SHARE_MEDIA type) {
        return UMShareAPI.get(activity).isAuthorize(activity, type);
    }

    // 授权，结果回调 LoginEvent / LoginErroEvent / cancel
    public void doOauthVerify(Activity activity, SHARE_MEDIA type) {
        UMShareAPI.get(activity).doOauthVerify(activity, type, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // data is the SDK's result map for the platform, passed on unchanged together with
                // the platform that produced it.
                if (mCallBack != null) mCallBack.LoginEvent(data, platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                YokaLog.e(TAG, "doOauthVerify " + platform + " " + t);
                if (mCallBack != null) mCallBack.LoginErroEvent(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (mCallBack != null) mCallBack.cancel();
            }
        });
    }

    // 取第三方用户资料（uid、name、iconurl、gender...），结果回调 getUserInfoEvent
    public void getUserInfo(Activity activity, SHARE_MEDIA type) {
        UMShareAPI.get(activity).getPlatformInfo(activity, type, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (mCallBack != null) mCallBack.getUserInfoEvent(data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                YokaLog.e(TAG, "getUserInfo " + platform + " " + t);
                // A failed profile fetch is reported through LoginErroEvent, the same method login
                // failures use, so the callback alone cannot tell the two apart.
                if (mCallBack != null) mCallBack.LoginErroEvent(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (mCallBack != null) mCallBack.cancel();
            }
        });
    }

    // 已授权时静默解除，便于重新登录
    public void removeAuthenticateIfHave(Activity activity, SHARE_MEDIA type) {
        if (isAuthenticated(activity, type)) {
            // With a null listener, the outcome of this removal reaches no callback.
            UMShareAPI.get(activity).deleteOauth(activity, type, null);
        }
    }

    // 解除绑定，结果回调 LogoutEvent / LogoutErroEvent
    public void removeBind(Activity activity, SHARE_MEDIA type) {
        UMShareAPI.get(activity).deleteOauth(activity, type, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (mCallBack != null) mCallBack.LogoutEvent(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (mCallBack != null) mCallBack.LogoutErroEvent(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // A cancelled unbind counts as a failure.
                if (mCallBack != null) mCallBack.LogoutErroEvent(platform);
            }
        });
    }

    // 退出登录时解除所有平台的授权
    public void removeAllBind(Activity activity) {
        // Every platform the enum knows is checked with isAuthenticated, and only the authorized
        // ones are removed, each one silently as in removeAuthenticateIfHave.
        for (SHARE_MEDIA type : SHARE_MEDIA.values()) {
            removeAuthenticateIfHave(activity, type);
        }
    }

    /**
     * 分享，结果回调 shareEvent / shareErroEvent（取消也算失败）
     */
    public void Share(Activity activity, SHARE_MEDIA type, String url, String image, String content, String title) {
        // The parameters arrive as url, image, content, title, but the SDK call takes title,
        // content, url, image, so the order is rearranged here.
        UMShareAPI.get(activity).share(activity, type, title, content, url, image, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (mCallBack != null) mCallBack.shareEvent(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                YokaLog.e(TAG, "Share " + platform + " " + t);
                if (mCallBack != null) mCallBack.shareErroEvent(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (mCallBack != null) mCallBack.shareErroEvent(platform);
            }
        });
    }

    /**
     * All results go through this one interface; LoginErroEvent and cancel are shared by login and
     * profile fetch, and shareErroEvent covers both error and cancel.
     */
    public interface UmengCallBack {
        void LoginEvent(Map<String, String> value, SHARE_MEDIA type);

        void LoginErroEvent(SHARE_MEDIA type);

        void LogoutEvent(SHARE_MEDIA type);

        void LogoutErroEvent(SHARE_MEDIA type);

        void shareEvent(SHARE_MEDIA type);

        void shareErroEvent(SHARE_MEDIA type);

        void getUserInfoEvent(Map<String, String> data);

        void cancel();
    }

    public interface YokaLoginListener {
        void LoginEvent(boolean success);
    }
}
