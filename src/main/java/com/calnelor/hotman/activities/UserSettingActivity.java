/*
 * Shows the signed-in user's account settings and lets them link or unlink QQ, Weibo and WeChat
 * logins. Each onResume calls loadData, which sends the user id through DesUtil.encrypt to the
 * server. On success it fills the name, the masked phone, and each platform's state field and
 * views. Tapping a platform switch either opens a confirm dialog that leads to unbindPhone, or
 * starts a third-party login through UmengUtil, whose getUserInfoEvent callback hands the profile
 * map to bind. bindPlatform carries the chosen platform code from toLogin to bind, and both bind
 * and unbind reload the screen when the server answers 1.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.UserInfo;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.Map;

import org.json.JSONObject;

public class UserSettingActivity extends SwipeBackActivity implements View.OnClickListener,
		UmengUtil.UmengCallBack {

	/**
	 * Request code used when starting both the phone-change and password-change screens;
	 * onActivityResult never checks it.
	 */
	public static final int REQUEST_CODE_UPDATE_PWD = 10;
	/**
	 * Result handed back to the caller when this screen closes because no user id is stored any
	 * more after a child screen returns.
	 */
	public static final int RESULT_CODE_UPDATE_SUCCESS = 20;

	private TextView mTvUsername;
	private TextView mTvPhone;

	private LinearLayout mLlPhone;
	private LinearLayout mLlUpdatePwd;

	private View mQqState;
	private View mWeixinState;
	private View mSinaState;
	private TextView mTvQQNickname;
	private TextView mTvWeixinNickname;
	private TextView mTvWeiboNickname;

	private View mQqSwitch;
	private View mWeixinSwitch;
	private View mSinaSwitch;

	/**
	 * Bind flags from the server are compared as strings: only "1" counts as bound, and anything
	 * else, including the empty string optString returns for a missing key, is treated as unbound.
	 */
	private static final String STATE_LOGIN = "1";
	private static final String STATE_LOGOUT = "0";
	private String qqState;
	private String weixinState;
	private String sinaState;
	/**
	 * Filled by loadData and reused by bind and unbindPhone, so requests made before a successful
	 * load send empty strings for them.
	 */
	String phone = "";
	String userid = "";
	/**
	 * Platform code set by toLogin and read later by bind when the profile callback arrives; the
	 * switch in showUnbindDialog maps 1 to QQ, 2 to Weibo and 5 to WeChat.
	 */
	int bindPlatform = 0;//绑定的平台

	final String DEFAULT_NICKNAME = "未绑定";
	private DeleteDialog mUnbindDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		setPageTitle("账户设置");
		// Registers this activity for UmengUtil's login and profile callbacks, which drive the
		// bind flow.
		UmengUtil.setListener(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the screen after returning from the phone or
		// password screens.
		loadData();
	}

	private void initView() {
		findViewById(R.id.back_button).setOnClickListener(this);
		mTvUsername = (TextView) findViewById(R.id.tv_username);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);

		mLlPhone = (LinearLayout) findViewById(R.id.ll_phone);
		mLlUpdatePwd = (LinearLayout) findViewById(R.id.ll_update_pwd);

		mQqState = findViewById(R.id.qq_bind_state);
		mWeixinState = findViewById(R.id.weixin_bind_state);
		mSinaState = findViewById(R.id.sina_bind_state);

		mQqSwitch = findViewById(R.id.qq_bind_switch);
		mWeixinSwitch = findViewById(R.id.weixin_bind_switch);
		mSinaSwitch = findViewById(R.id.sina_bind_switch);

		mTvQQNickname = (TextView) findViewById(R.id.tv_qq_nick);
		mTvWeixinNickname = (TextView) findViewById(R.id.tv_weixin_nick);
		mTvWeiboNickname = (TextView) findViewById(R.id.tv_weibo_nick);

		mLlPhone.setOnClickListener(this);
		mLlUpdatePwd.setOnClickListener(this);
		mQqSwitch.setOnClickListener(this);
		mWeixinSwitch.setOnClickListener(this);
		mSinaSwitch.setOnClickListener(this);
	}


	private void loadData() {
		// Without a network only a toast is shown, and the views keep whatever they showed before.
		if (!NetworkUtil.isAvailable(this)) {
			ToastUtil.showNetWorkErroToast(this,
					getResources().getString(R.string.network_is_unavailable), false);
		} else {
			String info = "";
			try {
				JSONObject obj = new JSONObject();
				// If building or encrypting the payload throws, info stays empty and the request
				// is still sent with it.
				obj.put("userId", LoginActivity.getUserid(this));
				info = DesUtil.encrypt(obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpRequestEngine.HttpListener<String> listener = new HttpRequestEngine.HttpListener<String>() {
				@Override
				public void Success(String results) {
					String uname = "";
					// States and nicknames are reset before parsing, so a reply that lacks fields
					// or fails partway leaves the unparsed platforms shown as unbound.
					qqState = STATE_LOGOUT;
					weixinState = STATE_LOGOUT;
					sinaState = STATE_LOGOUT;
					String qqNick = "";
					String weixinNick = "";
					String weiboNick = "";
					try {
						JSONObject obj = new JSONObject(results);
						uname = obj.optString("userName");
						phone = obj.optString("userPhone");
						userid = obj.optString("userId");
						// getJSONObject throws when the platform object is absent, which skips
						// every state and nickname read; the catch then lets the views update with
						// the name and phone already parsed.
						JSONObject platform = obj.getJSONObject("userLoginPlatform");
						qqState = platform.optString("binding_QQ");
						sinaState = platform.optString("binding_Microblog");
						weixinState = platform.optString("binding_WeChat");
						qqNick = platform.optString("QQNickName");
						weiboNick = platform.optString("WeiboNickName");
						weixinNick = platform.optString("WechatNickName");
					} catch (Exception e) {
						e.printStackTrace();
					}

					mTvUsername.setText(uname);
					String phoneShow;
					// Only an 11-character value starting with 1 is shown, masked in the middle:
					// 13812345678 becomes 138****5678 (first three characters, four stars, then
					// everything from index 7). Any other value is shown blank.
					if (!TextUtils.isEmpty(phone)
							&& phone.startsWith("1") && phone.length() == 11) {
						phoneShow = phone.substring(0, 3) + "****" +
								phone.substring(7);
					} else {
						phoneShow = "";
					}
					mTvPhone.setText(phoneShow);

					//绑定状态
					if (STATE_LOGIN.equals(qqState)) {
						if (!TextUtils.isEmpty(qqNick)) {
							mTvQQNickname.setText(qqNick);
						} else {
							mTvQQNickname.setText(DEFAULT_NICKNAME);
						}
						mQqState.setBackgroundResource(R.drawable.icon_qq_black);
					} else {
						mTvQQNickname.setText(DEFAULT_NICKNAME);
						mQqState.setBackgroundResource(R.drawable.icon_qq_gray);
					}
					if (STATE_LOGIN.equals(sinaState)) {
						if (!TextUtils.isEmpty(weiboNick)) {
							mTvWeiboNickname.setText(weiboNick);
						} else {
							mTvWeiboNickname.setText(DEFAULT_NICKNAME);
						}
						mSinaState.setBackgroundResource(R.drawable.icon_sina_black);
					} else {
						mTvWeiboNickname.setText(DEFAULT_NICKNAME);
						mSinaState.setBackgroundResource(R.drawable.icon_sina_gray);
					}
					if (STATE_LOGIN.equals(weixinState)) {
						if (!TextUtils.isEmpty(weixinNick)) {
							mTvWeixinNickname.setText(weixinNick);
						} else {
							mTvWeixinNickname.setText(DEFAULT_NICKNAME);
						}
						mWeixinState.setBackgroundResource(R.drawable.icon_weixi_black);
					} else {
						mTvWeixinNickname.setText(DEFAULT_NICKNAME);
						mWeixinState.setBackgroundResource(R.drawable.icon_weixin_gray);
					}

					// Switch backgrounds follow the same flags, so each switch matches its icon.
					changeState(mQqSwitch, qqState);
					changeState(mSinaSwitch, sinaState);
					changeState(mWeixinSwitch, weixinState);
				}

				@Override
				public void Error(VolleyError error) {

				}

				@Override
				public void Cache(String results) {

				}
			};
			HttpRequestEngine.getInstance(this).getUserSetting(listener, info);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:finish();break;
			case R.id.ll_phone:
				Intent phoneIntent = new Intent(UserSettingActivity.this, UpdatePhoneActivity.class);
				startActivityForResult(phoneIntent, REQUEST_CODE_UPDATE_PWD);
				break;
			case R.id.ll_update_pwd:
				Intent pwdIntent = new Intent(UserSettingActivity.this,UpdatePasswordActivity.class);
				startActivityForResult(pwdIntent, REQUEST_CODE_UPDATE_PWD);
				break;
			case R.id.qq_bind_switch:
				// Each switch acts as a toggle: a bound platform asks for confirmation to unbind,
				// and an unbound one starts a third-party login in order to bind.
				if (STATE_LOGIN.equals(qqState)) {
					showUnbindDialog(1);
				} else {
					toLogin(1, SHARE_MEDIA.QQ);
				}
				break;
			case R.id.sina_bind_switch:
				if (STATE_LOGIN.equals(sinaState)) {
					showUnbindDialog(2);
				} else {
					toLogin(2, SHARE_MEDIA.SINA);
				}
				break;
			case R.id.weixin_bind_switch:
				if (STATE_LOGIN.equals(weixinState)) {
					showUnbindDialog(5);
				} else {
					toLogin(5, SHARE_MEDIA.WEIXIN);
				}
				break;
		}
	}

	private void toLogin(int platform, SHARE_MEDIA type) {
		UmengUtil.getInstance().removeAuthenticateIfHave(
				UserSettingActivity.this, type);
		UmengUtil.getInstance().getUserInfo(UserSettingActivity.this,
				type);
		// bind reads this later, in getUserInfoEvent, so tapping another platform before that
		// callback arrives changes which code gets sent.
		bindPlatform = platform;
	}

	private void changeState(View v, String state) {
		if (STATE_LOGIN.equals(state)) {
			v.setBackgroundResource(R.drawable.account_onbind_background);
		} else {
			v.setBackgroundResource(R.drawable.unbind_background);
		}
	}

	/**
	 * 显示解绑提醒
	 */
	private void showUnbindDialog(final int platform) {
		// The dialog is built once and reused; its text and OK listener are replaced on each call,
		// so OK always unbinds the platform chosen most recently.
		if (mUnbindDialog == null) {
			mUnbindDialog = new DeleteDialog();
			mUnbindDialog.DeleteDialogBuilder(this);
			mUnbindDialog.setOkText(getString(R.string.exit_dialog_confirm));
			mUnbindDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
		}
		String platformName = "";
		switch (platform) {
			case 1: platformName = "QQ"; break;
			case 2: platformName = "微博"; break;
			case 5: platformName = "微信"; break;
		}
		String content = "解绑后你将不能通过" + platformName + "账号登录HOT男人";
		mUnbindDialog.setContentText(content);
		mUnbindDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
			@Override
			public void okOnClick() {
				unbindPhone(platform);
			}
		});
		mUnbindDialog.show();
	}

	/**
	 * Sends the user id and platform code to the server. A reply of 1 counts as success and calls
	 * loadData to redraw the switches, while any other number or a network error shows the failure
	 * toast.
	 */
	private void unbindPhone(int plarform) {
		String info = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("userid", userid);
			obj.put("UserLoginPlatform", plarform);
			info = DesUtil.encrypt(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpRequestEngine.HttpListener<String> listener = new HttpRequestEngine.HttpListener<String>() {
			@Override
			public void Success(String results) {
				if (Integer.parseInt(results) == 1) {
					ToastUtil.showTextToast(UserSettingActivity.this, "解绑成功");
					loadData();
				}else {
					ToastUtil.showTextToast(UserSettingActivity.this, "解绑失败");
				}
			}

			@Override
			public void Error(VolleyError error) {
				ToastUtil.showTextToast(UserSettingActivity.this, "解绑失败");
			}

			@Override
			public void Cache(String results) {

			}
		};
		HttpRequestEngine.getInstance(this).unbindPhone(listener, info);
	}

	private void bind(Map<String, String> map) {
		// The platform profile map and the stored bindPlatform code become a UserInfo; its ids,
		// nickname, avatar and gender go into the request along with the phone and user id saved
		// by loadData.
		UserInfo userInfo = new UserInfo(map,bindPlatform);
		String info = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("SourceId", userInfo.getSourceid());
			obj.put("_SoureceId", userInfo.get_sourceid());
			obj.put("phone", phone);
			obj.put("userid", userid);
			obj.put("UserLoginPlatform", bindPlatform);
			obj.put("nickName", userInfo.getNickname());
			obj.put("userHeadImg", userInfo.getUserheadimg());
			obj.put("sex", userInfo.getGender());
			info = DesUtil.encrypt(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpRequestEngine.HttpListener<String> listener = new HttpRequestEngine.HttpListener<String>() {
			@Override
			public void Success(String results) {
				// loadData runs on success so the newly bound platform's icon, nickname and switch
				// update; any other reply is reported as the account already standing on its own
				// and so not bindable.
				if (Integer.parseInt(results) == 1) {
					loadData();
					ToastUtil.showTextToast(UserSettingActivity.this, "绑定成功");
				} else {
					ToastUtil.showTextToast(UserSettingActivity.this, "此账号已经是一个独立账号，不能绑定");
				}
			}

			@Override
			public void Error(VolleyError error) {

			}

			@Override
			public void Cache(String results) {

			}
		};
		HttpRequestEngine.getInstance(this).bindPhone(listener, info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child result first checks for a stored user id. If it is gone, the screen closes
		// with RESULT_CODE_UPDATE_SUCCESS; otherwise the result goes on to UMShareAPI so the
		// third-party login flow receives it.
		if (TextUtils.isEmpty(LoginActivity.getUserid(this))) {
			setResult(RESULT_CODE_UPDATE_SUCCESS);
			finish();
		}else {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void cancel() {
		Log.d("UserSettingsActivity", "cancel");
	}

	@Override
	public void LoginEvent(Map<String, String> value, SHARE_MEDIA type) {
		Log.d("UserSettingsActivity", "LoginEvent");
		// After a successful login the profile is requested again, and its arrival in
		// getUserInfoEvent is what starts bind.
		UmengUtil.getInstance().getUserInfo(this,type);
	}

	@Override
	public void LoginErroEvent(SHARE_MEDIA type) {
		Log.d("UserSettingsActivity", "LoginErroEvent");
	}

	@Override
	public void LogoutEvent(SHARE_MEDIA type) {
		Log.d("UserSettingsActivity", "LogoutEvent");
	}

	@Override
	public void LogoutErroEvent(SHARE_MEDIA type) {
		Log.d("UserSettingsActivity", "LogoutErroEvent");
	}

	@Override
	public void shareEvent(SHARE_MEDIA type) {
		Log.d("UserSettingsActivity", "shareEvent");
	}

	@Override
	public void shareErroEvent(SHARE_MEDIA type) {
		Log.d("UserSettingsActivity", "shareErroEvent");
	}

	@Override
	public void getUserInfoEvent(Map<String, String> map) {
		Log.d("UserSettingsActivity", "getUserInfoEvent");
		// A null or empty profile map means no bind is attempted, and a retry toast is shown
		// instead.
		if(map != null && map.size() > 0) {
			bind(map);
		}else{
			ToastUtil.showTextToast(UserSettingActivity.this,"网络错误，请稍后重试");
		}
	}

}
