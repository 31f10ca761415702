/*
 * Lets the user type a feedback message and optional contact details and posts them to the
 * feedback endpoint. A TextWatcher shows a one-time toast when the message reaches the length
 * limit. Pressing send checks the network and the message, then starts FeedbackTask. That task
 * URL-encodes both fields into the shared parameter map, posts them, and reads State.Code from the
 * JSON reply. A code of 0 shows success and closes the screen; any other outcome shows a failure
 * toast.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final String TAG = "FeedbackActivity";
    /**
     * Used only to decide when the "content is full" toast appears; this class does not cap the
     * input at this length.
     */
    private static final int CONTENT_MAX_LENGTH = 200;

    private Context context;
    private EditText feedback_content, feedback_contact;
    private Button feedback_back_button;
    private String content, contact;
    private Tracer tracer;
    private Toast toast;
    /**
     * Created once in instantiate and reused by every FeedbackTask, so each send overwrites the
     * previous values.
     */
    private HashMap<String, String> parameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);
        setPageTitle("意见反馈");
        context = this;
        instantiate();
        YokaLog.d(TAG, "进入意见反馈页面");
    }

    /**
     * 初始化控件
     */
    public void instantiate() {
        tracer = new Tracer(context);
        parameters = new HashMap<String, String>();
        findViewById(R.id.tv_help).setOnClickListener(this);
        feedback_content = (EditText) findViewById(R.id.feedback_content);
        feedback_contact = (EditText) findViewById(R.id.feedback_contact);
        findViewById(R.id.send_feedback_button).setOnClickListener(this);
        feedback_back_button = (Button) findViewById(R.id.back_button);
        feedback_back_button.setOnClickListener(this);
        feedback_content.addTextChangedListener(new TextWatcher() {
            // onTextChanged runs before afterTextChanged for each edit, so temp already holds the
            // current text when the length is checked.
            CharSequence temp;
            // Once set, this flag stays true for the life of the activity, so the toast appears at
            // most once even if the user deletes and retypes text.
            boolean judgeNum = false;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // The length must equal 200 exactly: at 199 nothing happens, and at 200 the toast
                // shows once.
                if (temp.length() == CONTENT_MAX_LENGTH && judgeNum == false) {
                    showToast(getString(R.string.content_is_full));
                    judgeNum = true;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Records a trace event before the page is closed.
                tracer.trace("109");
                exitCurrentActivity(this);
                break;
            case R.id.send_feedback_button:// 发送反馈内容
                tracer.trace("1200004", "5");
                content = feedback_content.getText().toString();
                contact = feedback_contact.getText().toString();
                // The checks run in order: network first, then content. StringUtils.isBlank also
                // rejects text that is only whitespace. The contact field is optional and may be
                // empty.
                if (!NetworkUtil.isConnected(context)) {// 判断网络是否连接
                    showToast(getString(R.string.network_is_unavailable));
                } else if (StringUtils.isBlank(content)) {// 判断反馈内容是否为空
                    showToast(getString(R.string.content_can_not_be_empty));
                } else {
                    new FeedbackTask().execute();
                }
                break;
            case R.id.tv_help:// 帮助
                startActivity(new Intent(this, HelpInfoActivity.class));
            default:
                break;
        }
    }

    /**
     * 显示短时提示信息
     */
    public void showToast(String toastMsg) {
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    /**
     * 提交意见反馈到服务器
     *
     */
    private class FeedbackTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            String responseStr = null;
            try {
                // Both fields are URL-encoded as UTF-8 before posting. If encoding throws, the map
                // keeps any values from an earlier send or has no entry for these keys.
                parameters.put("acontact", URLEncoder.encode(contact, "UTF-8"));
                parameters.put("acontents", URLEncoder.encode(content, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                YokaLog.d(TAG, "编码反馈信息内容时抛异常");
            }
            // The blocking POST runs here on the background thread; the response is the raw body
            // string.
            responseStr = Network.getInstance().requestByPostMethod(context, parameters, null,
                    InterfaceType.FEEDBACK);
            YokaLog.d(TAG, "发送反馈信息返回------>" + responseStr);
            // Turns an empty or whitespace-only response into null, so onPostExecute treats it the
            // same as no response.
            if (StringUtils.isBlank(responseStr)) {
                responseStr = null;
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {// 判断返回的信息
                showToast(getString(R.string.send_failed));
            } else {
                try {
                    JSONObject job = new JSONObject(result);
                    // A reply such as {"State":{"Code":0}} counts as success. A missing State
                    // object or Code field throws JSONException and is shown as a failed send.
                    int code = job.getJSONObject("State").getInt("Code");

                    if (code == 0) {
                        showToast(getString(R.string.send_success));
                        exitCurrentActivity(FeedbackActivity.this);
                    } else {
                        showToast(getString(R.string.send_failed));
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.send_failed));
                }
            }
        }
    }
}
