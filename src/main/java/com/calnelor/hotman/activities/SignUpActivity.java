/*
 * Drives one phone-number-plus-SMS-code screen that serves four flows: sign-up, password reset,
 * binding a phone to an existing account, and binding a phone after a third-party login. onCreate
 * reads the page action type from the launching intent and picks one PageActionType strategy.
 * initView lets that strategy set the title and button text, then wires the shared inputs so their
 * clicks route back to the strategy's requestVerifyCode and clickOkButton. Those call the request
 * helpers below, which build a JSON payload, encrypt it with DesUtil, send it through
 * HttpRequestEngine and branch on the status code that comes back. On success the screen either
 * finishes with a result for its caller or starts a follow-up activity whose result
 * onActivityResult passes back up, while a Handler-driven 60-second countdown blocks the get-code
 * button between sends.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.PhoneUtil;
import com.calnelor.hotman.utils.ToastUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面，通用
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * REQUEST_CODE_* values are passed to startActivityForResult by the strategies and matched in
	 * onActivityResult. RESULT_CODE_* values are what this activity hands back to its own caller
	 * through setResult.
	 */
	public static final int REQUEST_CODE_RESET_PWD = 11; //忘记密码请求码
	public static final int RESULT_CODE_BIND_PHONE = 113; // 第三方登录绑定手机号结果返回码
	public static final int REQUEST_CODE_SIGN_UP = 12; // 注册请求码
	public static final int RESULT_CODE_SIGN_UP = 111;
	public static final int REQUEST_CODE_SET_PWD = 13; // 第三方登录设置密码请求码
	
	/**
	 * Extra keys read from the launching intent. INTENT_PAGE_ACTIONTYPE carries one of the
	 * PAGE_ACTION_TYPE_* values, and INTENT_PLATFORM_TYPE carries the int stored in mPlatformType.
	 */
	public static final String INTENT_PAGE_ACTIONTYPE = "sign_up";
	public static final String INTENT_PLATFORM_TYPE = "platform";
	
	// pageAction类型
	public static final int PAGE_ACTION_TYPE_SIGN_UP = 1;
	public static final int PAGE_ACTION_TYPE_RESET_PWD = 2;
	public static final int PAGE_ACTION_TYPE_LOGIN = 3;
	public static final int PAGE_ACTION_TYPE_PLATFORM_LOGIN = 4;
    
	/**
	 * What value for the countdown tick messages; onDestroy removes any pending ones.
	 */
	private static final int MSG_WHAT_GET_CODE_TIMER = 101;
	
	
	private EditText mEtNumber;
	private EditText mEtInputCode;
	private Button mBtnClearNumber;
	private Button mBtnClearCode;
	private Button mBtnGetCode;
	private Button mBtnNext;
	
	/**
	 * Set once in onCreate. Every button action and post-verification step delegates to it, so it
	 * must exist before initView runs.
	 */
	private PageActionType mPageAction;
	/**
	 * Read from INTENT_PLATFORM_TYPE with a default of 0. The sign-up and platform-binding
	 * strategies pass it as the userType of getCode, and the platform strategy also forwards it to
	 * SetPasswordActivity.
	 */
	private int mPlatformType; // 第三方登录平台（只有第三方平台注册需要）
	
	/**
	 * Filled from the user-info response in platformLoginGetUserinfo and returned to the caller as
	 * the "userid" extra.
	 */
	private String mUserid;
	/**
	 * Only the platform-login flow assigns this. Every other flow sends an empty string as
	 * "sourceId" in the getCode payload.
	 */
	private String sourceId = "";
	
	/**
	 * Result intent built only when the platform user-info lookup succeeds.
	 */
	private Intent mUserData;
	
	/**
	 * Seconds left on the get-code countdown. It is reset to 60 once the countdown reaches zero,
	 * so every send starts a full minute.
	 */
	private int mTimer = 60;
	
	/**
	 * This Handler has no Looper argument, so it binds to the thread that builds the activity,
	 * which is the UI thread; that is what lets it touch the button. Each tick shows the count,
	 * decrements it and reschedules itself one second later. Starting at 60, the button shows 60s,
	 * 59s and so on down to 1s. The 61st message, about 60 seconds after the first, sees 0 and
	 * restores the button.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case MSG_WHAT_GET_CODE_TIMER:
					if (mTimer > 0) {
						mBtnGetCode.setText("再次发送" + mTimer + "s");
						mTimer--;
						mHandler.sendEmptyMessageDelayed(MSG_WHAT_GET_CODE_TIMER, 1 * 1000);
						
					}else{
						
						// Restores the idle look and re-enables the button that the sending paths
						// made unclickable.
						mTimer = 60;
						mBtnGetCode.setBackgroundResource(R.drawable.get_code_btn_bg);
						mBtnGetCode.setTextColor(Color.parseColor("#ca3a3a"));
						mBtnGetCode.setClickable(true);
						mBtnGetCode.setText("获取验证码");
					}
					break;

				default:
					break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		
		// A missing extra falls back to the plain sign-up flow.
		int actionType = getIntent().getIntExtra(INTENT_PAGE_ACTIONTYPE, PAGE_ACTION_TYPE_SIGN_UP);
		
		// 根据不同的actionType选择不同的策略
		switch (actionType) {
			case PAGE_ACTION_TYPE_SIGN_UP:
				mPageAction = new SignUpAction();
				break;
			case PAGE_ACTION_TYPE_RESET_PWD:
				mPageAction = new ResetPwdAction();
				break;
			case PAGE_ACTION_TYPE_LOGIN:
				mPageAction = new BindPhoneAction();
				break;
			case PAGE_ACTION_TYPE_PLATFORM_LOGIN:
				mPageAction = new BindPhonePlatformAction();
				// The "sourceid" extra is captured only for platform login; getCode later sends it
				// as "sourceId".
				sourceId = getIntent().getStringExtra("sourceid");
				break;

			default:
				break;
		}
		
		mPlatformType = getIntent().getIntExtra(INTENT_PLATFORM_TYPE, 0);
		
		initView();
	}
	
	// 通用布局初始化
	private void initView() {
		
		// The strategy's initViews runs first and only sets the title and texts. The shared views
		// and listeners are then bound below.
		mPageAction.initViews();
		
		mEtInputCode = (EditText) findViewById(R.id.et_input_code);
		
		mEtNumber = (EditText) findViewById(R.id.et_input_number);
		mBtnClearNumber = (Button) findViewById(R.id.btn_clear);
		mBtnClearCode = (Button) findViewById(R.id.btn_clear_code);
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);

		// Each watcher toggles its clear button and rechecks whether Next may be enabled, so both
		// fields stay in sync with the button state.
		mEtNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					mBtnClearNumber.setVisibility(View.VISIBLE);
				} else {
					mBtnClearNumber.setVisibility(View.GONE);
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
		
		mEtInputCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					mBtnClearCode.setVisibility(View.VISIBLE);
				} else {
					mBtnClearCode.setVisibility(View.GONE);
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
		
		mBtnClearNumber.setOnClickListener(this);
		mBtnClearCode.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
		findViewById(R.id.back_button).setOnClickListener(this);
		
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
		
	}
	
	// 输入框监听
	private void checkButtonState() {
		// Next is enabled only when both fields are non-empty. The check does not trim, so spaces
		// alone enable it; the request helpers trim the code and test it again.
		if (!TextUtils.isEmpty(mEtInputCode.getText().toString()) && !TextUtils.isEmpty(mEtNumber.getText().toString())) {
			mBtnNext.setEnabled(true);
		} else {
			mBtnNext.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Next and get-code go through the current strategy, so one click handler serves all four
		// flows.
		switch (v.getId()) {
			// 下一步按钮，根据策略对象选择登录或者注册方式
			case R.id.btn_next:
				mPageAction.clickOkButton();
				break;
			// 获得验证码，根据策略对象选择登录或者注册或者忘记密码
			case R.id.btn_get_code:
				mPageAction.requestVerifyCode();
				break;
			// 清除用户输入的验证码
			case R.id.btn_clear_code:
				// Setting the text also fires the TextWatcher, which rechecks and disables Next.
				mEtInputCode.setText("");
				mBtnClearCode.setVisibility(View.GONE);
				break;
			// 清除用户输入的手机号
			case R.id.btn_clear:
				mEtNumber.setText("");
				mBtnClearNumber.setVisibility(View.GONE);
				break;
			// 返回按钮
			case R.id.back_button:
				finish();
				break;

			default:
				break;
		}
	}
	
	/**
	 * 获取验证码(注册用)
	 * @param userType
	 */
	private void getCode(final int userType) {
		
		// Requests an SMS code for sign-up or binding. It first validates the number with
		// PhoneUtil.isMobile, then sends an encrypted JSON payload, and starts the countdown only
		// when the server answers 0.
		String number = getPhoneNumber();
		
		// 检查手机号格式是否正确
		if (!PhoneUtil.isMobile(number)) {
			
			ToastUtil.showTextToast(this, "手机号格式不正确");
		}else{
			
			String codeParamStr = "";
			// If building or encrypting the payload throws, the error is printed and the request
			// still goes out with an empty parameter string.
			try {
				JSONObject jo = new JSONObject();
				jo.put("phoneNumber", number);
				jo.put("userType", userType);
				jo.put("sourceId", sourceId);
				// The "_sourceid" extra may be absent. In org.json, put with a null value removes
				// the key, so the field is then left out of the payload.
				jo.put("_sourceId", getIntent().getStringExtra("_sourceid"));
				codeParamStr = DesUtil.encrypt(jo.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			HttpRequestEngine.getInstance(this).requestSendVerificationCode(new HttpRequestEngine.HttpListener<String>() {

	    				@Override
	    				public void Success(String results) {
	    					
	    					// The response body is expected to be a bare integer status, for
	    					// example "0".
	    					int resultCode = Integer.parseInt(results);
                    		String toastTxt = "";
                    		
                    		switch (resultCode) {
    						// Only status 0 locks the button and starts the countdown. Every other
    						// status only shows its toast.
    						case 0: // 发送成功
    							toastTxt = "发送成功";
    							
    							mBtnGetCode.setBackgroundResource(R.drawable.get_code_btn_waiting_bg);
    							mBtnGetCode.setTextColor(Color.parseColor("#ffffff"));
    							mBtnGetCode.setClickable(false);
    							// The first tick runs at once, so the button shows 60s straight
    							// away.
    							mHandler.sendEmptyMessage(MSG_WHAT_GET_CODE_TIMER);
    							
    							break;

    						case 1: // 该手机号码已被注册
    							toastTxt = "该手机号已经被注册";
    							break;
    							
    						case 2: // 手机号码不正确 
    							toastTxt = "手机号码不正确";
    							break;
    							
    						case 3: // 验证码没有过期
    							toastTxt = "验证码没有过期";
    							break;
    							
    						case 4: // 手机验证码已到达次数 
    							toastTxt = "手机验证码已到达次数";
    							break;
    							
    						case 5: // 该手机号已经在该平台被绑定 
    							toastTxt = "该手机号已经在该平台被绑定";
    							break;
    							
    						case 6: // 该三方账号和手机号不能进行绑定
    							toastTxt = "该三方账号和手机号不能进行绑定";
    							
							default:
								break;
						}
                    	ToastUtil.showTextToast(SignUpActivity.this, toastTxt);
	    				}

	    				@Override
	    				public void Error(VolleyError error) {
	    					
	    				}

	    				@Override
	    				public void Cache(String results) {

	    				}
	                }, codeParamStr);
		}
	}
	
	/**
	 * 获取验证码或重置密码（忘记密码）
	 */
	private void getCodeAndResetPwd(final int codeType) {
		
		// Shared by the reset-password strategy. codeType 0 asks for a code, and codeType 1
		// submits the code to reset the password. Both use the same endpoint and payload shape.
		String number = getPhoneNumber();
		
		// 检查手机号格式是否正确
		if (!PhoneUtil.isMobile(number)) {
			
			ToastUtil.showTextToast(this, "手机号格式不正确");
		} else {
			
			// The code is read even for codeType 0, where it may be empty and is sent as-is in
			// "phoCode".
			String input = mEtInputCode.getText().toString().trim();
			// codeType为1时说明点击的是重置密码按钮，验证码不能为空
			if (codeType == 1 && TextUtils.isEmpty(input)) {
				ToastUtil.showTextToast(this, "验证码不能为空");
			} else { 
			
				String codeParamStr = "";
				try {
					JSONObject jo = new JSONObject();
					jo.put("phoneNumber", number);
					jo.put("phoCode", input);
					jo.put("codeType", codeType);
					codeParamStr = DesUtil.encrypt(jo.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				HttpRequestEngine.getInstance(this).requestCodeAndResetPwd(new HttpRequestEngine.HttpListener<String>() {
	
				    				@Override
				    				public void Success(String results) {
				    					
				    					int resultCode = Integer.parseInt(results);
		                    		String toastTxt = "";
		                    		
		                    		switch (resultCode) {
		    						case 0: // 发送成功
		    							toastTxt = "发送成功";
		    							// verifySuccess moves on only when codeType is 1. After a
		    							// plain code request, status 0 just shows the toast.
		    							verifySuccess(codeType);
		    							break;
		    						case 1: //  手机号码不正确
		    							toastTxt = "手机号码不正确";
		    							break;
		    							
		    						case 2: // 验证码不正确
		    							toastTxt = "验证码不正确";
		    							break;
		    							
		    						case 3: // 修改失败
		    							toastTxt = "修改失败";
		    							break;
		    							
		    						case 4: // 发送失败
		    							toastTxt = "发送失败";
		    							break;
		    							
		    						case 5: // 您的手机号今天到达发送次数
		    							toastTxt = "您的手机号今天到达发送次数";
		    							break;
		    							
		    						case 6: // 验证码没有过期
		    							toastTxt = "验证码没有过期";
		    							// With codeType 1, status 6 also counts as success and
		    							// opens the reset-success screen.
		    							verifySuccess(codeType);
		    							break;
		    							
		    						case 7: // 账户不存在
		    							toastTxt = "账户不存在";
									default:
										break;
								}
		                    	ToastUtil.showTextToast(SignUpActivity.this, toastTxt);
				    				}
	
				    				@Override
				    				public void Error(VolleyError error) {
				    					
				    				}
	
				    				@Override
				    				public void Cache(String results) {
	
				    				}
				                }, codeParamStr);
				
				// 点击获取验证码时开始倒计时
				if (codeType == 0) {
					mBtnGetCode.setBackgroundResource(R.drawable.get_code_btn_waiting_bg);
					mBtnGetCode.setTextColor(Color.parseColor("#ffffff"));
					mBtnGetCode.setClickable(false);
					mHandler.sendEmptyMessage(MSG_WHAT_GET_CODE_TIMER);
				}
			}
		}
	}
	
	/**
	 * 验证码验证成功后，忘记密码重置密码成功
	 * codeType  1 重置密码   0 获取验证码
	 */
	private void verifySuccess(int codeType) {
		
		// 重置密码并跳转
		if (codeType == 1) {
			// For reset this opens ResetPwdSuccessActivity; codeType 0 never reaches it.
			mPageAction.afterVerifySuccess();
		}
	}

	/**
	 * 验证验证码，成功后跳转到注册完善用户信息界面
	 */
	private void signUpVerifyCode() {
		// Checks the sign-up code through commitVerify with an empty nickname and the fixed "0"
		// argument. On statecode "1" it hands off to the strategy.
		final String number = getPhoneNumber();
		final String code = mEtInputCode.getText().toString().trim();
		final String nickname = "";
		
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showTextToast(this, "验证码不能为空");
		} else {
			
			HttpRequestEngine.getInstance(this).commitVerify(
					nickname, 
					number, 
					code, 
					"0",
					new HttpRequestEngine.HttpListener<String>() {

	    				@Override
	    				public void Success(String results) {
	    					
	    					try {
	    						JSONObject jo = new JSONObject(results);
	    						// optString returns an empty string when "statecode" is missing,
	    						// so a missing field takes the wrong-code branch.
	    						String register = jo.optString("statecode");

	    						if (register.equals("1")) {
									
	    							mPageAction.afterVerifySuccess();
								} else {
									ToastUtil.showTextToast(SignUpActivity.this, "验证码不正确");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
	    				}

	    				@Override
	    				public void Error(VolleyError error) {
	    					
	    				}
	    				
	    				@Override
	    				public void Cache(String results) {
	    					
	    				}
	    			});
		}
	}
	
	/**
	 * 第三方登录，去验证验证码
	 */
	private void platformLoginVerifyCode() {
		// Third-party flow: the number is not format-checked here, but platformLoginGetUserinfo
		// checks it again if the server answers 1.
		final String number = getPhoneNumber();
		final String code = mEtInputCode.getText().toString().trim();
		
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showTextToast(this, "验证码不能为空");
		} else {
			
			String paramtersStr = "";
    		
    		try {
    			
    			JSONObject jo = new JSONObject();
    			jo.put("phonumber", number);
    			jo.put("code", code);
    			jo.put("sourceid", getIntent().getStringExtra("sourceid"));
    			jo.put("_sourceid", getIntent().getStringExtra("_sourceid"));
    			jo.put("usertype", getIntent().getStringExtra("usertype"));
    			// This payload is URL-encoded after DES encryption, whereas getCode and
    			// getCodeAndResetPwd send the encrypted text as it is.
    			paramtersStr = URLEncoder.encode(DesUtil.encrypt(jo.toString()));
    		}catch (Exception e) {
				e.printStackTrace();
			} 
    		
    		HttpRequestEngine.getInstance(this).verifyVerificationCode(new HttpRequestEngine.HttpListener<String>() {

	    				@Override
	    				public void Success(String results) {
	    					
	    					int resultCode = Integer.parseInt(results);
                    		// Status 0 means a new phone and leads to SetPasswordActivity. Status
                    		// 1 means the number is already known, so the account is fetched and
                    		// bound. Any other value shows a failure toast.
                    		if (resultCode == 0) { // 验证成功，进入SetPasswordActivity页面
                    			mPageAction.afterVerifySuccess();
                    		} else if (resultCode == 1) { // 号码已存在，获取用户信息
                    			platformLoginGetUserinfo();
                    		} else { // 验证失败
                    			ToastUtil.showTextToast(SignUpActivity.this, "验证失败");
                    		}
	    				}

	    				@Override
	    				public void Error(VolleyError error) {
	    					
	    				}
	    				
	    				@Override
	    				public void Cache(String results) {
	    					
	    				}
	    			}, paramtersStr);
		}
	}
	
	/**
	 * 获取用户信息（验证验证码返回结果为1时）
	 */
	private void platformLoginGetUserinfo() {
		
		// Called when the verify step answers 1. It sends the third-party profile from the
		// launching intent plus the phone and code, and returns the account data to the caller on
		// statecode 1.
		String number = getPhoneNumber();
		
		// 检查手机号格式是否正确
		if (!PhoneUtil.isMobile(number)) {
			
			ToastUtil.showTextToast(this, "手机号格式不正确");
		}else{
			
			final String phoneNumber = number;
			String input = mEtInputCode.getText().toString().trim();
			
			if (TextUtils.isEmpty(input)) {
				ToastUtil.showTextToast(this, "验证码不能为空");
			}else{
				
				// Every profile field comes from the launching intent's extras; absent ones are
				// dropped from the JSON by put(null).
				Intent intent = getIntent();
				String userid = intent.getStringExtra("uid");
				String sourceid=intent.getStringExtra("sourceid");
	    		String usertype=intent.getStringExtra("usertype");
	    		String _sourceid=intent.getStringExtra("_sourceid");
	    		String nickname=intent.getStringExtra("nickname");
	    		String userheadimg = intent.getStringExtra("userheadimg");
	    		String token = intent.getStringExtra("token");
	    		String sex = intent.getStringExtra("sex");
				
				String codeParamStr = "";
				try {
					JSONObject jo=new JSONObject();
	    			jo.put("usertype", usertype);
	    			jo.put("userid", userid);
	    			jo.put("sourceid", sourceid);
	    			jo.put("_sourceid", _sourceid);
	    			jo.put("nickname", nickname);
	    			jo.put("userheadimg", userheadimg);
	    			jo.put("token", token);
	    			jo.put("sex", sex);
	    			jo.put("phone", phoneNumber);
	    			jo.put("phoneCode", input);
	    			
	    			codeParamStr = URLEncoder.encode(DesUtil.encrypt(jo.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				HttpRequestEngine.getInstance(this).platformIsBindAndSetPwd(new HttpRequestEngine.HttpListener<String>() {

	    				@Override
	    				public void Success(String results) {
	    					
	    					// State starts at -1, so an unparsable response falls through to the
	    					// failure toast instead of finishing.
	    					int state = -1;
			                String username = null;
			                String usertype=""; 
			                String nickname =null;
			                String userheadimg=null;
			                String sourceid=null;
			                String magid;
			                String gender = "";
			                int gold = 0;  

			                StringBuffer buffer = new StringBuffer();
	    					
	    					try{
								
			                    JSONObject json=new JSONObject(results);  
			                    //登录状态
			                	state=json.optInt("statecode");
	    						mUserid=json.optString("userid");
			                    json.optInt("IsSetPassword");

			                    usertype=json.optString("usertype");
			                    username=json.optString("username"); 
			                    nickname =json.optString("nickname");
			                    gender = json.optString("sex", "");
			                    //是否有通知信息
			                    String IsNewMessage=json.optString("isnewmessage");
	
			                    // Updates the global Constant.IsNewMessage flag only when the
			                    // field is present: "0" clears it and any other value sets it.
			                    if(!TextUtils.isEmpty(IsNewMessage)){
									
									if(IsNewMessage.equals("0")){
										Constant.IsNewMessage=false;
									}else{
										Constant.IsNewMessage=true;
									}
			                    }
			                     
			                    //没有昵称时使用用户名
			                    if(TextUtils.isEmpty(nickname))
			                    	nickname=username;
			                    userheadimg=json.optString("userheadimg");
			                    sourceid=json.optString("sourceid");
			                    // Builds a comma list of trimmed magazine ids with a trailing
			                    // comma. For example, entries "12" and " 7 " give "12,7,". A
			                    // missing array gives an empty string.
			                    JSONArray array=json.optJSONArray("maglist");
			                    gold=json.optInt("gold");
	
			                      //拼接杂志id列表
									if(array!=null){  
							          for(int i=0;i<array.length();i++){  
							              JSONObject jsonobj=array.getJSONObject(i);  
			
							              magid=jsonobj.optString("magid");
							              
			                              buffer.append(magid.trim()+",");
							          }  
									}  
								} catch (JSONException e) {
									e.printStackTrace();
								}
	    					
	    					 // Only statecode 1 returns data; the caller receives
	    					 // RESULT_CODE_BIND_PHONE, the same code the set-password path
	    					 // forwards.
	    					 if(state!=1){    
				                    //显示错误提示
	    						 ToastUtil.showTextToast(SignUpActivity.this, "验证失败");
				                }else{
				                	  
				                	  String magList=buffer.toString();
	
					                  //返回用户信息
					        		mUserData = new Intent();
	    				        	mUserData.putExtra("username", username);
	    				        	mUserData.putExtra("userid", mUserid);
	    				        	mUserData.putExtra("usertype", usertype);
	    				        	mUserData.putExtra("nickname", nickname);
	    				        	mUserData.putExtra("userheadimg", userheadimg);
	    				        	mUserData.putExtra("sourceid", sourceid);
	    				    		mUserData.putExtra("magList", magList);
	    				        	mUserData.putExtra("goldCount", gold + "");
	    				        	mUserData.putExtra("gender", gender);
	    				        	
	    				        	setResult(RESULT_CODE_BIND_PHONE, mUserData);
	    						
	    						finish();
	    		            }  
	    				}

	    				@Override
	    				public void Error(VolleyError error) {
	    					
	    				}
	    				
	    				@Override
	    				public void Cache(String results) {
	    					
	    				}
	                }, codeParamStr);
			}
		}		
	}

	
	/**
	 * 绑定手机号
	 */
	private void bindPhone() {
		
		// Binds a phone to the account whose "username" and "pwd" extras started this screen. It
		// uses the login endpoint with codeType "1" and finishes here on success, without a
		// follow-up screen.
		String number = getPhoneNumber();
		// This code is not trimmed, unlike the other flows.
		String code = mEtInputCode.getText().toString();

		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(code)) {
			ToastUtil.showTextToast(this, "手机号或验证码不能为空");
		} else {
			
			String bindPhoneParamStr = "";
			try {
				JSONObject jo = new JSONObject();
				jo.put("username", getIntent().getStringExtra("username"));
				jo.put("pwd", getIntent().getStringExtra("pwd"));
				jo.put("codeType", "1");
				jo.put("phoneNumber", number);
				jo.put("phoneCode", code);
				bindPhoneParamStr = DesUtil.encrypt(jo.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			HttpRequestEngine.getInstance(this).userLogin(new HttpRequestEngine.HttpListener<String>() {
				

	    				@Override
	    				public void Success(String results) {
	    					
	    					String username = "";
	    					String userid = "";
	    					String usertype = "";
	    					String nickname = "";
	    					String userheadimg = "";
	    					String sourceid = "";
	    					
	    					int code = -1;
	    					
	    					try {
								
	    						JSONObject jsonObject = new JSONObject(results);
	    						username = jsonObject.optString("username");
	    						userid = jsonObject.optString("userid");
	    						usertype = jsonObject.optString("usertype");
	    						// statecode defaults to -1, and a parse failure also leaves -1, so
	    						// both land in the default branch.
	    						code = jsonObject.optInt("statecode", -1);
	    						nickname = jsonObject.optString("nickname");
	    						userheadimg = jsonObject.optString("userheadimg");
	    						sourceid = jsonObject.optString("sourceid");
	    						
							} catch (JSONException e) {
								e.printStackTrace();
							}
	    					
	    					switch (code) {
							// Status 2 is success, 1 means unknown user and 5 means wrong
							// password. Any other value, including -1, gets the
							// independent-account message.
							case 1:
								String msg = "用户名不存在";
								ToastUtil.showTextToast(SignUpActivity.this, msg);
								break;
								
							case 2:
								// Starts AsyncDoTask with the stored user name before returning
								// the bound account to the caller.
								new AsyncDoTask(SignUpActivity.this, LoginActivity.getUserName(SignUpActivity.this), 4).execute();
								String content = "绑定成功";
								ToastUtil.showTextToast(SignUpActivity.this, content);
								
								Intent data = new Intent();
								data.putExtra("username", username);
								data.putExtra("userid", userid);
								data.putExtra("usertype", usertype);
								data.putExtra("nickname", nickname);
								data.putExtra("userheadimg", userheadimg);
								data.putExtra("sourceid", sourceid);
								
								setResult(RESULT_CODE_BIND_PHONE, data);
								
								finish();
								break;
								
							case 5:
								
								String errorMsg = "密码错误";
								ToastUtil.showTextToast(SignUpActivity.this, errorMsg);
								break;

							default:
								String emsg = "此账号已经是一个独立账号，不能绑定";
								ToastUtil.showTextToast(SignUpActivity.this, emsg);
								break;
							}
	    				}
	    				
	    				@Override
	    				public void Error(VolleyError error) {
	    					// Of the request helpers here, only this one reports network errors to
	    					// the user.
	    					ToastUtil.showTextToast(SignUpActivity.this, "连接网络错误:500");
	    				}
	    				
	    				@Override
	    				public void Cache(String results) {
	    					
	    				}
	                }, bindPhoneParamStr);
		}
	}

	
	/**
	 * Trimmed, so leading or trailing spaces never reach isMobile or the payloads.
	 */
	private String getPhoneNumber() {
		return mEtNumber.getText().toString().trim();
	}
	
	
	/**
	 * Each follow-up screen's success closes this one and passes a result up. Reset returns
	 * RESULT_OK with no data, sign-up forwards the data as RESULT_CODE_SIGN_UP, and set-password
	 * forwards it as RESULT_CODE_BIND_PHONE. Any other result leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_RESET_PWD:
				if (resultCode == ResetPwdSuccessActivity.RESULT_CODE_SUCCESS) {
					setResult(RESULT_OK);
					finish();
				}
				break;
			case REQUEST_CODE_SIGN_UP:
				if (resultCode == SignUpFinishActivity.RESULT_CODE_SUCCESS) {
					setResult(RESULT_CODE_SIGN_UP, data);
					finish();
				}
				break;
				case REQUEST_CODE_SET_PWD:
				if (resultCode == SetPasswordActivity.RESULT_CODE_SUCCESS) {
					setResult(RESULT_CODE_BIND_PHONE, data);
					finish();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 策略接口，每一个具体实现方法为 登陆行为、注册行为、忘记密码行为
	 *
	 */
	private interface PageActionType {
		
		// 初始化界面
		void initViews();
		// 获取验证码
		void requestVerifyCode();
		// 点击下一步按钮
		void clickOkButton();
		// 验证码验证成功后的跳转
		void afterVerifySuccess();
	}
	
	/**
	 * 注册行为实现
	 *
	 */
	private class SignUpAction implements PageActionType {

		/**
		 * Only the sign-up flow makes the help text visible and clickable.
		 */
		@Override
		public void initViews() {
			
			setPageTitle("注册");
			
			//帮助文本显示
			String helpStr = "老用户请用原有账号登录后进行手机绑定，直接用手机号注册将无法找回原有优币和杂志，去 帮助中心 查看详情。";
			// The span covers character offsets 42 to 45 (the end is exclusive) of helpStr.
			// Editing the sentence means moving these offsets so they still cover the link words.
			TextView tvHelp = (TextView) findViewById(R.id.tv_help_text);
			SpannableString span = new SpannableString(helpStr);
			span.setSpan(new TextClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SignUpActivity.this, HelpInfoActivity.class);
					startActivity(intent);
				}
			}), 42, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvHelp.setText(span);
			// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
			tvHelp.setMovementMethod(LinkMovementMethod.getInstance());
			tvHelp.setVisibility(View.VISIBLE);
		}

		@Override
		public void requestVerifyCode() {
			
			// Sends mPlatformType, which is 0 unless the launching intent set
			// INTENT_PLATFORM_TYPE.
			getCode(mPlatformType);
		}

		@Override
		public void clickOkButton() {
			
			signUpVerifyCode();
		}

		@Override
		public void afterVerifySuccess() {
			
			String number = getPhoneNumber();
			
			// 跳转到注册完成界面
			Intent intent = new Intent(SignUpActivity.this, SignUpFinishActivity.class);
			intent.putExtra("phone", number);
			// Its result comes back through onActivityResult under REQUEST_CODE_SIGN_UP.
			startActivityForResult(intent, REQUEST_CODE_SIGN_UP);
		}
		
		// 帮助文本点击事件
		private class TextClickListener extends ClickableSpan {
			
			/**
			 * Delegating listener, so the span's click action can be supplied inline.
			 */
			private View.OnClickListener mListener;
			
			public TextClickListener(View.OnClickListener listener) {
				mListener = listener;
			}

			@Override
			public void onClick(View widget) {
				if (mListener != null) {
					mListener.onClick(widget);
				}
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				// Not calling super skips ClickableSpan's default link colour and underline, so
				// the link draws as plain text in this fixed colour.
				ds.setColor(Color.parseColor("#191919"));
			}
		}
		
	}
	
	/**
	 * 忘记密码行为
	 *
	 */
	private class ResetPwdAction implements PageActionType {

		@Override
		public void initViews() {

			setPageTitle("忘记密码");
			
			Button btnOk = (Button) findViewById(R.id.btn_next);
			btnOk.setText("确认重置");
			btnOk.setOnClickListener(SignUpActivity.this);
		}

		@Override
		public void requestVerifyCode() {
			
			// 0 asks for a code and starts the countdown; 1, from the Next button, submits the
			// reset.
			getCodeAndResetPwd(0);
		}

		@Override
		public void clickOkButton() {

			getCodeAndResetPwd(1);
		}

		@Override
		public void afterVerifySuccess() {

			String number = getPhoneNumber();
			
			// 重置密码成功跳转
			Intent intent = new Intent(SignUpActivity.this, ResetPwdSuccessActivity.class);
			// This screen receives the number under "number", while the other follow-ups use
			// "phone".
			intent.putExtra("number", number);
			startActivityForResult(intent, REQUEST_CODE_RESET_PWD);		
		}
		
	}
	
	/**
	 * Strategy for PAGE_ACTION_TYPE_LOGIN: binds a phone to a username and password account.
	 * bindPhone finishes the screen itself, so afterVerifySuccess has nothing to do.
	 */
	private class BindPhoneAction implements PageActionType {
		
		@Override
		public void initViews() {
			
			setPageTitle("手机绑定");
			
			Button btnOk = (Button) findViewById(R.id.btn_next);
			btnOk.setText("绑定手机号");
			btnOk.setOnClickListener(SignUpActivity.this);
		}
		
		@Override
		public void requestVerifyCode() {
			
			// Always sends userType 0, whatever mPlatformType holds.
			getCode(0);
		}
		
		@Override
		public void clickOkButton() {
			
			bindPhone();
		}
		
		@Override
		public void afterVerifySuccess() {
			
		}
	}
	
	/**
	 * Strategy for third-party login. It verifies the code, then either opens the set-password
	 * screen for a new phone or fetches the existing account and returns it.
	 */
	private class BindPhonePlatformAction implements PageActionType {

		@Override
		public void initViews() {
			
			setPageTitle("手机绑定");
			
			Button btnOk = (Button) findViewById(R.id.btn_next);
			btnOk.setText("绑定手机号");
			btnOk.setOnClickListener(SignUpActivity.this);
		}

		@Override
		public void requestVerifyCode() {
			
			// 使用第三方登录平台类型作为userType
			getCode(mPlatformType);
		}

		@Override
		public void clickOkButton() {
			
			// 同注册完成页面验证码验证，只是这里发送第三方登录需要的信息
			platformLoginVerifyCode();
		}

		@Override
		public void afterVerifySuccess() {
			
			// 跳转到设置密码界面
			Intent intent = new Intent(SignUpActivity.this, SetPasswordActivity.class);
			intent.putExtra("account_type", 11);
			intent.putExtra("phone", getPhoneNumber());
			intent.putExtra("code", mEtInputCode.getText().toString());
			intent.putExtra("uid", getIntent().getStringExtra("uid"));
			intent.putExtra("sourceid", getIntent().getStringExtra("sourceid"));
			// usertype goes out as the int mPlatformType, while the verify requests forward the
			// launching intent's "usertype" string extra.
			intent.putExtra("usertype", mPlatformType);
			intent.putExtra("_sourceid", getIntent().getStringExtra("_sourceid"));
			intent.putExtra("nickname", getIntent().getStringExtra("nickname"));
			intent.putExtra("userheadimg", getIntent().getStringExtra("userheadimg"));
			intent.putExtra("token", getIntent().getStringExtra("token"));
			
			// Its result comes back through onActivityResult under REQUEST_CODE_SET_PWD.
			startActivityForResult(intent, REQUEST_CODE_SET_PWD);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so the Handler does not keep updating the button after the activity
		// is destroyed.
		mHandler.removeMessages(MSG_WHAT_GET_CODE_TIMER);
	}
}
