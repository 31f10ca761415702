/*
 * Logs a user in, either with an account name and password sent to the app's server, or through
 * QQ, Weibo or WeChat via the Umeng social SDK, then saves the profile in the "NickName" shared
 * preferences. Both paths build an encrypted JSON payload and send it through HttpRequestEngine;
 * the server's statecode picks between finishing the login, binding a phone number in
 * SignUpActivity, or setting a password in SetPasswordActivity. Those screens report back through
 * onActivityResult, which saves their data. The field useType records which path is active and is
 * stored with the profile. The static helpers read and write the same preference keys for the rest
 * of the app.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.UserInfo;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.HttpDownLoader;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.UmengUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with UmengUtil in onCreate, so platform authorization and profile results come
 * back through the UmengCallBack methods further down.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, UmengUtil.UmengCallBack {
	/**
	 * Tracks whether the password field shows plain text, toggled by the eye button.
	 */
	private boolean isShownPwd = false;
	private TextView mTvForgetPwd, mTvToSignUp;
	private Button mBtnLogin, mBtnBack, mBtnClearUser, mBtnClearPwd, mBtnHidePwd;
	private EditText mEtPwd, mEtUsername;
	private Button qq_login_button, sina_login_button, weixin_login_button;
	private Intent intent;
	private ProgressDialog progressDialog;
	static final String ACCESS_TOKEN = "access_token";
	static final String EXPIRES_IN = "expires_in";
	static final String OPENID = "openid";
	static final String RET = "ret";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches each one with a
	 * result code from the launched screen.
	 */
	private static final int REQUEST_CODE_SIGN_UP = 11;
	private static final int REQUEST_CODE_RESET_PWD = 12;
	private static final int REQUEST_CODE_BIND_PHONE_PLATFORM = 13;
	private static final int REQUEST_CODE_SET_PWD = 14;
	private static final int REQUEST_CODE_BIND_PHONE = 15;
	/**
	 * All static helpers and both keepLoginData overloads use this one preferences file.
	 */
	private static final String PREFERENCES_NAME = "NickName";
	/**
	 * Values of useType, stored under the "key" preference and sent to the server as "userType";
	 * getType falls back to 0, the YOKA value, when nothing is stored.
	 */
	public static final int QQ = 1;
	public static final int SINA = 2;
	public static final int WEIXIN = 5;
	public static final int YOKA = 0;

	public static final String NIKENAME2 = "nikename";

	/**
	 * Cached head icon per platform; getUserInfoEvent deletes the matching file when that platform
	 * returns a profile, so no icon from an earlier login stays at that path.
	 */
	public static final String QQHEADIMG = Directory.MAGAZINES + File.separator + "qq_head_icon.jpg";

	public static final String SINAHEADIMG = Directory.MAGAZINES + File.separator + "weibo_head_icon.jpg";

	public static final String WEIXINHEADIMG = Directory.MAGAZINES + File.separator + "weixin_head_icon.jpg";

	/**
	 * Platform profile, set by getUserInfoEvent or sinaLoginSuccess, then completed by
	 * platfromIsBind and reused when SetPasswordActivity returns.
	 */
	private UserInfo userInfo;

	/**
	 * Gold count from the last bind reply; it is static, so the value outlives this activity.
	 */
	public static int goldCount = 0;
	// 获取类型
	private int useType;
	// 杂志id
	private ArrayList<String> maglist;

	private int statecode;

	private Context context;

	/**
	 * Non-empty only when the launching intent carries a "From" extra; back() and onKeyDown use it
	 * to pick which trace code to send.
	 */
	private String fromName;

	private Tracer tracer;

	/**
	 * Content must be set before initViews looks up views, and initProvision must run after
	 * initViews, because checkLoginState touches the buttons that initViews assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_new);
		this.context = this;
		tracer = new Tracer(context);
		UmengUtil.setListener(this);
		if (getIntent().hasExtra("From")) {
			fromName = getIntent().getStringExtra("From");
		}
		initViews();
		initProvision();
	}

	private void initViews() {
		intent = getIntent();
		qq_login_button = (Button) findViewById(R.id.qq_login_button);
		qq_login_button.setOnClickListener(this);
		sina_login_button = (Button) findViewById(R.id.sina_login_button);
		sina_login_button.setOnClickListener(this);
		weixin_login_button = (Button) findViewById(R.id.weixin_login_button);
		weixin_login_button.setOnClickListener(this);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(this);
		mEtPwd = (EditText) findViewById(R.id.et_pwd);
		mEtUsername = (EditText) findViewById(R.id.et_uname);
		mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		mTvForgetPwd.setOnClickListener(this);
		mTvToSignUp = (TextView) findViewById(R.id.tv_to_sign_up);
		mTvToSignUp.setOnClickListener(this);
		mBtnClearUser = (Button) findViewById(R.id.btn_clear_user);
		mBtnClearUser.setOnClickListener(this);
		mBtnClearPwd = (Button) findViewById(R.id.btn_clear_pwd);
		mBtnClearPwd.setOnClickListener(this);
		mBtnHidePwd = (Button) findViewById(R.id.btn_pwd_hide);
		mBtnHidePwd.setOnClickListener(this);
		// Each field shows its clear button while it holds text, and every edit re-checks whether
		// the login button may be enabled.
		mEtUsername.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					mBtnClearUser.setVisibility(View.VISIBLE);
				} else {
					mBtnClearUser.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkButtonState();
			}
		});
		mEtPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					mBtnClearPwd.setVisibility(View.VISIBLE);
				} else {
					mBtnClearPwd.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkButtonState();
			}
		});
	}

	/**
	 * Enables login only when both fields hold text; login() repeats this check on trimmed values,
	 * so input made only of spaces still ends in the empty-fields toast.
	 */
	private void checkButtonState() {
		if (!TextUtils.isEmpty(mEtUsername.getText().toString()) && !TextUtils.isEmpty(mEtPwd.getText().toString())) {
			mBtnLogin.setEnabled(true);
		} else {
			mBtnLogin.setEnabled(false);
		}
	}

	/**
	 * Mirrors the agreement checkbox; it starts true, so the agreement gate passes until the
	 * checkbox reports a change to unchecked.
	 */
	boolean ischecked = true;

	/**
	 * Enables all four login buttons before the fields have been edited, so the login button
	 * starts enabled even while both fields are empty.
	 */
	private void initProvision() {
		checkLoginState(true);
		CheckBox checkboxProtocol = (CheckBox) findViewById(R.id.checkbox_protocol);
		TextView protocolTv = (TextView) findViewById(R.id.protocol_tv);
		checkboxProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ischecked = isChecked;
			}
		});
		SpannableString spannableString = new SpannableString("我已阅读并同意《用户服务协议》");
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, UserProtocolActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
			}

		};
		// Index 7 is the opening bracket, so the clickable, underlined part runs from the
		// bracketed agreement title to the end of the text and opens UserProtocolActivity.
		spannableString.setSpan(clickableSpan, 7, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolTv.setText(spannableString);
		protocolTv.setHighlightColor(Color.TRANSPARENT);
		// LinkMovementMethod makes the ClickableSpan respond to taps, and the transparent
		// highlight hides the tap background.
		protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Sets both selected and enabled on each button, so any selector drawable and click handling
	 * change together.
	 */
	private void checkLoginState(boolean isAgreen) {
		mBtnLogin.setSelected(isAgreen);
		mBtnLogin.setEnabled(isAgreen);
		qq_login_button.setSelected(isAgreen);
		qq_login_button.setEnabled(isAgreen);
		weixin_login_button.setSelected(isAgreen);
		weixin_login_button.setEnabled(isAgreen);
		sina_login_button.setSelected(isAgreen);
		sina_login_button.setEnabled(isAgreen);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_user:
			mEtUsername.setText("");
			mBtnClearUser.setVisibility(View.GONE);
			break;
		case R.id.btn_clear_pwd:
			mEtPwd.setText("");
			mBtnClearPwd.setVisibility(View.GONE);
			break;
		case R.id.btn_pwd_hide:
			// HideReturnsTransformationMethod shows the password as plain text, and
			// PasswordTransformationMethod masks it again; the button drawable is switched to
			// match.
			if (isShownPwd) {
				mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isShownPwd = false;
				mBtnHidePwd.setBackgroundResource(R.drawable.pwd_hide);
			} else {
				mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isShownPwd = true;
				mBtnHidePwd.setBackgroundResource(R.drawable.pwd_show);
			}
			break;
		case R.id.btn_back:
			back();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.qq_login_button:
			// Each platform button checks the network first, then the agreement checkbox, and only
			// then records useType, which getUserInfoEvent and platfromIsBind read later.
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showNetWorkErroToast(this, getString(R.string.network_is_unavailable), false);
			} else if (!ischecked) {
				ToastUtil.showNetWorkErroToast(this, getString(R.string.qingxianzixi), false);
			} else {
				useType = QQ;
				loginPlatform(SHARE_MEDIA.QQ, false);
				tracer.trace("1101056");
			}
			break;
		case R.id.weixin_login_button:
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showNetWorkErroToast(this, getString(R.string.network_is_unavailable), false);
			} else if (!ischecked) {
				ToastUtil.showNetWorkErroToast(this, getString(R.string.qingxianzixi), false);
			} else {
				useType = WEIXIN;
				loginPlatform(SHARE_MEDIA.WEIXIN, false);
			}
			break;
		case R.id.sina_login_button:
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showNetWorkErroToast(this, getString(R.string.network_is_unavailable), false);
			} else if (!ischecked) {
				ToastUtil.showNetWorkErroToast(this, getString(R.string.qingxianzixi), false);
			} else {
				useType = SINA;
				loginPlatform(SHARE_MEDIA.SINA, false);
				tracer.trace("1101055");
			}
			break;
		// The "sign_up" extra tells SignUpActivity which mode to run: 1 is registration here, 2 is
		// password reset, 3 and 4 are the phone-binding flows used below.
		case R.id.tv_to_sign_up:
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showNetWorkErroToast(this, getString(R.string.network_is_unavailable), false);
			} else if (!ischecked) {
				ToastUtil.showNetWorkErroToast(this, getString(R.string.qingxianzixi), false);
			} else {
				useType = YOKA;
				Intent intentSignUp = new Intent(this, SignUpActivity.class);
				intentSignUp.putExtra("sign_up", 1);
				startActivityForResult(intentSignUp, REQUEST_CODE_SIGN_UP);
				break;
			}
			break;
		case R.id.tv_forget_pwd:
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showNetWorkErroToast(this, getString(R.string.network_is_unavailable), false);
			} else {
				Intent intentResetPwd = new Intent(this, SignUpActivity.class);
				intentResetPwd.putExtra("sign_up", 2);
				startActivityForResult(intentResetPwd, REQUEST_CODE_RESET_PWD);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The progress dialog is only dropped, not dismissed, before finish(); the slide-out animation
	 * replaces the default exit transition.
	 */
	private void back() {
		if (TextUtils.isEmpty(fromName)) {
			tracer.trace("1101057");
		} else {
			tracer.trace("1101077");
		}
		progressDialog = null;
		finish();
		this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
	}

	/**
	 * Reads the username back from preferences, so it must run after keepLoginData has stored it;
	 * callers keep that order.
	 */
	private void addMoney() {
		AsyncDoTask acs = new AsyncDoTask(LoginActivity.this, getUserName(LoginActivity.this), 4);
		acs.execute();
	}

	/**
	 * Matches each known request and result code pair; every other pair, including a known request
	 * with an unexpected result code, goes to UMShareAPI so the social SDK can finish its own
	 * authorization flow.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册界面返回
		if (requestCode == REQUEST_CODE_SIGN_UP && resultCode == SignUpActivity.RESULT_CODE_SIGN_UP) {
			// keepLoginData is called while the activity is still alive: finish() only schedules
			// closing, so addMoney can still use this activity as its Context.
			keepLoginData(data);
			finish();
			addMoney();
		} else if (requestCode == REQUEST_CODE_RESET_PWD && resultCode == 111) {
			// 重置密码返回

		} else if (requestCode == REQUEST_CODE_BIND_PHONE_PLATFORM && resultCode == SignUpActivity.RESULT_CODE_BIND_PHONE) {
			// 第三方绑定
			keepLoginData(data);
			finish();
			addMoney();
		} else if (requestCode == REQUEST_CODE_SET_PWD && resultCode == SetPasswordActivity.RESULT_CODE_SUCCESS) {
			// 设置密码成功
			if (userInfo != null) {
				String nickname = userInfo.getNickname();
				String sourceId = userInfo.getSourceid();
				int userid = userInfo.getUserid();
				int statecode = userInfo.getUsertype();
				String headimg = userInfo.getUserheadimg();
				String username = userInfo.getUsername();
				String gender = userInfo.getGender();
				// The magazine list is joined with a trailing comma, so ["a","b"] is stored as
				// "a,b,", the same format platfromIsBind produces.
				StringBuffer magBuffer = new StringBuffer();
				if (maglist != null) {
					for (String magId : maglist) {
						magBuffer.append(magId + ",");
					}
				}
				keepLoginData(nickname, sourceId, userid + "", magBuffer.toString(), statecode, headimg, username,
						gender, goldCount + "");
				finish();
				addMoney();
			}
		} else if (requestCode == REQUEST_CODE_BIND_PHONE && resultCode == SignUpActivity.RESULT_CODE_BIND_PHONE) {
			keepLoginData(data);
			finish();
			addMoney();
		} else {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sends the trimmed name and password, with codeType "0", encrypted by DesUtil as one JSON
	 * string.
	 */
	private void login() {
		if (!NetworkUtil.isAvailable(this)) {
			ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable), false);
		} else if (!ischecked) {
			ToastUtil.showNetWorkErroToast(this, getString(R.string.qingxianzixi), false);
		} else {
			String username = mEtUsername.getText().toString().trim();
			String pwd = mEtPwd.getText().toString().trim();
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
				useType = YOKA;
				// If building or encrypting the JSON throws, info stays an empty string and the
				// request is still sent with it.
				String info = "";
				try {
					JSONObject object = new JSONObject();
					object.put("username", username);
					object.put("pwd", pwd);
					object.put("codeType", "0");
					info = DesUtil.encrypt(object.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				HttpRequestEngine.getInstance(this).userLogin(new HttpRequestEngine.HttpListener<String>() {
					@Override
					public void Success(String results) {
						String username = "";
						String userid = "";
						String nickname = "";
						String userheadimg = "";
						String sourceid = "";
						int statecode;
						try {
							JSONObject object = new JSONObject(results);
							JSONObject userObj = object;
							username = userObj.optString("username");
							userid = userObj.optString("userid");
							userObj.optString("usertype");
							nickname = userObj.optString("nickname");
							userheadimg = userObj.optString("userheadimg");
							sourceid = userObj.optString("sourceid");
							// A missing statecode, or a reply that is not valid JSON, leaves
							// statecode at -1, which the switch below treats as a failed login.
							statecode = userObj.optInt("statecode", -1);
						} catch (JSONException e) {
							statecode = -1;
							e.printStackTrace();
						}
						// Case 2 stores the profile, sets result 1001 and finishes; case 3 sends
						// the untrimmed field text on to SignUpActivity to bind a phone, and the
						// result returns under REQUEST_CODE_BIND_PHONE.
						switch (statecode) {
						case 1:// 用户名不存在:
							ToastUtil.showTextToast(LoginActivity.this, "用户名不存在");
							break;
						case 2:// 登录成功
							ToastUtil.showTextToast(LoginActivity.this, "登录成功");
							keepLoginData(nickname, sourceid, userid, "", statecode, userheadimg, username, "", "");
							setResult(1001);
							addMoney();
							finish();
							break;
						case 3:// 需绑定手机
							Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
							intent.putExtra("sign_up", 3);
							intent.putExtra("pwd", mEtPwd.getText().toString());
							intent.putExtra("username", mEtUsername.getText().toString());
							startActivityForResult(intent, REQUEST_CODE_BIND_PHONE);
							break;
						case 5:// 密码错误
							ToastUtil.showTextToast(LoginActivity.this, "密码错误");
							break;
						default:
							ToastUtil.showTextToast(LoginActivity.this, "登录失败");
							break;
						}
					}

					@Override
					public void Cache(String results) {

					}

					@Override
					public void Error(VolleyError error) {
						ToastUtil.showTextToast(LoginActivity.this, "登录失败");
					}
				}, info);
			} else {
				ToastUtil.showTextToast(this, "用户名或密码不能为空");
			}
		}
	}

	/**
	 * Creates the progress dialog only once and re-shows it on later attempts; it can be cancelled
	 * with back but not by touching outside it.
	 */
	private void loginPlatform(SHARE_MEDIA type, boolean isGetInfo) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(LoginActivity.this, "", "正在登录，请稍候...", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		// For Weibo only, a message is scheduled 3000 ms later that dismisses the dialog, even if
		// the login is still running.
		if (type == SHARE_MEDIA.SINA) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					senddmessage();
				}
			}, 3000);
		}
		// Removes any stored authorization for the platform before asking for the profile, so the
		// user goes through authorization again instead of reusing an older session.
		UmengUtil.getInstance().removeAuthenticateIfHave(this, type);
		UmengUtil.getInstance().getUserInfo(this, type);
	}

	public void onBackPressed() {
		back();
	}

	/**
	 * Overwrites the stored magazine list string with the given value; keepLoginData writes the
	 * same "maglist" key.
	 */
	public static void putMag(Context context, String magId) {
		SharedPreferences pre = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("maglist", magId);
		editor.commit();

	}

	/**
	 * Writes one login's profile in a single commit; every field except username is overwritten on
	 * each call, even with empty values, while an empty username keeps the one stored before.
	 */
	private void keepLoginData(String nickName, String sourceid, String userid, String maglist, int statecode,
			String headImag, String username, String gender, String gold) {
		SharedPreferences pref = getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Stores which login path was used; getType reads it back.
		editor.putInt("key", useType);
		editor.putString("nikename", nickName);
		editor.putString("sourceid", sourceid);
		editor.putString("userid", userid);
		editor.putString("maglist", maglist);
		editor.putInt("statecode", statecode);
		editor.putString("headImag", headImag);
		if (!TextUtils.isEmpty(username)) {
			editor.putString("username", username);
		}
		editor.putString("gender", gender);
		editor.putString("gold", gold);
		editor.commit();
	}

	/**
	 * Reads the profile that SignUpActivity returns; the "usertype" extra, parsed as an int, is
	 * stored as statecode and stays 0 when the extra is missing or empty.
	 */
	private void keepLoginData(Intent data) {
		if (data != null) {
			String username = data.getStringExtra("username");
			String userid = data.getStringExtra("userid");
			String type = data.getStringExtra("usertype");
			int usertype = 0;
			if (!TextUtils.isEmpty(type)) {
				// A non-numeric usertype extra makes Integer.parseInt throw NumberFormatException.
				usertype = Integer.parseInt(type);
			}
			String nickname = data.getStringExtra("nickname");
			String userheadimg = data.getStringExtra("userheadimg");
			String sourceid = data.getStringExtra("sourceid");
			String magList = data.getStringExtra("magList");
			String gender = data.getStringExtra("gender");
			String gold = data.getStringExtra("goldCount");
			keepLoginData(nickname, sourceid, userid, magList, usertype, userheadimg, username, gender, gold);
		}
	}

	public static void keepNikeName(Context context, String nikeName) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(LoginActivity.NIKENAME2, nikeName);
		editor.commit();
	}

	/**
	 * Each getter below returns its default ("" or the given number) when the key has never been
	 * written or clear() has removed it.
	 */
	public static String getSourceid(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("sourceid", "");
	}

	/**
	 * Removes every key in the file, including username, gender and the magazine list.
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static String getNickName(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("nikename", "");
	}

	public static String getUserName(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("username", "");
	}

	public static void setUserName(Context context, String username) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("username", username);
		editor.commit();
	}

	public static int getType(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getInt("key", 0);
	}

	public static String getUserid(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("userid", "");
	}

	public static String getMagList(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("maglist", "");
	}

	/**
	 * Returns 2 after a password login, 1 after a platform login that goes through platfromIsBind,
	 * the usertype extra after sign-up or phone binding, and -1 when nothing is stored.
	 */
	public static int getStateCode(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getInt("statecode", -1);
	}

	public static String getHeadImag(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("headImag", "");
	}

	public static void keepHeadImag(Context context, String url) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("headImag", url);
		editor.commit();
	}

	public static String getGender(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("gender", "");
	}

	public static void setGender(Context context, String gender) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("gender", gender);
		editor.commit();
	}

	public static String getBirthday(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("birthday", "");
	}

	public static void setBirthday(Context context, String bir) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("birthday", bir);
		editor.commit();
	}

	public static String getQianM(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("qianming", "");
	}

	public static void setQianM(Context context, String bir) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("qianming", bir);
		editor.commit();
	}

	public static String getShuoM(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("shuoming", "");
	}

	public static void setShuoM(Context context, String bir) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("shuoming", bir);
		editor.commit();
	}

	/**
	 * Sends the same trace codes as back() when the back key goes down, then passes the key on to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TextUtils.isEmpty(fromName)) {
				tracer.trace("1101057");
			} else {
				tracer.trace("1101077");
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any message 0 still waiting is removed before a new one is sent, so at most one dismiss
	 * request is queued.
	 */
	private void senddmessage() {
		if (myHandler.hasMessages(0)) {
			myHandler.removeMessages(0);
		}
		Message message = new Message();
		message.what = 0;
		myHandler.sendMessage(message);
	}

	/**
	 * Handles only the dismiss request: message 0 closes the progress dialog if it is showing, and
	 * cancel() removes a pending one.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Forwards resume and pause to the Umeng analytics and JPush session hooks, in mirrored order.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * After a successful authorization, the profile is requested again; it arrives in
	 * getUserInfoEvent.
	 */
	@Override
	public void LoginEvent(Map<String, String> value, SHARE_MEDIA type) {
		Log.d("LoginActivity", "LoginEvent");
		UmengUtil.getInstance().getUserInfo(this, type);
	}

	@Override
	public void LoginErroEvent(SHARE_MEDIA type) {
		Log.d("LoginActivity", "LoginErroEvent");
	}

	@Override
	public void LogoutEvent(SHARE_MEDIA type) {
		Log.d("LoginActivity", "LogoutEvent");
	}

	@Override
	public void LogoutErroEvent(SHARE_MEDIA type) {
		Log.d("LoginActivity", "");
	}

	@Override
	public void shareEvent(SHARE_MEDIA type) {
		Log.d("LoginActivity", "shareEvent");
	}

	@Override
	public void shareErroEvent(SHARE_MEDIA type) {
		Log.d("LoginActivity", "shareErroEvent");
	}

	/**
	 * Re-shows the dialog because the Weibo timer or an earlier error may have closed it; an empty
	 * or null map shows a network error toast.
	 */
	@Override
	public void getUserInfoEvent(Map<String, String> map) {
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		File file = null;
		if (map != null && map.size() > 0) {
			// String.valueOf turns a missing gender into the text "null", which matches neither
			// "m" nor "w" and so becomes an empty gender for Weibo.
			String gen = String.valueOf(map.get("gender"));

			// Only the Weibo branch rewrites the gender, mapping "m" and "w" to the Chinese words
			// for male and female; the QQ and WeChat maps pass through unchanged.
			switch (useType) {
			case QQ:
				if (HttpDownLoader.isFileExist(QQHEADIMG)) {
					file = new File(QQHEADIMG);
					file.delete();
				}

				break;
			case SINA:
				if (HttpDownLoader.isFileExist(SINAHEADIMG)) {
					file = new File(SINAHEADIMG);
					file.delete();
				}
				if (null != gen) {
					if (gen.equals("m")) {
						map.put("gender", "男");

					} else if (gen.equals("w")) {
						map.put("gender", "女");

					} else {
						map.put("gender", "");
					}
				} else {
					map.put("gender", "");
				}
				break;
			case WEIXIN:
				if (HttpDownLoader.isFileExist(WEIXINHEADIMG)) {
					file = new File(WEIXINHEADIMG);
					file.delete();
				}
				break;

			default:
				break;
			}

			// UserInfo is built from the platform map together with useType; platfromIsBind then
			// reads its source ids.
			userInfo = new UserInfo(map, useType);
			platfromIsBind();
		} else {
			ToastUtil.showTextToast(LoginActivity.this, "网络错误，请稍后重试");
		}
	}

	// Result of the old Weibo SDK login (sinalogin.SinaLogin), once its head icon is saved.
	public void sinaLoginSuccess(UserInfo info) {
		useType = SINA;
		userInfo = info;
		platfromIsBind();
	}

	/**
	 * Asks the server whether this platform identity (userType, sourceId and _sourceId) is already
	 * bound to an account; the encryption follows the same pattern as login().
	 */
	private void platfromIsBind() {
		String info = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("userType", "" + useType);
			obj.put("sourceId", userInfo.getSourceid());
			obj.put("_sourceId", userInfo.get_sourceid());
			info = DesUtil.encrypt(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpRequestEngine.getInstance(LoginActivity.this).platformIsBind(new HttpRequestEngine.HttpListener<String>() {

			@Override
			public void Cache(String results) {

			}

			@Override
			public void Error(VolleyError error) {
				// A network error dismisses the progress dialog and leaves the user on this
				// screen.
				senddmessage();
				ToastUtil.showTextToast(LoginActivity.this, "网络错误，请稍后重试");
			}

			@Override
			public void Success(String results) {
				String userid = null;
				String username = null;
				String nickname = null;
				String userheadimg = null;
				String gender = "";
				String magList = "";
				int statecode = -1;
				int isSetPassword = 0;

				StringBuffer stringBuffer = new StringBuffer();
				try {
					JSONObject object2 = new JSONObject(results);
					// optInt yields 0 here when the key is missing, so such a reply takes the
					// phone-binding branch; IsSetPassword likewise stays 0.
					statecode = object2.optInt("statecode");
					isSetPassword = object2.optInt("IsSetPassword", isSetPassword);
					userid = object2.optString("userid");
					username = object2.optString("username");
					nickname = object2.optString("nickname");
					gender = object2.optString("sex", "");

					// Sets the global new-message flag only when the reply carries a value: "0"
					// clears it, anything else sets it, and an empty value leaves it unchanged.
					String IsNewMessage = object2.optString("isnewmessage");
					if (!TextUtils.isEmpty(IsNewMessage)) {
						if (IsNewMessage.equals("0")) {
							Constant.IsNewMessage = false;
						} else {
							Constant.IsNewMessage = true;
						}
					}
					// A bound account without a nickname shows its username instead.
					if (TextUtils.isEmpty(nickname)) {
						nickname = username;
					}
					userheadimg = object2.optString("userheadimg");

					object2.optString("sourceid");
					JSONArray array = object2.optJSONArray("maglist");
					// The maglist field and goldCount are replaced on every reply; each magid is
					// trimmed, kept in the list and appended to the comma-joined string, so " 12 "
					// becomes "12,".
					maglist = new ArrayList<String>();
					goldCount = object2.optInt("gold");
					if (null != array) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							maglist.add(jsonObject.optString("magid").trim());
							stringBuffer.append(jsonObject.optString("magid").trim() + ",");
						}
					}
					magList = stringBuffer.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// statecode 1 means the identity is already bound. With IsSetPassword 0, userInfo
				// is completed and SetPasswordActivity is opened with the uid; an empty or
				// non-numeric userid makes parseInt throw NumberFormatException.
				if (statecode == 1) {
					// 绑定 帐号直接登陆
					if (isSetPassword == 0) {
						// 没有密码进行密码设置
						userInfo.setUserid(Integer.parseInt(userid));
						userInfo.setUsername(username);
						userInfo.setNickname(nickname);
						userInfo.setUsertype(statecode);
						userInfo.setUserheadimg(userheadimg);
						userInfo.setGender(gender);
						Intent intent = new Intent(LoginActivity.this, SetPasswordActivity.class);
						intent.putExtra("uid", userid);
						intent.putExtra("account_type", 10);
						startActivityForResult(intent, REQUEST_CODE_SET_PWD);
					} else {
						// The bound account already has a password, so the login completes at
						// once: dialog closed, result 1001, any registered login listener told,
						// profile stored with statecode 1.
						setResult(1001);
						cancel();
						finish();
						overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
						if (UmengUtil.getInstance().loginListener != null) {
							UmengUtil.getInstance().loginListener.LoginEvent(true);
						}
						tracer.trace("1100021");
						keepLoginData(nickname, userInfo.getSourceid(), userid, magList, statecode, userheadimg,
								username, gender, goldCount + "");
						userInfo.setNickname(nickname);
						// Shares the parsed magazine id list with MyMagazinesActivity through its
						// static field.
						MyMagazinesActivity.magList = maglist;

					}
				} else {
					// Any statecode other than 1 hands the platform profile to SignUpActivity in
					// phone-binding mode 4; its result returns under
					// REQUEST_CODE_BIND_PHONE_PLATFORM.
					senddmessage();
					// 前端提示 绑定手机
					Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
					intent.putExtra("sign_up", 4);
					intent.putExtra("platform", useType);
					intent.putExtra("sourceid", userInfo.getSourceid());
					intent.putExtra("usertype", String.valueOf(userInfo.getUsertype()));
					intent.putExtra("_sourceid", userInfo.get_sourceid());
					intent.putExtra("nickname", userInfo.getNickname());
					intent.putExtra("userheadimg", userInfo.getUserheadimg());
					intent.putExtra("token", userInfo.getToken());
					intent.putExtra("sex", userInfo.getGender());

					startActivityForResult(intent, REQUEST_CODE_BIND_PHONE_PLATFORM);
				}
			}
		}, info);
	}

	/**
	 * Closes the progress dialog and drops any queued dismiss message, so the Weibo timer cannot
	 * fire after the login has finished.
	 */
	@Override
	public void cancel() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		myHandler.removeMessages(0);
	}

}
