/*
 * Stores Sina Weibo authorization data in its own SharedPreferences file and fetches the friends
 * the user follows. A lazily created singleton holds the prefs and a cache of friend names.
 * getFriendsList uses the cache when it is filled. Otherwise it asks getEffectiveSinaToken for a
 * usable token, calls FriendshipsAPI with the stored uid, and caches the screen names it gets
 * back. Every value, the expiry included, is stored as a string.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博授权信息的保存（token、过期时间、uid）和关注好友列表
 */
public class SinaWeiboUtil {

    private static final String TAG = "SinaWeiboUtil";
    private static final String PREFS = "sina_weibo";
    private static SinaWeiboUtil instance;

    private SharedPreferences mPrefs;
    // 好友昵称缓存，分享页打开时清空
    private String[] mFriendNames;

    private SinaWeiboUtil(Context context) {
        // The application context is kept, so a singleton built from an Activity does not hold on
        // to that Activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SinaWeiboUtil getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used; later calls ignore their argument.
            instance = new SinaWeiboUtil(context);
        }
        return instance;
    }

    public void setSinaAccessToken(String token) {
        // Each setter commits synchronously.
        mPrefs.edit().putString("token", token).commit();
    }

    // 过期时刻（毫秒），字符串形式
    public void setSinaTokenExpireIn(String expiresTime) {
        mPrefs.edit().putString("expires_time", expiresTime).commit();
    }

    public void setSinaUid(String uid) {
        mPrefs.edit().putString("uid", uid).commit();
    }

    /**
     * 未过期的 token；没有或已过期返回 null（未记录过期时间时视为有效）
     */
    public String getEffectiveSinaToken() {
        String token = mPrefs.getString("token", null);
        long expires = 0;
        try {
            // A missing value reads as "0" and a non-numeric one leaves expires at 0; both mean
            // the expiry is not checked.
            expires = Long.parseLong(mPrefs.getString("expires_time", "0"));
        } catch (NumberFormatException e) {
        }
        // Example: expires 1000 is positive and earlier than now, so the result is null; expires 0
        // with a token returns the token.
        if (TextUtils.isEmpty(token) || (expires > 0 && expires < System.currentTimeMillis())) {
            return null;
        }
        return token;
    }

    public void clearCacheFriends() {
        mFriendNames = null;
    }

    /**
     * 取关注的好友昵称（有缓存用缓存），成功时在主线程回调
     */
    public void getFriendsList(final FriendsNameListener listener) {
        if (mFriendNames != null) {
            // A cached result is delivered synchronously on the caller's thread.
            listener.nameReceiver(mFriendNames);
            return;
        }
        final String token = getEffectiveSinaToken();
        final String uid = mPrefs.getString("uid", "");
        if (token == null) {
            // Without a usable token the method returns without calling the listener.
            return;
        }
        long id = 0;
        try {
            // An empty or non-numeric uid leaves id at 0.
            id = Long.parseLong(uid);
        } catch (NumberFormatException e) {
        }
        new FriendshipsAPI(new Oauth2AccessToken(token, "0")).friends(id, 200, 0, true, new RequestListener() {
            @Override
            public void onComplete(String response) {
                try {
                    JSONArray users = new JSONObject(response).getJSONArray("users");
                    String[] names = new String[users.length()];
                    for (int i = 0; i < names.length; i++) {
                        // optString gives "" for a user with no screen_name, so the array never
                        // holds null.
                        names[i] = users.getJSONObject(i).optString("screen_name");
                    }
                    // The cache is filled only after a successful parse and is reused until
                    // clearCacheFriends is called.
                    mFriendNames = names;
                    listener.nameReceiver(names);
                } catch (JSONException e) {
                    // Parse failures, I/O errors and API errors are only logged; the listener is
                    // not called in any of these cases.
                    YokaLog.e(TAG, "getFriendsList " + e);
                }
            }

            @Override
            public void onIOException(IOException e) {
                YokaLog.e(TAG, "getFriendsList " + e);
            }

            @Override
            public void onError(WeiboException e) {
                YokaLog.e(TAG, "getFriendsList " + e);
            }
        });
    }

    public interface FriendsNameListener {
        void nameReceiver(String[] friendNames);
    }
}
