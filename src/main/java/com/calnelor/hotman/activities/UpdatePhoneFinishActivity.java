/*
 * Second step of the phone change: the user enters the six-digit code sent to the new number and
 * submits it. The number and password come from the starting activity's extras. Both resend and
 * submit send the same JSON through DesUtil.encrypt and getCodeAndUpdatePhone: iType 0 with an
 * empty phoCode requests a new code, and iType 1 with the typed code commits the change. mHandler
 * runs a one-second countdown that keeps the resend button disabled for 60 seconds after each
 * request. Status 0 on submit sets RESULT_OK and finishes, which lets the first screen close as
 * well.
 */
package com.calnelor.hotman.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calnelor.hotman.R;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.ToastUtil;

import org.json.JSONObject;

/*
 * 修改手机号完成页面
 */
public class UpdatePhoneFinishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only message mHandler handles; it drives each countdown tick.
     */
    private static final int MSG_WHAT_GET_CODE_TIMER = 101;
    private EditText mEtCode;
    private Button mBtnNext;
    private Button mBtnGetCode;
    /**
     * Seconds left before a resend is allowed. The handler counts it down and resets it to 60 when
     * it reaches zero, so each new countdown starts from 60.
     */
    private int mTimer = 60;
    private String number;
    private String pwd;

    /**
     * Each tick shows the remaining seconds, decrements the count, and posts itself again one
     * second later. Starting from 60, labels go from 60s to 1s, and the 61st message, about 60
     * seconds in, restores the button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_GET_CODE_TIMER:
                    if (mTimer > 0) {
                        mBtnGetCode.setText("再次发送"+mTimer+"s");
                        mTimer--;
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT_GET_CODE_TIMER, 1000);
                    } else {
                        // Restores the count, background, text colour, click state and label, so
                        // the next getCode starts from the same state as the first.
                        mTimer = 60;
                        mBtnGetCode.setBackgroundResource(R.drawable.get_code_btn_bg);
                        mBtnGetCode.setTextColor(Color.parseColor("#ca3a3a"));
                        mBtnGetCode.setClickable(true);
                        mBtnGetCode.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        setPageTitle("修改手机号");
        // number must be non-null and at least 7 characters, or the masking in initView throws.
        // The first screen only opens this one after PhoneUtil.isMobile accepts the number.
        number = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        initView();

        // The first screen has already requested a code, so the resend button starts locked and
        // the countdown starts right away.
        mBtnGetCode.setBackgroundResource(R.drawable.get_code_btn_waiting_bg);
        mBtnGetCode.setTextColor(Color.WHITE);
        mBtnGetCode.setClickable(false);
        mHandler.sendEmptyMessage(MSG_WHAT_GET_CODE_TIMER);
    }

    private void initView() {
        findViewById(R.id.back_button).setOnClickListener(this);
        TextView phone = (TextView) findViewById(R.id.tv_phone);
        // Keeps the first three characters and everything from index 7, with four asterisks
        // between; for example, 13812345678 is shown as 138****5678.
        String showNumber = number.substring(0,3)+"****"+number.substring(7);
        phone.setText(showNumber);
        mEtCode = (EditText) findViewById(R.id.et_input_number);

        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);

        mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
        mBtnGetCode.setOnClickListener(this);

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the submit button only at exactly six characters, and disables it again
                // if the user deletes one.
                if(s.length() == 6){
                    mBtnNext.setEnabled(true);
                }else{
                    mBtnNext.setEnabled(false);
                }
            }
        });

        // Caps input at six characters, so six is both the maximum length and the only length that
        // enables submit.
        mEtCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back_button:
                finish();
                break;
            //获取验证码
            case R.id.btn_get_code:
                getCode();
                break;
            //完成
            case R.id.btn_next:
                finishUpdate();
                break;
        }
    }


    /**
     * Locks the button and starts the countdown before the request is sent. The button therefore
     * stays disabled for the full 60 seconds whatever the server answers.
     */
    private void getCode() {
        mBtnGetCode.setBackgroundResource(R.drawable.get_code_btn_waiting_bg);
        mBtnGetCode.setTextColor(Color.WHITE);
        mBtnGetCode.setClickable(false);
        mHandler.sendEmptyMessage(MSG_WHAT_GET_CODE_TIMER);
        // If building or encrypting the JSON throws, info stays empty and the request still goes
        // out.
        String info = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", LoginActivity.getUserid(this));
            obj.put("phoneNumber",number);
            obj.put("oldPwd",pwd);
            obj.put("phoCode", "");
            obj.put("iType", 0);
            info = DesUtil.encrypt(obj.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        HttpRequestEngine.getInstance(this).getCodeAndUpdatePhone(new HttpRequestEngine.HttpListener<String>() {

            @Override
            public void Success(String results) {
                // Same mapping as the first screen, but status 8 is not listed here, so it and any
                // other unlisted status show an empty toast.
                int code = Integer.parseInt(results);
                String msg = "";
                switch (code){
                    case 0:
                        msg = "发送成功";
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
                        break;
                    case 7:
                        msg = "手机验证码已到达次数";
                        break;
                    case 9:
                        msg = "手机号码已被注册不能绑定";
                        break;
                }
                ToastUtil.showTextToast(UpdatePhoneFinishActivity.this,msg);
            }

            @Override
            public void Error(VolleyError error) {

            }

            @Override
            public void Cache(String results) {

            }
        }, info);
    }
    /**
     * The empty check runs on trimmed text. A code made of spaces can reach six characters and
     * enable the button, but it is rejected here.
     */
    private void finishUpdate() {
        String code = mEtCode.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            ToastUtil.showTextToast(this,"请输入验证码");
        }else{
            //完成修改
            String info = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("userId", LoginActivity.getUserid(this));
                obj.put("phoneNumber",number);
                obj.put("oldPwd",pwd);
                obj.put("phoCode", code);
                // iType 1 with the typed phoCode commits the change, where getCode sends iType 0
                // to request a code.
                obj.put("iType", 1);
                info = DesUtil.encrypt(obj.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            HttpRequestEngine.getInstance(this).getCodeAndUpdatePhone(new HttpRequestEngine.HttpListener<String>() {

                @Override
                public void Success(String results) {
                    int code = Integer.parseInt(results);
                    String msg = "";
                    switch (code){
                        case 0:
                            msg = "修改成功";
                            // setResult must come before finish so the first screen's
                            // onActivityResult sees RESULT_OK and closes itself.
                            setResult(RESULT_OK);
                            finish();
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
                            break;
                        case 7:
                            msg = "手机验证码已到达次数";
                            break;
                        case 9:
                            msg = "手机号码已被注册不能绑定";
                            break;
                    }
                    ToastUtil.showTextToast(UpdatePhoneFinishActivity.this,msg);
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the self-reposting countdown stops touching the button after
        // the activity is destroyed.
        mHandler.removeMessages(MSG_WHAT_GET_CODE_TIMER);
    }
}
