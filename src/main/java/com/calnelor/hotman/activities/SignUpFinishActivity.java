/*
 * Final sign-up step: collects a nickname and password, sends them with the caller's phone extra
 * through userSignUp, and returns the created profile to the caller. Both text watchers re-run
 * checkButtonState, so the finish button is enabled only while both fields are non-empty. A click
 * is processed only if more than two seconds have passed since the last accepted one. The nickname
 * is checked with getGBStrLength and the password with PhoneUtil.isTurePassword before any request
 * is made.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calnelor.hotman.R;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.PhoneUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFinishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Returned with the profile extras only when the server reports statecode 0.
     */
    public static final int RESULT_CODE_SUCCESS = 21;
    /**
     * Key under which the caller must supply the phone number sent as userPhone.
     */
    public static final String INTENT_EXTRA_KEY_PHONE = "phone";

    private EditText mEtNickname;
    private EditText mEtPwd;
    private Button mBtnClearNickname;
    private Button mBtnClearPwd;
    private Button mBtnHidePwd;
    private Button mBtnFinish;
    /**
     * Tracks whether the password is shown as plain text; starts false.
     */
    private boolean isShownPwd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_finish);
        setPageTitle("完成注册");
        initView();
    }

    private void initView() {
        findViewById(R.id.back_button).setOnClickListener(this);
        mEtNickname = (EditText) findViewById(R.id.et_input_nickname);
        mEtPwd = (EditText) findViewById(R.id.et_input_pwd);
        mBtnClearNickname = (Button) findViewById(R.id.btn_clear);
        mBtnClearNickname.setOnClickListener(this);
        mBtnClearPwd = (Button) findViewById(R.id.btn_clear_pwd);
        mBtnClearPwd.setOnClickListener(this);
        mBtnHidePwd = (Button) findViewById(R.id.btn_pwd_hide);
        mBtnHidePwd.setOnClickListener(this);
        mBtnFinish = (Button) findViewById(R.id.btn_next);
        mBtnFinish.setOnClickListener(this);

        mEtNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The nickname clear button is visible only while the nickname field has text.
                if (s.length() > 0) {
                    mBtnClearNickname.setVisibility(View.VISIBLE);
                } else {
                    mBtnClearNickname.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks after every nickname edit so the finish button follows both fields.
                checkButtonState();
            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mBtnClearPwd.setVisibility(View.VISIBLE);
                } else {
                    mBtnClearPwd.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same re-check for password edits, so clearing either field disables the button.
                checkButtonState();
            }
        });
    }

    /**
     * Tests untrimmed text, so a field holding only spaces still enables the button; trimming and
     * the real checks happen in finishSignUp.
     */
    private void checkButtonState() {
        if (!TextUtils.isEmpty(mEtNickname.getText().toString()) && !TextUtils.isEmpty(mEtPwd.getText().toString())) {
            mBtnFinish.setEnabled(true);
        } else {
            mBtnFinish.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.btn_next:

                // lastClickTime starts at 0, so the first tap passes. The time is stored before
                // validation, so taps at t and t+1500 ms run once, and even a rejected attempt
                // blocks retries for two seconds.
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    lastClickTime = System.currentTimeMillis();
                    finishSignUp();
                }

                break;
            case R.id.btn_clear:
                mEtNickname.setText("");
                mBtnClearNickname.setVisibility(View.GONE);
                break;
            case R.id.btn_clear_pwd:
                mEtPwd.setText("");
                mBtnClearPwd.setVisibility(View.GONE);
                break;
            case R.id.btn_pwd_hide:
                // Here, showing the text sets pwd_show and masking it sets pwd_hide, the reverse
                // of the drawable pairing in SetPasswordActivity.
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
        }
    }

    /**
     * Time in milliseconds of the last accepted finish tap; read and written only by onClick.
     */
    long lastClickTime;

    private void finishSignUp() {
        String nickname = mEtNickname.getText().toString().trim();
        // The nickname is rejected when getGBStrLength reports more than 16, while the toast text
        // states a limit of 8.
        if (Utils.getUtils().getGBStrLength(nickname) > 16) {
            Toast.makeText(this, "昵称不能超过8个字", Toast.LENGTH_SHORT).show();
        } else {


            final String pwd = mEtPwd.getText().toString().trim();
            final String phone = getIntent().getStringExtra(INTENT_EXTRA_KEY_PHONE);

            if (!PhoneUtil.isTurePassword(pwd)) {
                ToastUtil.showTextToast(this, "密码格式不正确");
                return;
            }


            // If JSON building or DesUtil.encrypt throws, the request goes out with an empty info
            // string.
            String info = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("userPhone", phone);
                obj.put("pwd", pwd);
                obj.put("userNickName", nickname);
                info = DesUtil.encrypt(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpRequestEngine.getInstance(this).userSignUp(new HttpRequestEngine.HttpListener<String>() {
                @Override
                public void Success(String results) {
                    String uid = "";
                    String userid = "";
                    String usertype = "";
                    String nickname = "";
                    String userheadimg = "";
                    String sourceid = "";
                    int statecode;

                    // getString throws when any of the six keys is missing, which forces statecode
                    // to 1; for example, a reply without "sourceid" shows the "already exists"
                    // toast.
                    try {
                        JSONObject obj = new JSONObject(results);
                        uid = obj.getString("username");
                        userid = obj.getString("userid");
                        usertype = obj.getString("usertype");
                        nickname = obj.getString("nickname");
                        userheadimg = obj.getString("userheadimg");
                        sourceid = obj.getString("sourceid");
                        // If only statecode is missing, it defaults to -1, and neither branch
                        // below runs.
                        statecode = obj.optInt("statecode", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        statecode = 1;
                    }

                    // Success is 0 here, whereas the bind reply in SetPasswordActivity uses 1 for
                    // success.
                    if (statecode == 0) {
                        ToastUtil.showTextToast(SignUpFinishActivity.this, "注册成功");
                        Intent data = new Intent();
                        data.putExtra("username", uid);
                        data.putExtra("userid", userid);
                        data.putExtra("usertype", usertype);
                        data.putExtra("nickname", nickname);
                        data.putExtra("userheadimg", userheadimg);
                        data.putExtra("sourceid", sourceid);
                        setResult(RESULT_CODE_SUCCESS, data);
                        finish();
                    } else if (statecode == 1) {
                        ToastUtil.showTextToast(SignUpFinishActivity.this, "用户名或手机号码已经存在");
                    }

                }

                @Override
                public void Error(VolleyError error) {
                }

                @Override
                public void Cache(String results) {

                }
            }, info);


        }

    }
}
