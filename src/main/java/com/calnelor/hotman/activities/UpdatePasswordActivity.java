/*
 * Lets the user change their password on the reused sign-up-finish layout, with the nickname field
 * hidden and the old-password row shown. Text watchers on both fields keep the submit button
 * enabled only while both hold text. On submit, both trimmed values go through
 * PhoneUtil.isTurePassword, then the user id, old and new password are put into JSON, encrypted
 * with DesUtil and sent through HttpRequestEngine.updatePwd. A numeric reply chooses the toast.
 * The forgot-password link opens SignUpActivity for a result, and a RESULT_OK reply closes this
 * screen as well.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calnelor.hotman.R;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.PhoneUtil;
import com.calnelor.hotman.utils.ToastUtil;

import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{

    private EditText mEtOldPwd;
    private EditText mEtNewPwd;

    private Button mBtnNext;
    private Button mBtnHidePwdOld;
    private Button mBtnHidePwdNew;

    /**
     * Each flag records whether its field currently shows plain text; onClick flips it together
     * with the field's transformation method and the button icon, so the three stay in step.
     */
    private boolean isShownNewPwd = false;
    private boolean isShownOldPwd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_finish);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_button).setOnClickListener(this);
        setPageTitle("修改密码");

        findViewById(R.id.fl_nickname).setVisibility(View.GONE);
        findViewById(R.id.rl_pwd_old).setVisibility(View.VISIBLE);
        mEtOldPwd = (EditText) findViewById(R.id.et_input_pwd_old);
        mBtnHidePwdOld = (Button) findViewById(R.id.btn_pwd_hide_old);
        mBtnHidePwdOld.setOnClickListener(this);

        mEtNewPwd = (EditText) findViewById(R.id.et_input_pwd);
        mEtNewPwd.setHint("请输入新密码，至少6位英文或数字");
        mEtNewPwd.setHint("请输入新密码");
        mBtnHidePwdNew = (Button) findViewById(R.id.btn_pwd_hide);
        mBtnHidePwdNew.setOnClickListener(this);

        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        mBtnNext.setText("修改密码");

        // Both watchers call the same check, so editing either field re-evaluates the button
        // against both.
        mEtOldPwd.addTextChangedListener(new TextWatcher() {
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

        mEtNewPwd.addTextChangedListener(new TextWatcher() {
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

        TextView toReset = (TextView) findViewById(R.id.tv_forget_pwd);
        toReset.setOnClickListener(this);
        toReset.setVisibility(View.VISIBLE);
    }

    /**
     * Uses untrimmed text, so a field holding only spaces still enables the button; updatePwd
     * trims the values before the format check.
     */
    private void checkButtonState() {
        if (!TextUtils.isEmpty(mEtOldPwd.getText().toString()) && !TextUtils.isEmpty(mEtNewPwd.getText().toString())) {
            mBtnNext.setEnabled(true);
        } else{
            mBtnNext.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                finish();
                break;
            case R.id.btn_next:
                updatePwd();
                break;
            case R.id.btn_pwd_hide:
                if(isShownNewPwd){
                    // Flipping the flag and the icon together with the transformation keeps the
                    // next tap toggling the other way.
                    mEtNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShownNewPwd = false;
                    mBtnHidePwdNew.setBackgroundResource(R.drawable.pwd_hide);
                }else{
                    mEtNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShownNewPwd = true;
                    mBtnHidePwdNew.setBackgroundResource(R.drawable.pwd_show);
                }
                break;
            case R.id.btn_pwd_hide_old:
                if(isShownOldPwd){
                    mEtOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShownOldPwd = false;
                    mBtnHidePwdOld.setBackgroundResource(R.drawable.pwd_hide);
                }else{
                    mEtOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShownOldPwd = true;
                    mBtnHidePwdOld.setBackgroundResource(R.drawable.pwd_show);
                }
                break;
            case R.id.tv_forget_pwd:
                Intent resetIntent = new Intent(UpdatePasswordActivity.this, SignUpActivity.class);
                resetIntent.putExtra("sign_up", 2);
                // Request code 1 is the one onActivityResult checks to close this screen after a
                // reset.
                startActivityForResult(resetIntent, 1);
                break;
        }
    }

    private void updatePwd() {
        final String oldPwd = mEtOldPwd.getText().toString().trim();
        final String newPwd = mEtNewPwd.getText().toString().trim();
        // Both passwords must pass the format check; if either fails, no request is sent and only
        // the format toast appears.
        if(PhoneUtil.isTurePassword(oldPwd) && PhoneUtil.isTurePassword(newPwd)){
            String info = "";
            try{
                JSONObject obj = new JSONObject();
                obj.put("userid", LoginActivity.getUserid(this));
                obj.put("old", oldPwd);
                obj.put("newpwd", newPwd);
                info = DesUtil.encrypt(obj.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            HttpRequestEngine.getInstance(this).updatePwd(new HttpRequestEngine.HttpListener<String>() {
                @Override
                public void Success(String results) {
                    // The reply body is parsed as an integer code; any code other than 0, 1 or 2
                    // shows no toast and leaves the screen open.
                    int code = Integer.parseInt(results);
                    switch(code){
                        case 0://修改密码成功
                            ToastUtil.showTextToast(UpdatePasswordActivity.this, "修改成功");
                            UpdatePasswordActivity.this.finish();
                            // finish() does not end this method, so the clear call still runs with
                            // this activity as its context.
                            LoginActivity.clear(UpdatePasswordActivity.this);
                            break;
                        case 1://旧密码不正确
                            ToastUtil.showTextToast(UpdatePasswordActivity.this, "旧密码不正确");
                            break;
                        case 2://非法操作
                            ToastUtil.showTextToast(UpdatePasswordActivity.this, "非法操作");
                            break;
                    }
                }

                @Override
                public void Error(VolleyError error) {

                }

                @Override
                public void Cache(String results) {

                }
            }, info);
        }else{
            ToastUtil.showTextToast(this, "密码格式不正确");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful reset on the sign-up screen also ends this screen, so the user does not
        // come back to the old-password form.
        if(requestCode == 1 && resultCode == RESULT_OK){
            finish();
        }
    }
}
