/*
 * Lets the user edit their signature (the "intro" field) and submit it. Existing profile values
 * are loaded from the cached user-info JSON, or from the "info" extra when the cache is empty. The
 * confirm button gets its click listener only on the first text change. Submission sends the user
 * id, cached nickname and birthday, and the new signature to AsyncEditUserInfoTask. On success
 * user info is re-fetched and the screen closes.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.AsyncEditUserInfoTask;
import com.calnelor.hotman.utils.AsyncGetUserInfoTask;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.widget.FileCache;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSettingsDetailSignatureActivity extends SwipeBackActivity implements View.OnClickListener,
		AsyncEditUserInfoTask.EditInfoListener, AsyncGetUserInfoTask.GetInfoListener,
		AsynImageLoader.ImageDownloadListener {
	Button back_text;
	TextView title_text;
	TextView sure_text;
	EditText mEdittext;
	TextView count_text;
	Context context;
	/**
	 * Nickname and birthday come from ininInfo and are sent back unchanged with the new signature.
	 */
	String nickname, birthday, qianming, tage, head_url,info;
	JSONObject data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsetting_detail_signature_layout);
		setPageTitle("修改签名");
		context = this;
		info = getIntent().getStringExtra("info");
		back_text = (Button) findViewById(R.id.back_button);
		title_text = (TextView) findViewById(R.id.title);
		sure_text = (TextView) findViewById(R.id.sure);
		mEdittext = (EditText) findViewById(R.id.content);
		count_text = (TextView) findViewById(R.id.count);
		back_text.setOnClickListener(this);
		// Called before the watcher is added, so loading the stored signature does not enable
		// confirm; the user must edit first.
		ininInfo();
		mEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Above 30 characters the counter is left at its last value, for example "30/30",
				// and nothing here trims the text.
				if (s.length() <= 30) {
					count_text.setText(s.length() + "/30");
				}
				sure_text.setTextColor(getResources().getColor(R.color.personal_data_tag));
				// Sets the listener again on every change; this is the only place confirm becomes
				// clickable.
				sure_text.setOnClickListener(NewSettingsDetailSignatureActivity.this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
			}

		});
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
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		case R.id.sure:
			if (!NetworkUtil.isAvailable(this)) {
				ToastUtil.showNetWorkErroToast(this, getString(R.string.network_is_unavailable), false);
				return;
			}
			// Sends the text as typed, with no emptiness or length check in this method.
			new AsyncEditUserInfoTask(context, this).execute(getEditData());
			break;

		}
	}

	@Override
	public void EditInfoEvent(int code) {
		if (code == 0) {
			Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
			// The application context is used because finish() follows at once; GetInfoEvent here
			// does nothing with the result.
			new AsyncGetUserInfoTask(getApplicationContext(), this, false).execute(
					LoginActivity.getUserid(context), LoginActivity.getUserid(context));
			this.finish();
		} else {
			Toast.makeText(this, "更新失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Overwrites the qianming field with the current text; the other entries keep their loaded
	 * values, or null if loading failed.
	 */
	private String[] getEditData() {
		qianming = mEdittext.getText().toString();
		String[] str = new String[] { LoginActivity.getUserid(context), nickname, birthday, qianming, "" };
		return str;
	}

	@Override
	public void GetInfoEvent(JSONObject code) {
	}

	private void ininInfo() {
		String userinfo=FileCache.getInstance().getUserInfoJson("USERINFOJSON");
		// The intent extra is the fallback only when the cached string is null or empty.
		if(TextUtils.isEmpty(userinfo)){
			userinfo=info;
		}
		if (userinfo!= null) {
			try {
				data = new JSONObject(userinfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (data != null) {
			nickname = data.optString("nickname");
			birthday = data.optString("birthday");
			qianming = data.optString("intro");
			head_url = data.optString("userheadimg");
			mEdittext.setText(qianming);
			// Safe from null because optString returns "" for a missing key, giving "0/30".
			count_text.setText(qianming.length() + "/30");
		}
	}

	@Override
	public void downloadSuccess(String url) {
	}

	@Override
	public void downloadFailed(String url) {
	}

}
