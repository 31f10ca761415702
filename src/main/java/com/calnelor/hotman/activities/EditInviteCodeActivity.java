/*
 * Collects an invite code from the user, sends it with the username and device id through TaskUtil
 * on a background thread, and reports the server's verdict as a toast. onCreate also builds a hint
 * line in which the two reward amounts are shown in red. Only status 0 in the reply closes the
 * screen, returning EveryDayTaskActivity.Invite_result to the caller.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.TaskUtil;
import com.calnelor.hotman.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写邀请码
 * */
public class EditInviteCodeActivity extends BaseActivity implements View.OnClickListener{
    EditText edit_text;
    TextView ok;
    Button back;
    Context context;
    /**
     * Text entered at the time of the tap, read later by the task's background step.
     */
    String code;
    TextView text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editinvitecode_layout);
		context = this;
		back = (Button) this.findViewById(R.id.back_button);
		ok = (TextView) this.findViewById(R.id.ok);
		edit_text = (EditText) this.findViewById(R.id.eidt_code);		
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		text = (TextView) this.findViewById(R.id.text);
		
		
		 //设置邀请码提示颜色
		String s ="2. 你将获得100优币，你的邀请人将获得200优币奖励";
		// Finds each amount and cuts the sentence into five slices around them; each end index
		// adds 3 because both amounts are three characters long, so changing either number in s to
		// another length needs these offsets changed too.
		int begin1 = s.indexOf("100");
		int end1   = begin1 + 3; 
		int begin2 = s.indexOf("200");
		int end2   = begin2 + 3 ;
		String text_1 = s.substring(0,begin1);
		String text_2 = s.substring(begin1,end1);
		String text_3 = s.substring(end1,begin2);
		String text_4 = s.substring(begin2,end2);
		String text_5 = s.substring(end2,s.length());
		// The two amounts are wrapped in red font tags, and the rest of the sentence passes
		// through Html.fromHtml unchanged.
		text.setText(Html.fromHtml(text_1+"<font color=red>"+text_2+"</font>" + text_3 +"<font color=red>"+text_4+"</font>"+ text_5));
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.showToast(this,getString(R.string.network_is_unavailable), false);
			} else {
				code = edit_text.getText().toString();
				// A code that is empty or only whitespace is rejected before any request is made.
				if(TextUtils.isEmpty(code.trim())||TextUtils.isEmpty(code))
				{
					ToastUtil.showToast(context, "邀请码不能为空", false).show();
				}
				else {
					new EditInviteCodeTask().execute();
				}
			}
		} else if (v.getId() == R.id.back_button) {
			this.finish();
		} 
	}
	/**
	 * Returns the raw reply string from doInBackground; parsing and user feedback happen on the UI
	 * thread in onPostExecute.
	 */
	class EditInviteCodeTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result!=null){
				String measge=(String) result;
				if(!TextUtils.isEmpty(measge)){
					try {
						JSONObject object=new JSONObject(measge);
						int code=object.getJSONObject("State").getInt("Code");
						// When Code is not 0 or the reply cannot be parsed, nothing is shown and
						// the screen stays open.
						if(code==0){
							JSONObject contents=object.getJSONObject("Contents");
							int status=contents.getInt("status");
							// Status 0 reports the addgold amount and finishes with the
							// Invite_result code; statuses 1 to 6 each map to a specific message,
							// and any other value falls through to the generic failure toast.
							if(status==0){
								int gold=contents.getInt("addgold");
								ToastUtil.showToast(context.getApplicationContext(), "任务完成，成功赚取"+gold+"优币", false).show();
								  Intent mIntent=new Intent();
								  setResult(EveryDayTaskActivity.Invite_result, mIntent);
								  finish();
							}
							else if(status==1){
								ToastUtil.showToast(context, "该任务已经做过", false);
							}
							else if(status==4){
								ToastUtil.showToast(context, "邀请人不存在", false);
							}
							else if(status==5){
								ToastUtil.showToast(context, "当前设备已有被邀请人填写过邀请码", false);
							}
							else if(status==2){
								ToastUtil.showToast(context, "用户验证不通过", false);
							}
							else if(status==3){
								ToastUtil.showToast(context, "注册时间大于十天", false);
							}
							else if(status==6){
								ToastUtil.showToast(context, "不能填写自己", false);
							}
							else {
								ToastUtil.showToast(context, "任务失败，请稍后重试！", false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		@Override
		protected Object doInBackground(Object... params) {
			// Runs on the worker thread and reads the code field set in onClick.
			return new TaskUtil(context).edit_invite_code(LoginActivity.getUserName(context), code,DeviceInfoUtil.getDeviceId(context));
		}
		
	}
}
