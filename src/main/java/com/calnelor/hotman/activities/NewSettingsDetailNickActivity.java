/*
 * Lets the user edit their nickname and submit it to the server. On create it fills the field from
 * the cached user-info JSON, falling back to the "info" intent extra. The text watcher shows the
 * clear button when there is any text and sets the confirm colour based on whether any non-space
 * text remains. On confirm the input is checked, then AsyncEditUserInfoTask is sent the user id,
 * the new nickname and the cached birthday and intro. A success callback refreshes user info and
 * closes the screen.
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
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.FileCache;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSettingsDetailNickActivity extends SwipeBackActivity implements View.OnClickListener,
		AsyncEditUserInfoTask.EditInfoListener, AsyncGetUserInfoTask.GetInfoListener,
		AsynImageLoader.ImageDownloadListener {
	Button back_text;
	TextView title_text;
	TextView sure_text;
	EditText mEdittext;
	Button btn_selete;

	Context context;
	/**
	 * Filled by ininInfo and sent back unchanged by getEditData, so the edit does not blank the
	 * other profile fields.
	 */
	String nickname, birthday, qianming, tage, head_url,info;
	JSONObject data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsetting_detail_nick_layout);
		setPageTitle("修改昵称");
		context = this;
		info = getIntent().getStringExtra("info");
		back_text = (Button) findViewById(R.id.back_button);
		title_text = (TextView) findViewById(R.id.title);
		sure_text = (TextView) findViewById(R.id.sure);
		mEdittext = (EditText) findViewById(R.id.content);
		btn_selete = (Button) findViewById(R.id.newsetting_nick_delete);
		back_text.setOnClickListener(this);
		btn_selete.setOnClickListener(this);
		sure_text.setOnClickListener(this);
		// Runs before the watcher is attached, so setting the cached nickname here triggers no
		// watcher callback.
		ininInfo();
		mEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					btn_selete.setVisibility(View.VISIBLE);
				} else
					btn_selete.setVisibility(View.GONE);
				// Only spaces are stripped, so "  " counts as empty: the clear button shows but
				// the confirm text keeps the content colour.
				String trimmed = ("" + s).replace(" ", "");
				boolean isnull = TextUtils.isEmpty(trimmed);
				if (isnull) {
					sure_text.setTextColor(getResources().getColor(R.color.personal_data_content));
				} else {
					sure_text.setTextColor(getResources().getColor(R.color.personal_data_tag));
				}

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
		case R.id.newsetting_nick_delete:
			mEdittext.setText("");
			break;
		case R.id.sure:
				// Emptiness is judged on the text with spaces removed, but the length check and
				// the submitted value use the raw text.
				String trimmed = mEdittext.getText().toString();
				trimmed= trimmed.replace(" ", "");
				boolean isnull = TextUtils.isEmpty(trimmed);
				if (isnull) {
					return;
				}
				if (!NetworkUtil.isAvailable(this)) {
					ToastUtil.showNetWorkErroToast(this, getString(R.string.network_is_unavailable), false);
					return;
				}
				// The limit is 16 units as measured by getGBStrLength; the toast below reports the
				// limit to the user in its own terms.
				if (Utils.getUtils().getGBStrLength(mEdittext.getText().toString()) <= 16) {
					new AsyncEditUserInfoTask(context, this).execute(getEditData());
				} else {
					Toast.makeText(this, "昵称不能超过8个字", Toast.LENGTH_SHORT).show();
				}
			break;
		}
	}

	@Override
	public void EditInfoEvent(int code) {
		if (code == 0) {
			Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
			// Passes the application context because this activity finishes right after;
			// GetInfoEvent here is empty, so the fetched result is not used on this screen.
			new AsyncGetUserInfoTask(getApplicationContext(), this, false).execute(
					LoginActivity.getUserid(context), LoginActivity.getUserid(context));
			this.finish();
		} else {
			Toast.makeText(this, "更新失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	private String[] getEditData() {
		nickname = mEdittext.getText().toString();
		// Order is user id, nickname, birthday, intro, then an empty string. Birthday and intro
		// are null if ininInfo found no parsable JSON.
		String[] str = new String[] { LoginActivity.getUserid(context), nickname, birthday, qianming, "" };
		return str;
	}

	@Override
	public void GetInfoEvent(JSONObject code) {
	}

	private void ininInfo() {
		// The cache wins; the intent extra is used only when the cached string is null or empty.
		String userinfo=FileCache.getInstance().getUserInfoJson("USERINFOJSON");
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
			// optString gives "" for a missing key, never null.
			nickname = data.optString("nickname");
			birthday = data.optString("birthday");
			qianming = data.optString("intro");
			head_url = data.optString("userheadimg");
			mEdittext.setText(nickname);
			// Set here by hand because the watcher is not yet attached when the text is filled.
			btn_selete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void downloadSuccess(String url) {
	}

	@Override
	public void downloadFailed(String url) {
	}
}
