/*
 * Collects a password on the shared sign-up-finish layout, with the nickname row hidden, and
 * submits it through one of two server calls chosen by the account-type intent extra. With
 * OLD_ACCOUNT, next() sends the password and the "uid" extra through setPwd and reads a bare
 * integer reply. With NEW_ACCOUNT, or when the extra is absent, platformIsBindAndSetPwd() merges
 * the password with identity fields from the launching intent and parses a JSON reply. Each path
 * rejects trimmed passwords shorter than six characters. On success, each path sets
 * RESULT_CODE_SUCCESS and finishes; the bind path also returns profile extras.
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

import com.android.volley.VolleyError;
import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.ToastUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the INTENT_KEY_ACCOUNT_TYPE extra that onClick uses to pick the request path.
     */
    public static final int OLD_ACCOUNT = 10;
    public static final int NEW_ACCOUNT = 11;
    public static final String INTENT_KEY_ACCOUNT_TYPE = "account_type";
    /**
     * Result code handed to the caller by both success branches.
     */
    public static final int RESULT_CODE_SUCCESS = 1;

    private EditText mEtPwd;
    private Button mBtnClearPwd;
    private Button mBtnHidePwd;
    /**
     * True while the password is drawn as plain text; it starts false, so the first toggle tap
     * reveals the text.
     */
    private boolean isShownPwd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_finish);
        initView();
    }

    /**
     * The finish button is enabled here without any field check, because the length check runs
     * only when the button is clicked.
     */
    private void initView() {
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.fl_nickname).setVisibility(View.GONE);
        setPageTitle("设置密码");

        Button btnFinish = (Button) findViewById(R.id.btn_next);
        btnFinish.setOnClickListener(this);
        btnFinish.setEnabled(true);
        btnFinish.setText("完成注册");

        mBtnClearPwd = (Button) findViewById(R.id.btn_clear_pwd);
        mBtnClearPwd.setOnClickListener(this);
        mBtnHidePwd = (Button) findViewById(R.id.btn_pwd_hide);
        mBtnHidePwd.setOnClickListener(this);
        mEtPwd = (EditText) findViewById(R.id.et_input_pwd);
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds at least one character.
                if (s.length() > 0) {
                    mBtnClearPwd.setVisibility(View.VISIBLE);
                } else {
                    mBtnClearPwd.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.btn_next:
                // A missing extra defaults to NEW_ACCOUNT; any value other than the two constants
                // matches neither case, so the tap does nothing.
                int type = getIntent().getIntExtra(INTENT_KEY_ACCOUNT_TYPE, NEW_ACCOUNT);
                switch (type) {
                    case OLD_ACCOUNT:
                        next();
                        break;
                    case NEW_ACCOUNT:
                        platformIsBindAndSetPwd();
                        break;
                }

                break;
            case R.id.btn_clear_pwd:
                // setText("") also fires onTextChanged with length 0, which hides the button
                // through the watcher as well.
                mEtPwd.setText("");
                mBtnClearPwd.setVisibility(View.GONE);
                break;
            case R.id.btn_pwd_hide:
                // Flips between masked and plain display and swaps the toggle's drawable to match
                // the new state.
                if (isShownPwd) {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShownPwd = false;
                    mBtnHidePwd.setBackgroundResource(R.drawable.pwd_show);
                } else {
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShownPwd = true;
                    mBtnHidePwd.setBackgroundResource(R.drawable.pwd_hide);
                }
                break;
        }

    }

    private void platformIsBindAndSetPwd() {
        // Trimming happens before the length check, so "  abc12  " becomes "abc12", has length 5,
        // and is rejected.
        String pwd = mEtPwd.getText().toString().trim();

        if(TextUtils.isEmpty(pwd)||pwd.length()<6){
            ToastUtil.showTextToast(this,"密码格式不正确");
            return;
        }
        Intent intent = getIntent();
        final String phone = intent.getStringExtra("phone");
        final String code = intent.getStringExtra("code");
        final String userid = intent.getStringExtra("uid");
        final String sourceid = intent.getStringExtra("sourceid");
        // The int extra defaults to 0 and is sent as text; for example, 2 becomes "2".
        final String usertype = intent.getIntExtra("usertype",0)+"";
        String _sourceid = intent.getStringExtra("_sourceid");
        final String nickname = intent.getStringExtra("nickname");
        final String userheadimg = intent.getStringExtra("userheadimg");
        String token = intent.getStringExtra("token");


        // If building or encoding the JSON throws, info stays "" and the request is still sent
        // with that empty string.
        String info = "";
        try {
            JSONObject obj = new JSONObject();
            // JSONObject.put with a null value removes the key, so any extra missing from the
            // intent is simply left out of the payload.
            obj.put("userid", userid);
            obj.put("usertype", usertype);
            obj.put("sourceid", sourceid);
            obj.put("token", token);
            obj.put("nickname", nickname);
            obj.put("userheadimg", userheadimg);
            obj.put("_sourceid", _sourceid);
            obj.put("phone", phone);
            obj.put("phoneCode", code);
            obj.put("password", pwd);
            // The JSON text goes through DesUtil.encrypt and is then URL-encoded with the platform
            // default charset; next() skips the URL-encoding step.
            info = URLEncoder.encode(DesUtil.encrypt(obj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpRequestEngine.getInstance(this).platformIsBindAndSetPwd(new HttpRequestEngine.HttpListener<String>() {
            @Override
            public void Success(String results) {
                // statecode starts at -1, so if the reply does not parse, the switch below matches
                // no case and no toast or result follows.
                int statecode = -1;
                String userid = "";
                String username = null;
                String nickname = null;
                String userheadimg = null;
                String sourceid = null;
                String usertype = "";
                String gender = "";
                int goldCount = 0;
                String IsNewMessage;

                StringBuffer stringBuffer = new StringBuffer();

                JSONObject result = null;
                try {
                    result = new JSONObject(results);

                    statecode = result.optInt("statecode");
                    userid = result.optString("userid");
                    int IsSetPassword = result.optInt("IsSetPassword");
                    usertype = result.optString("usertype");
                    username = result.optString("username");
                    nickname = result.optString("nickname");
                    gender = result.optString("sex", "");
                    // The global Constant.IsNewMessage flag changes only when the field is
                    // non-empty: "0" sets it false, and any other value sets it true.
                    IsNewMessage = result.optString("isnewmessage");
                    if (!TextUtils.isEmpty(IsNewMessage)){
                        if(IsNewMessage.equals("0")){
                            Constant.IsNewMessage=false;
                        }else {
                            Constant.IsNewMessage=true;
                        }
                    }

                    // An empty nickname falls back to the username from the same reply.
                    if(TextUtils.isEmpty(nickname)){
                        nickname = username;
                    }

                    userheadimg = result.optString("userheadimg");
                    sourceid = result.optString("sourceid");
                    JSONArray jsonArray = result.optJSONArray("maglist");
                    goldCount = result.optInt("gold");
                    // Joins each magid with a trailing comma; for example, [{"magid":"
                    // 7"},{"magid":"9"}] gives "7,9,".
                    if (jsonArray != null)
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objs = jsonArray.getJSONObject(i);
                            stringBuffer.append(objs.optString("magid").trim() + ",");
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent mUserData = null;
                // Only 1 counts as success; 0 and 2 to 5 show distinct failure toasts, and any
                // other code does nothing.
                switch (statecode) {
                    case 0:
                        showToast("设置失败");
                        break;
                    case 1:
                        showToast("设置成功");
                        String magList = stringBuffer.toString();
                        mUserData = new Intent();
                        mUserData.putExtra("username", username);
                        mUserData.putExtra("userid", userid);
                        mUserData.putExtra("usertype", usertype);
                        mUserData.putExtra("nickname", nickname);
                        mUserData.putExtra("userheadimg", userheadimg);
                        mUserData.putExtra("sourceid", sourceid);
                        mUserData.putExtra("magList", magList);
                        mUserData.putExtra("goldCount", goldCount);
                        mUserData.putExtra("gender", gender);
                        // The caller reads these extras from the result Intent; magList keeps its
                        // trailing comma.
                        setResult(RESULT_CODE_SUCCESS, mUserData);
                        finish();
                        break;
                    case 2:
                        showToast("非法操作");
                        break;
                    case 3:
                        showToast("验证码错误");
                        break;
                    case 4:
                        showToast("此账号已经是一个独立账号，不能绑定");
                        break;
                    case 5:
                        showToast("密码设置失败");
                        break;
                }
            }

            @Override
            public void Cache(String results) {

            }

            @Override
            public void Error(VolleyError error) {
                // Every Volley failure shows the same fixed message, whatever the actual cause.
                showToast("连接网络出错:500");
            }
        }, info);
    }


    /**
     * Sets a password for an existing account identified by the "uid" extra; the six-character
     * rule matches the bind path.
     */
    private void next() {
        String uid = getIntent().getStringExtra("uid");
        String pwd = mEtPwd.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)||pwd.length()<6){
            ToastUtil.showTextToast(this,"密码格式不正确");
            return;
        }
        String info = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("pwd", pwd);
            obj.put("userid", uid);
            // Unlike the bind path, this payload is not URL-encoded after DesUtil.encrypt.
            info = DesUtil.encrypt(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpRequestEngine.getInstance(this).setPwd(new HttpRequestEngine.HttpListener<String>() {
            @Override
            public void Success(String results) {
                // The whole reply body is read as one integer: 0 means success and returns
                // RESULT_CODE_SUCCESS without data, 1 shows a failure toast, and other values are
                // ignored.
                int code = Integer.parseInt(results);
                switch (code) {
                    case 0:
                        ToastUtil.showTextToast(SetPasswordActivity.this, "注册成功");
                        setResult(RESULT_CODE_SUCCESS);
                        finish();
                        break;
                    case 1:
                        ToastUtil.showTextToast(SetPasswordActivity.this, "注册失败");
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

    }

    /**
     * Shorthand used by the bind callbacks so they show toasts with this activity as the context.
     */
    private void showToast(String msg) {
        ToastUtil.showTextToast(this, msg);
    }


}
