/*
 * Lets the user choose how images are downloaded, stored through ShareAndStringUtil as an integer
 * type 0, 1 or 2, and highlights one of three buttons. On create, the stored type is mapped to its
 * button and applied through the same setSingleSelect used for taps, so the highlight matches the
 * stored value. Each tap on a type button stores the new type, sends that button's trace code and
 * highlights that button alone.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.utils.ShareAndStringUtil;
import com.calnelor.hotman.utils.Tracer;

public class SettingNetWorkActivity extends BaseActivity implements View.OnClickListener{

	ImageView backButton;
	ImageView hd_imagebutton;
	ImageView sd_imagebutton;
	ImageView no_imagebutton;
	private Tracer tracer;
	/**
	 * When false, setSingleSelect changes the setting and the backgrounds without sending a trace
	 * event.
	 */
	private boolean traceSelection = true;
	
	
	Context context = null;
	ShareAndStringUtil shareUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_network);
		context = this;
		tracer = new Tracer(context);
		shareUtil = new ShareAndStringUtil(context);
		initView();
		initSet();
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
		super.onResume();
		JPushInterface.onResume(this);
	}

	private void initView() {
		backButton = (ImageView)findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		hd_imagebutton = (ImageView)findViewById(R.id.hd_imagebutton);
		sd_imagebutton = (ImageView)findViewById(R.id.sd_imagebutton);
		no_imagebutton = (ImageView)findViewById(R.id.no_imagebutton);
		
		hd_imagebutton.setOnClickListener(this);
		sd_imagebutton.setOnClickListener(this);
		no_imagebutton.setOnClickListener(this);
	}
	
	
	
	/** 初始化 设置
	 */
	private void initSet(){

			// Runs setSingleSelect at startup with tracing off, so opening the screen rewrites the
			// stored type but sends no trace event.
			int type  =shareUtil.getDownImageType();
			View v = findViewWithType(type);
			traceSelection = false;
			setSingleSelect(v);
			traceSelection = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Maps 0, 1 and 2 to the no, sd and hd buttons; any other value falls back to sd, so a stored
	 * 5 is rewritten as 1 when the screen opens.
	 */
	private View findViewWithType(int type){
		View v = null;
		switch(type){
		case 0://禁止
			v = no_imagebutton;
			break;
		case 1://标清
			v= sd_imagebutton;
			break;
		case 2://高清
			v= hd_imagebutton;
			break;
			default:
				v= sd_imagebutton;
				break;
		}
		return v;
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button and the three type buttons act; clicks from any other view are
		// ignored.
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		case R.id.hd_imagebutton://高清
		case R.id.sd_imagebutton://标清
		case R.id.no_imagebutton://禁止 不下载图片
			
			setSingleSelect(v);
			break;
		default:
			break;
		}
	}
		
		/**
		 * Each case writes the type for its button, then gives that button the select background
		 * and the other two the unselect one, so exactly one button looks chosen. A view with any
		 * other id changes nothing.
		 */
		private void setSingleSelect(View v){
			switch (v.getId()) {
			case R.id.hd_imagebutton://高清
				shareUtil.putDownImageType(2);
				if (traceSelection) tracer.trace("1101096");
				hd_imagebutton.setBackgroundResource(R.drawable.net_work_button_select);
				sd_imagebutton.setBackgroundResource(R.drawable.net_work_button_unselect);
				no_imagebutton.setBackgroundResource(R.drawable.net_work_button_unselect); 
				break;
			case R.id.sd_imagebutton://标清
				shareUtil.putDownImageType(1);
				if (traceSelection) tracer.trace("1101097");
				hd_imagebutton.setBackgroundResource(R.drawable.net_work_button_unselect);
				sd_imagebutton.setBackgroundResource(R.drawable.net_work_button_select);
				no_imagebutton.setBackgroundResource(R.drawable.net_work_button_unselect); 
				break;
			case R.id.no_imagebutton://禁止 不加载图片
				shareUtil.putDownImageType(0);
				if (traceSelection) tracer.trace("11010100");
				hd_imagebutton.setBackgroundResource(R.drawable.net_work_button_unselect);
				sd_imagebutton.setBackgroundResource(R.drawable.net_work_button_unselect);
				no_imagebutton.setBackgroundResource(R.drawable.net_work_button_select); 
				break;
			default:
				break;
			}
		}

}
