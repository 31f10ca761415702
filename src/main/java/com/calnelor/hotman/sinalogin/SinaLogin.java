/*
 * Runs Weibo login for a LoginActivity and hands it the signed-in user's profile. The constructor
 * restores any saved token and user id. authorize or ssoAuthorize starts OAuth with an
 * AuthDialogListener, whose onComplete saves the token, expiry and uid through AccessTokenKeeper
 * and SinaWeiboUtil and then fetches the profile. The profile JSON becomes a UserInfo and the
 * large avatar is downloaded to HEADNAME. Only a finished download passes the UserInfo to
 * sinaLoginSuccess, while auth errors, cancels, request failures and failed downloads call the
 * activity's cancel. The Context must be a LoginActivity, since every callback casts it.
 */
package com.calnelor.hotman.sinalogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;
import com.calnelor.hotman.activities.LoginActivity;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.UserInfo;
import com.calnelor.hotman.utils.HttpDownLoader;
import com.calnelor.hotman.utils.SinaWeiboUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博登录
 */
public class SinaLogin implements HttpDownLoader.DownloadListener {
	public static final String TAG = "sinasdk";
	private Weibo mWeibo;
	/**
	 * Static, so the token last read or granted is shared by all SinaLogin instances, and
	 * getUsersInfo builds its UsersAPI from it.
	 */
	public static Oauth2AccessToken accessToken;

	private Context mContext;
	private Intent it = null;
	private ImageView imageView;

	SsoHandler mSsoHandler;
	private UserInfo userInfo;
	private UsersAPI usersAPI;
	private HttpDownLoader httpDownLoader;
	
	public final static String HEADNAME = Directory.MAGAZINES + File.separator + "weibo_head_icon.jpg"; // 头像缓存地址

	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";// 开发者的appkey
	private static final String REDIRECT_URL = "http://mobile.example";

	/**
	 * Set only in AuthDialogListener.onComplete, before getUsersInfo runs, and copied into the
	 * UserInfo there.
	 */
	private String token;
	private String uid;

	public SinaLogin(Context context) {
		mContext = context;
		this.mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		httpDownLoader = new HttpDownLoader();

		// uid is restored only when the saved session is still valid; otherwise it stays null
		// until a new authorization fills it.
		accessToken = AccessTokenKeeper.readAccessToken(mContext);
		if (accessToken.isSessionValid()) {
			// 检查网络状态
			Weibo.isWifi = Utility.isWifi(mContext);
			// 获取用户信息接口
			try {
				Class sso = Class.forName("com.weibo.sdk.android.api.WeiboAPI");
			} catch (ClassNotFoundException e) {
				Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
			}
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy/MM/dd hh:mm:ss");
			String date = format.format(new Date(accessToken.getExpiresTime()));
			uid = AccessTokenKeeper.readUserId(mContext);
		}
	}

	/**
	 * 登录
	 */
	public void authorize() {
		mWeibo.authorize(mContext, new AuthDialogListener());
	}

	/**
	 * uid must be a decimal string; a null or non-numeric uid makes Long.parseLong throw before
	 * any request is sent.
	 */
	private void getUsersInfo() {
		usersAPI = new UsersAPI(accessToken);

		usersAPI.show(Long.parseLong(uid), new RequestListener() {
			@Override
			public void onIOException(IOException arg0) {
				((LoginActivity) mContext).cancel();
			}

			@Override
			public void onError(WeiboException arg0) {
				((LoginActivity) mContext).cancel();
			}

			@Override
			public void onComplete(String arg0) {
				try {
					JSONObject jsonObj = new JSONObject(arg0);
					String str = jsonObj.optString("avatar_large");
					userInfo = new UserInfo(jsonObj, 2);
					userInfo.setToken(token);
					
					if (HttpDownLoader.isFileExist(HEADNAME)) {
						File file = new File(HEADNAME);
						file.delete();
					}
					
					// Success is reported only from downloadSuccess, once the avatar file exists.
					// A JSONException just prints a stack trace, and neither the success callback
					// nor cancel is called.
					httpDownLoader.imageDownload(HEADNAME, str, SinaLogin.this);
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	public void downloadSuccess() { // 头像下载成功
		((LoginActivity) mContext).sinaLoginSuccess(userInfo);
	}

	@Override
	public void downloadFailed() { // 头像下载失败
		((LoginActivity) mContext).cancel();
	}

	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The three values come from the OAuth result bundle. Oauth2AccessToken turns the
			// expires_in string into an absolute expiry time.
			token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			uid = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);
			// An invalid session ends here without calling cancel or any other activity callback.
			if (accessToken.isSessionValid()) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				String date = format.format(new Date(accessToken
						.getExpiresTime()));

				try {
					Class sso = Class
							.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
				}
				// The token and uid are stored before the profile fetch, so a later SinaLogin
				// constructor can restore them even if the fetch fails.
				AccessTokenKeeper.keepAccessToken(mContext, accessToken);
				AccessTokenKeeper.keepUserId(mContext, uid);
				SinaWeiboUtil.getInstance(mContext).setSinaAccessToken(
						accessToken.getToken());
				SinaWeiboUtil.getInstance(mContext).setSinaTokenExpireIn(
						String.valueOf(accessToken.getExpiresTime()));
				SinaWeiboUtil.getInstance(mContext).setSinaUid(uid);
				Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
				getUsersInfo();
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			((LoginActivity) mContext).cancel();
		}

		@Override
		public void onCancel() {
			((LoginActivity) mContext).cancel();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			((LoginActivity) mContext).cancel();
		}
	}

	public void ssoAuthorize() {
		// Needs an Activity context for the SSO flow. The handler is kept in mSsoHandler and
		// returned by getmSsoHandler.
		mSsoHandler = new SsoHandler((Activity) mContext, mWeibo);
		mSsoHandler.authorize(new AuthDialogListener());
	}

	public void cancelAuthorize() {
		// Clears only the AccessTokenKeeper store; the static accessToken and the values in
		// SinaWeiboUtil are left as they are.
		AccessTokenKeeper.clear(mContext);
	}
	
	public SsoHandler getmSsoHandler() {
	    return mSsoHandler;
	}
}
