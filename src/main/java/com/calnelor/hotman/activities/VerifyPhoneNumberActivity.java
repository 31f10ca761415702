/*
 * Lets a user confirm a phone number with a verification code. The get-code button checks the
 * number with Utils.isMobileNO, starts a 60-second TimeCount that keeps the button disabled, and
 * asks HttpRequestEngine to send a code. The commit button checks both fields and posts the number
 * and code. When the reply's statecode is "1", the number goes back to the calling activity under
 * VERIFY_CELLPHONE with result code 22 and the screen closes. onDestroy cancels the timer.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.CellPhoneCodeResult;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhoneNumberActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private TextView mCommit,mGetCode,mClose;
    private EditText et_code,et_cellphone;
    private TimeCount timer;
    private String mCodeStr,mCellPhoneStr;
    private static final String TAG = VerifyPhoneNumberActivity.class.getSimpleName();
    /**
     * Extra key under which the verified number is placed in the result intent handed to the
     * caller.
     */
    public static final String VERIFY_CELLPHONE="verify_cellphone";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext=this;
        setContentView(R.layout.activity_verify_phone_layout);
        initViews();
    }

    private void initViews() {
        mClose=(TextView)findViewById(R.id.verify_close);
        mGetCode=(TextView)findViewById(R.id.verify_get_code);
        mCommit=(TextView)findViewById(R.id.verify_commit);
        // Countdown of 60000 ms ticking every 1000 ms, so the get-code label is rewritten about
        // once a second for a minute.
        timer=new TimeCount(60000,1000);
        mClose.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        et_cellphone=(EditText)findViewById(R.id.verify_input_cellphone);
        et_code=(EditText)findViewById(R.id.verify_input_code);
        et_cellphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends mCellPhoneStr, which onClick has just read and validated; calling this without that
     * step would send a stale or null number. On success, the server's msg is toasted only when it
     * is non-empty.
     */
    private void requestVerifyCode() {
        String userId = LoginActivity.getUserid(mContext);
        HttpRequestEngine.getInstance(mContext).requestVerifyCode(userId, mCellPhoneStr,
                new HttpRequestEngine.HttpListener<CellPhoneCodeResult>() {
                    @Override
                    public void Success(CellPhoneCodeResult results) {
                        if(!TextUtils.isEmpty(results.msg))
                            ToastUtil.showToast(mContext,results.msg,false);
                        Log.d("verify","请求验证码返回："+results);
                    }

                    @Override
                    public void Cache(CellPhoneCodeResult results) {

                    }

                    @Override
                    public void Error(VolleyError error) {

                    }
                });
    }
    private void commitVerify(){
        String userId = LoginActivity.getUserid(mContext);
        // Re-reads the field so the number returned to the caller is exactly the one submitted
        // with the code.
        mCellPhoneStr=et_cellphone.getText().toString();
        HttpRequestEngine.getInstance(mContext).commitVerify(userId, mCellPhoneStr,mCodeStr,"1",
                new HttpRequestEngine.HttpListener<String>() {
                    @Override
                    public void Success(String results) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(results);
                            String code= (String) json.get("statecode");
                            // Only the string "1" counts as success; any other statecode keeps the
                            // screen open for another try.
                            if(code.equals("1")){//验证成功
                              Intent intent=new Intent();
                                intent.putExtra(VERIFY_CELLPHONE,mCellPhoneStr);
                                // Result code 22 plus the VERIFY_CELLPHONE extra is what the
                                // caller receives in onActivityResult before this activity
                                // finishes.
                                VerifyPhoneNumberActivity.this.setResult(22,intent);
                                finish();
                            }else{
                                ToastUtil.showToast(mContext,"验证码有误,请重新输入",false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(mContext,"验证失败,请重试",false);
                        }
                    }

                    @Override
                    public void Cache(String results) {

                    }

                    @Override
                    public void Error(VolleyError error) {

                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.verify_close:
                finish();
                break;
            case R.id.verify_get_code:
                // The number is validated before anything else, so an invalid number neither
                // starts the countdown nor sends a request.
                mCellPhoneStr=et_cellphone.getText().toString();
                if (!Utils.isMobileNO(mCellPhoneStr)) {
                    ToastUtil.showToast(mContext, "手机号码有误", false);
                    return;
                }else {
                    // Timer start and disabling come before the request so further taps are
                    // ignored until TimeCount.onFinish re-enables the button.
                    timer.start();
                    mGetCode.setEnabled(false);
                    mGetCode.setBackground(getResources().getDrawable(R.drawable.shape_right_corner_gray));
                    requestVerifyCode();
                }
                break;
            case R.id.verify_commit:
                mCellPhoneStr=et_cellphone.getText().toString();
                mCodeStr=et_code.getText().toString();
                // The code is checked before the number, so when both are bad only the
                // missing-code message appears.
                if (TextUtils.isEmpty(mCodeStr)) {
                    ToastUtil.showToast(mContext, "请填写验证码", false);
                    return;
                } else if (!Utils.isMobileNO(mCellPhoneStr)) {
                    ToastUtil.showToast(mContext, "手机号码有误", false);
                    return;
                }else{
                    commitVerify();
                }
                break;
        }
    }
    /**
     * Inner countdown that updates the enclosing activity's get-code button on each tick and
     * restores it when time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On expiry the label, the normal background and the enabled state are all restored,
            // allowing a new code request.
            mGetCode.setText("重新获取");
            mGetCode.setBackground(getResources().getDrawable(R.drawable.shape_right_corner));
            mGetCode.setEnabled(true);
        }

        /**
         * Integer division floors the remainder: for example 45300 ms becomes 45, so the label
         * reads "(45s)".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // 倒计时期间显示剩余秒数
            mGetCode.setText("重新获取"+"("+millisUntilFinished / 1000L+"s)");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks or onFinish from touching views of a destroyed activity.
        if(timer!=null){
            timer.cancel();
        }
    }
}
