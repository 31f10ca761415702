/*
 * Two-step phone number change: this screen checks the current password and a new number, then
 * asks the server to send a verification code. The phone and password fields each run
 * checkButtonState, so the code button is enabled only while both have text. toNext validates the
 * input, builds a request with iType 0 and an empty phoCode, passes it through DesUtil.encrypt,
 * and sends it with getCodeAndUpdatePhone. Status 0 or 6 opens UpdatePhoneFinishActivity with the
 * number and password. A RESULT_OK from any screen started here closes this one.
 */
package com.calnelor.hotman.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calnelor.hotman.R;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.PhoneUtil;
import com.calnelor.hotman.utils.ToastUtil;

import org.json.JSONObject;

/*
 * 修改手机号 整合重置密码
 */
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two request codes label the reset-password and finish screens, but onActivityResult
     * checks only resultCode, so both are handled the same way.
     */
    public static final int REQUEST_CODE_RESET_PWD = 0x001;
    public static final int REQUEST_CODE_UPDATE_PHONE = 0x002;
    private EditText mEtPwd;
    private EditText mEtPhone;
    private Button mBtnHidePwd;
    /**
     * Tracks whether the password is shown as plain text. It starts false, so the first tap on the
     * toggle reveals the password.
     */
    private boolean isShownNewPwd = false;
    private Button mBtnGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sign-up finish layout is reused here, so unneeded rows are hidden and reused buttons
        // are relabelled below.
        setContentView(R.layout.activity_sign_up_finish);
        initView();
    }

    private void initView() {
        setPageTitle("修改手机号");

        // The nickname row is hidden and the number row shown, so the layout offers a phone field
        // and a password field.
        findViewById(R.id.fl_nickname).setVisibility(View.GONE);
        findViewById(R.id.ll_input_number).setVisibility(View.VISIBLE);

       mEtPhone = (EditText) findViewById(R.id.et_input_number);
       mEtPwd = (EditText) findViewById(R.id.et_input_pwd);
        mEtPwd.setHint("请输入密码");
        mBtnHidePwd = (Button) findViewById(R.id.btn_pwd_hide);
        mBtnHidePwd.setOnClickListener(this);

        mBtnGetCode = (Button) findViewById(R.id.btn_next);
        mBtnGetCode.setText("获取验证码");
        mBtnGetCode.setOnClickListener(this);

        // Both fields re-check the button after every edit, so it follows whichever field changed
        // last.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //监听手机和密码的输入,达到条件,按钮可点击,否则按钮不可点击
                checkButtonState();
            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonState();
            }
        });

        findViewById(R.id.back_button).setOnClickListener(this);

        //监听重置密码点击
        TextView toReset = (TextView) findViewById(R.id.tv_forget_pwd);
        toReset.setOnClickListener(this);
        toReset.setVisibility(View.VISIBLE);
    }

    /**
     * The check uses the untrimmed text, so a password of only spaces still enables the button.
     * toNext trims it and then rejects it as empty.
     */
    private void checkButtonState() {
        if (TextUtils.isEmpty(mEtPhone.getText().toString())
                || TextUtils.isEmpty(mEtPwd.getText().toString())) {
            mBtnGetCode.setEnabled(false);
        } else {
            mBtnGetCode.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.btn_next:
                //获取验证码  && 校验当前手机号
                toNext();
                break;
            // Switches the field between plain text (HideReturnsTransformationMethod) and masked
            // text (PasswordTransformationMethod). The flag and the button icon change with it so
            // the next tap reverses the switch.
            case R.id.btn_pwd_hide:
                //显示隐藏密码
                if (isShownNewPwd) {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShownNewPwd = false;
                    mBtnHidePwd.setBackgroundResource(R.drawable.pwd_show);
                } else {
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShownNewPwd = true;
                    mBtnHidePwd.setBackgroundResource(R.drawable.pwd_hide);
                }
                break;
            case R.id.tv_forget_pwd:
                //忘记密码,跳转到重置密码页面
                Intent resetIntent = new Intent(this, SignUpActivity.class);
                // The reset screen is started for a result, so if it returns RESULT_OK this screen
                // finishes as well.
                resetIntent.putExtra("sign_up", 2);
                startActivityForResult(resetIntent, REQUEST_CODE_RESET_PWD);
                break;
        }
    }

    /**
     * Sends a request only if the trimmed password is non-empty and PhoneUtil.isMobile accepts the
     * trimmed number. Otherwise it shows one toast, checking the password first.
     */
    private void toNext() {
        final String pwd = mEtPwd.getText().toString().trim();
        final String number = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showTextToast(this, "密码不能为空");
        } else if (!PhoneUtil.isMobile(number)) {
            ToastUtil.showTextToast(this, "手机号格式不正确");
        } else {
            // If building the JSON or encrypting it throws, info stays empty and the request is
            // still sent with that empty string.
            String info = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("userId", LoginActivity.getUserid(this));
                obj.put("phoneNumber", number);
                obj.put("oldPwd", pwd);
                obj.put("phoCode", "");
                // iType 0 with an empty phoCode asks only for a code. The finish screen sends the
                // same fields with iType 1 and the typed code to make the change.
                obj.put("iType", 0);
                info = DesUtil.encrypt(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //获取验证码,跳转到完成页面
            HttpRequestEngine.getInstance(this).getCodeAndUpdatePhone(new HttpRequestEngine.HttpListener<String>() {

                @Override
                public void Success(String results) {
                    // The response body is read as an integer status. Only 0 and 6 move the flow
                    // forward, and every branch ends at the shared toast below.
                    int code = Integer.parseInt(results);
                    String msg = "";
                    switch (code) {
                        case 0:
                            msg = "发送成功";
                            Intent intent = new Intent(UpdatePhoneActivity.this, UpdatePhoneFinishActivity.class);
                            // The number and password go to the next screen as extras, which
                            // reuses them in its own requests and masks the number for display.
                            intent.putExtra("phone",number);
                            intent.putExtra("pwd",pwd);
                            startActivityForResult(intent,REQUEST_CODE_UPDATE_PHONE);
                            break;
                        case 1:
                            msg = "用户ID不正确";
                            break;
                        case 2:
                            msg = "旧密码不正确";
                            break;
                        case 3:
                            msg = "验证码错误";
                            break;
                        case 4:
                            msg = "修改失败";
                            break;
                        case 5:
                            msg = "手机号码不正确";
                            break;
                        case 6:
                            msg = "验证码没有过期";
                            // Status 6 means a code already sent is still valid, so the user goes
                            // on to enter it, just as after a fresh send.
                            Intent finishIntent = new Intent(UpdatePhoneActivity.this, UpdatePhoneFinishActivity.class);
                            finishIntent.putExtra("phone",number);
                            finishIntent.putExtra("pwd",pwd);
                            startActivityForResult(finishIntent,REQUEST_CODE_UPDATE_PHONE);
                            break;
                        case 7:
                            msg = "手机验证码已到达次数";
                            break;
                        case 8:
                            msg = "手机号码与已绑定的号码相同";
                            break;
                        case 9:
                            msg = "手机号码已被注册不能绑定";
                            break;
                    }
                    // The toast runs for every status. A status not listed leaves msg empty, so
                    // the toast has no text.
                    ToastUtil.showTextToast(UpdatePhoneActivity.this, msg);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UpdatePhoneFinishActivity sets RESULT_OK after a successful change, so this screen
        // closes too and the user returns past both steps.
        if(resultCode == RESULT_OK){
            finish();
        }
    }
}
