/*
 * Confirms a password reset by showing the masked phone number from the "number" extra and calling
 * LoginActivity.clear. Either button returns RESULT_CODE_SUCCESS to the caller and finishes.
 */
package com.calnelor.hotman.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnelor.hotman.R;

/**
 * 密码重置成功的页面
 * 
 * @ClassName: ResetPwdSuccessActivity
 */
public class ResetPwdSuccessActivity extends BaseActivity implements View.OnClickListener {
	public static final int RESULT_CODE_SUCCESS = 12;

	public static final String INTENT_EXTRA_KEY_NUMBER = "number";

	private TextView mTvInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd_success);

		setPageTitle("重置成功");

		initView();

		String number = getIntent().getStringExtra(INTENT_EXTRA_KEY_NUMBER);
		// Keeps the first three characters and everything from index 7 on, so "12345678901"
		// becomes "123****8901". The extra must be present and at least 7 characters long, or this
		// line throws.
		number = number.substring(0, 3) + "****" + number.substring(7);
		mTvInfo.setText("密码重置成功，新密码已经通过短信发送至\n"	+ "您的手机" + number + "，请注意查收");

		LoginActivity.clear(this);
	}


	private void initView() {

		mTvInfo = (TextView) findViewById(R.id.tv_info);

		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.btn_to_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_button:
		case R.id.btn_to_login:

			setResult(RESULT_CODE_SUCCESS);
			finish();
			break;

		default:
			break;
		}
	}

}
