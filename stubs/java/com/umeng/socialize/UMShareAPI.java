// Stand-in for the umeng social share SDK (not served by any registry): sign-in and share report cancel unless a test sets a result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {

    private static UMShareAPI sInstance;
    /** Set by tests only: the user data the next sign-in completes with. */
    private static Map<String, String> sNextResult;
    /** Set by tests only: whether the next share succeeds. */
    private static boolean sNextShareOk;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Test hook: the next doOauthVerify/getPlatformInfo completes with this data (null: cancel). */
    public static void setNextResult(Map<String, String> data) {
        sNextResult = data;
    }

    /** Test hook: the next share reports success. */
    public static void setNextShareResult(boolean ok) {
        sNextShareOk = ok;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        auth(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        auth(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** Forgets the platform's sign-in; always completes. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mAuthorized.remove(platform);
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return mAuthorized.contains(platform);
    }

    public void share(Activity activity, final SHARE_MEDIA platform, String title, String text,
            String url, String imageUrl, final UMShareListener listener) {
        final boolean ok = sNextShareOk;
        sNextShareOk = false;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onResult(platform);
                } else {
                    listener.onCancel(platform);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void auth(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> data = sNextResult;
        sNextResult = null;
        if (data != null) {
            mAuthorized.add(platform);
        }
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onComplete(platform, action, data);
                } else {
                    listener.onCancel(platform, action);
                }
            }
        });
    }
}
