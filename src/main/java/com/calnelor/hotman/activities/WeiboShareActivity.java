/*
 * Lets the user edit a short text, with an optional image thumbnail, and send it to one social
 * platform chosen from a row of checkboxes that are kept mutually exclusive. The intent extras
 * (image path, page url, platform type, caller name and a serialized FunScriptStruc) set the
 * starting state. After that, currentPlatformType tracks the chosen platform and decides what the
 * share and @ buttons do. Share requests are posted as mHandler messages that call the
 * per-platform send methods. Success and failure callbacks from the platform helpers post back to
 * the same handler, which shows a toast and finishes the activity.
 */
package com.calnelor.hotman.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renren.mobile.rmsdk.async.ResponseListener;
import com.renren.mobile.rmsdk.core.RMConnectCenter;
import com.renren.mobile.rmsdk.core.exception.RRException;
import com.renren.mobile.rmsdk.friends.GetFriendsRequest;
import com.renren.mobile.rmsdk.friends.GetFriendsResponse;
import com.renren.mobile.rmsdk.photos.UploadBinPhotoRequest;
import com.renren.mobile.rmsdk.photos.UploadBinPhotoResponse;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.application.MagazineApplication;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.FunScriptStruc;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.SinaUtil;
import com.calnelor.hotman.utils.SinaWeiboUtil;
import com.calnelor.hotman.utils.TencentOpenUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.WeiboStateUtil;
import com.calnelor.hotman.utils.WeixinUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微博分享类
 * 
 * @ClassName: WeiboShareActivity
 */
public class WeiboShareActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, IWXAPIEventHandler,TencentOpenUtil.TencentCallBack ,SinaUtil.OnShareListener,CompoundButton.OnCheckedChangeListener{

	/**
	 * Intent extra key for the FunScriptStruc read in onCreate; jumpToLoginActivity passes the
	 * same object on under this key.
	 */
	public static final String JOKE_PARCEL = "jokeParcel";

	// 发送微博的选择Button
	private CheckBox tencent_weibo_btn, // 腾讯微博
			sinaCheckBoxBtn,renrenCheckBoxBtn,
			weixinShareButton, // 微信分享
			weixinFriendButton, // 微信朋友圈分享
			qzone_btn, // qq空间分享
			qq_friend_btn; // qq好友分享实现分享功能
	// 存放checkbox原件，方便单选进行管理
	private ArrayList<CheckBox> checkBoxList;

	/**
	 * Container of the platform checkboxes; init hides it unless the caller is JokesActivity.
	 */
	private View check_select_button_view;
	// 返回按钮
	private ImageButton leftBackBtn;
	// 发送按钮
	private ImageButton rightShareBtn;
	// 软键盘控制按钮
	private ImageButton weiboKeyboardBtn;
	// #话题按钮
	private ImageButton weiboJingBtn;
	// 微博@好友
	private ImageButton weiboAtBtn;
	// 最大微博长度
	private static final int WEIBO_MAX_LENGTH = 140;
	// 微博最大长度TEXTVIEW
	private TextView weiboMaxTextLength;
	// 计数器默认文字颜色
	private ColorStateList weiboMaxTextColors;
	// 微博文本内容框
	private EditText weiboContentText;
	// 微博文本框内缩略图
	private ImageView weiboContentThumbnail;
	// 图片路径
	private String imageSDPath;
	// 跳转来源
	private String fromAct;
	// 如果是糗事发布类型的分享 model类
	private FunScriptStruc mFunScriptStruc;

	private Context mContext;

	private Tracer tracer;
	
	/**
	 * 得到人人客户端的单例
	 * 
	 * @return
	 */
	public RMConnectCenter getmRenrenMicroClientCenter() {
		return mRenrenMicroClientCenter;
	}

	public void setmRenrenMicroClientCenter(
			RMConnectCenter mRenrenMicroClientCenter) {
		this.mRenrenMicroClientCenter = mRenrenMicroClientCenter;
	}

	// 人人网的人人客户端
	private RMConnectCenter mRenrenMicroClientCenter;
	/**
	 * Recreated by each GetFriendFromServerTask in onPreExecute and cancelled in onPostExecute.
	 */
	private ProgressDialog mRenrenGetFriListProgressDialog;
	/**
	 * Reset to false before each Renren friend fetch and set to true by the timeout handler 5000
	 * ms after the fetch starts; once true, onPostExecute discards the fetched names.
	 */
	private boolean renrenFriListTimeout;
	private MagazineApplication mApp;
	// 分享的网页
	private String url;

	private Dialog mDialog;
	private boolean sinaBtnAction = false;
	private boolean renrenBtnAction = false;
	private boolean weixinBtnAction = false;
	private boolean qqBtnAction = false;
	// 当前写分享页面跳转过来的分类
	private int currentPlatformType = -1;

	/**
	 * Runs only when the Sina helper reports a logged-in state; otherwise it shows a login prompt.
	 * For a joke it appends the link and an account mention to the text. The image goes along only
	 * if the file exists and decodes as a bitmap; otherwise an empty path gives a text-only share.
	 * The outcome arrives later through shareSuccess or shareError.
	 */
	protected void shareToSina() {
		if (SinaUtil.getSinaUtilInstance(mContext).getState()) {
			// A null path becomes an empty File path, so exists() is false and the share falls to
			// the text-only branch.
			File file = new File(imageSDPath == null ? "" : imageSDPath);
			String shareContent = weiboContentText.getText().toString();
			if (fromAct != null 
					&& fromAct.equals(JokesActivity.class.getSimpleName())
					&& mFunScriptStruc != null) {
				shareContent += mFunScriptStruc.getLink() + " " + "@sample_account";
			}
			if (file.exists() && isReallyPic(imageSDPath)) {
				SinaUtil.getSinaUtilInstance(mContext).share(this,1, imageSDPath, shareContent);
			} else {
				SinaUtil.getSinaUtilInstance(mContext).share(this,1, "", shareContent);
			}
			Toast.makeText(this, "已加入分享列表中，正在发送…",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this,
					getString(R.string.weibo_please_login),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_weibo_share);

		mContext = this;
		tracer = new Tracer(mContext);
		MobclickAgent.onError(this);
		// 获取跳转过来的参数
		imageSDPath = getIntent().getStringExtra("imagePath");
		url = getIntent().getStringExtra("url");
		// Defaults to 0 when the extra is absent; the switch below reads the same extra again.
		currentPlatformType = getIntent().getIntExtra("type", 0);
		fromAct = getIntent().getStringExtra("fromAct");
		mFunScriptStruc = (FunScriptStruc) (getIntent()
				.getSerializableExtra(JOKE_PARCEL));
		mApp = (MagazineApplication) getApplication();
		// init must run first because setCheckBox needs the checkboxes and checkBoxList. The
		// Renren client must exist before the hasLogin calls below.
		init();
		initRenrenMicroClientCenter();
		// Types 7 and 2 preselect their box only when already logged in. Type 0 picks Sina first,
		// then Renren, and rewrites currentPlatformType to 2 or 7. Any other type is left to
		// setCheckButtonCheck in onResume.
		switch (getIntent().getIntExtra("type", 0)) {
		case 7:
			// 人人
			if (mRenrenMicroClientCenter.hasLogin())
				setCheckBox(renrenCheckBoxBtn);
			break;
		case 2:
			// 新浪
			if (SinaUtil.getSinaUtilInstance(mContext).getState())
				setCheckBox(sinaCheckBoxBtn);
			break;
		case 0:
			if (SinaUtil.getSinaUtilInstance(mContext).getState()){
				currentPlatformType = 2;
				setCheckBox(sinaCheckBoxBtn);
				initButton(true);
			}else if (mRenrenMicroClientCenter.hasLogin()){
				currentPlatformType = 7;
				setCheckBox(renrenCheckBoxBtn);
				initButton(true);
			}
				
			break;
		}
	}
	/**
	 * Shows or hides the @ and # buttons together; INVISIBLE keeps their layout space.
	 */
	private void initButton(boolean b){
		if(b){
			weiboAtBtn.setVisibility(View.VISIBLE);
			weiboJingBtn.setVisibility(View.VISIBLE);
		}else{
			weiboAtBtn.setVisibility(View.INVISIBLE);
			weiboJingBtn.setVisibility(View.INVISIBLE);
			
		}
	}
	/*
	 * 统计数据处理
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initRenrenMicroClientCenter() {
		mRenrenMicroClientCenter = RMConnectCenter.getInstance(this);
	}

	@SuppressWarnings("deprecation")
	private void init() {
		leftBackBtn = (ImageButton) findViewById(R.id.weibo_back_button);
		leftBackBtn.setOnClickListener(this);

		rightShareBtn = (ImageButton) findViewById(R.id.weibo_share_button);
		rightShareBtn.setOnClickListener(this);

		weiboMaxTextLength = (TextView) findViewById(R.id.weibo_maxlength_textview);
		weiboMaxTextColors = weiboMaxTextLength.getTextColors();
		weiboContentText = (EditText) findViewById(R.id.weibo_content_text);
		// Puts the cursor at the end and starts the counter from the current length, so an empty
		// box shows 140.
		int start = weiboContentText.getText().toString().length();
		weiboContentText.setSelection(start);
		// Registered before the prefill below, so the setText for a joke fires onTextChanged and
		// updates the counter.
		weiboContentText.addTextChangedListener(this);
		weiboMaxTextLength.setText(String.valueOf(WEIBO_MAX_LENGTH - start));

		weiboKeyboardBtn = (ImageButton) findViewById(R.id.weibo_keyboard_button);
		weiboKeyboardBtn.setOnClickListener(this);

		weiboJingBtn = (ImageButton) findViewById(R.id.weibo_jing_button);
		weiboJingBtn.setOnClickListener(this);

		weiboAtBtn = (ImageButton) findViewById(R.id.weibo_at_button);
		weiboAtBtn.setOnClickListener(this);

		weiboContentThumbnail = (ImageView) findViewById(R.id.weibo_content_thumbnail);
		// The thumbnail is the image scaled to fit 40 by 40. If the path does not decode as a
		// picture, the large app icon is used; with no path at all, the small icon is used.
		if (!TextUtils.isEmpty(imageSDPath)) {
			File file = new File(imageSDPath);
			Bitmap bm = BitmapUtil.getBitmapAutoFitByPathForNormal(
					file, 40, 40);
			if (!isReallyPic(imageSDPath)){
				InputStream is = getResources().openRawResource(
						R.drawable.hot_man_application_icon);
				BitmapDrawable bmpDraw = new BitmapDrawable(is);
				bm = bmpDraw.getBitmap();
				closeStream(is);
			}
			weiboContentThumbnail.setBackgroundDrawable(new BitmapDrawable(bm));
		} else {
			InputStream is = getResources().openRawResource(
					R.drawable.hot_man_application_icon_small);
			BitmapDrawable bmpDraw = new BitmapDrawable(is);
			Bitmap bm = bmpDraw.getBitmap();
			closeStream(is);
			weiboContentThumbnail.setBackgroundDrawable(new BitmapDrawable(bm));
		}

		check_select_button_view = findViewById(R.id.check_select_button_view);
		if (fromAct == null
				|| (fromAct != null && !fromAct
						.equals(JokesActivity.class.getSimpleName()))) {
			check_select_button_view.setVisibility(View.INVISIBLE);
		}

		sinaCheckBoxBtn = (CheckBox) findViewById(R.id.sina_checkbox_btn);
		sinaCheckBoxBtn.setOnClickListener(this);
		// Only the Sina and Renren boxes get a checked-change listener, so only they drive the
		// visibility of the @ and # buttons.
		sinaCheckBoxBtn.setOnCheckedChangeListener(this);
		
		renrenCheckBoxBtn = (CheckBox) findViewById(R.id.renren_checkbox_btn);
		renrenCheckBoxBtn.setOnClickListener(this);
		renrenCheckBoxBtn.setOnCheckedChangeListener(this);

		weixinShareButton = (CheckBox) findViewById(R.id.weixin_btn);
		weixinShareButton.setOnClickListener(this);

		weixinFriendButton = (CheckBox) findViewById(R.id.weixin_friend_btn);
		weixinFriendButton.setOnClickListener(this);

		qzone_btn = (CheckBox) findViewById(R.id.qzone_btn);
		qzone_btn.setOnClickListener(this);

		qq_friend_btn = (CheckBox) findViewById(R.id.qq_friend_btn);
		qq_friend_btn.setOnClickListener(this);
		tencent_weibo_btn = (CheckBox) findViewById(R.id.tencent_weibo_btn);
		tencent_weibo_btn.setOnClickListener(this);

		//checkBoxList里包含所有分享途径，在选择分享时进行分享分类情况进行选择
		checkBoxList = new ArrayList<CheckBox>();
		checkBoxList.add(sinaCheckBoxBtn);
		checkBoxList.add(renrenCheckBoxBtn);
		checkBoxList.add(tencent_weibo_btn);
		checkBoxList.add(qzone_btn);
		checkBoxList.add(qq_friend_btn);
		checkBoxList.add(weixinFriendButton);
		checkBoxList.add(weixinShareButton);
		SinaWeiboUtil.getInstance(this).clearCacheFriends();

		
		if (fromAct != null
				&& fromAct.equals(JokesActivity.class.getSimpleName())
				&& mFunScriptStruc != null) {

			// The prefill keeps at most 110 characters of the joke: a 150-character comment keeps
			// its first 110, an 80-character one keeps all 80. That leaves 30 of the 140 count for
			// the link appended at send time.
			int size = mFunScriptStruc.getComment().length();
			if (size < 110) {
				weiboContentText.setText(mFunScriptStruc.getComment()
						.substring(0, size));
			} else {
				weiboContentText.setText(mFunScriptStruc.getComment()
						.substring(0, 110));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/*
	 * 统计数据处理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setCheckButtonCheck(currentPlatformType);
		MobclickAgent.onResume(this);
		TencentOpenUtil.setListener(this);
		SinaUtil.setOnShareListener(this);
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.get_friend_list_button:
			mDialog.dismiss();// 对话框按钮:取消 进入好友列表
			Toast.makeText(mContext,
					getResources().getString(R.string.weibo_loading_failed),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.weibo_back_button:
			this.finish();
			break;
		// Nothing is sent without a network. A joke caller uses the checkboxes in a fixed priority
		// (Sina, Renren, Qzone, Tencent weibo, Weixin, Moments, QQ friend) and the first checked
		// one wins. Other callers map currentPlatformType 1 to 7 to a message; type 0 or an
		// unchecked set sends nothing.
		case R.id.weibo_share_button:
			tracer.trace("1101049");
			//检查网络连接，无连接显示无网络链接并且不执行分享动作
			if (!NetworkUtil.isNetworkAvailable(mContext)) {
				Toast.makeText(
						this,
						getString(R.string.network_is_unavailable),
						Toast.LENGTH_LONG).show();
				break;
			}
			if (fromAct != null
					&& fromAct.equals(JokesActivity.class.getSimpleName())) {
				if (sinaCheckBoxBtn.isChecked()) {
					mHandler.sendEmptyMessage(HANDLER_SHARE_THE_WEIBO);
				} else if (renrenCheckBoxBtn.isChecked()){
					mHandler.sendEmptyMessage(HANDLER_SHARE_BY_RENREN);
				} else if (qzone_btn.isChecked()) {
					mHandler.sendEmptyMessage(HANDLER_SHARE_QZONE);
				} else if (tencent_weibo_btn.isChecked()) {
					mHandler.sendEmptyMessage(HANDLER_SHARE_TENCENT_WEIBO);
				} else if (weixinShareButton.isChecked()) {
					mHandler.sendEmptyMessage(HANDLER_SHARE_WEIXIN);
				} else if (weixinFriendButton.isChecked()) {
					mHandler.sendEmptyMessage(HANDLER_SHARE_PENGYOUQUAN);
				} else if (qq_friend_btn.isChecked()) {
					mHandler.sendEmptyMessage(HANDLER_SHARE_QQFRIEND);
				}
			} else {
				switch (currentPlatformType) {
				case 1:
					mHandler.sendEmptyMessage(HANDLER_SHARE_PENGYOUQUAN);
					break;
				case 2:
					mHandler.sendEmptyMessage(HANDLER_SHARE_THE_WEIBO);
					break;
				case 3:
					mHandler.sendEmptyMessage(HANDLER_SHARE_WEIXIN);
					break;
				case 4:
					mHandler.sendEmptyMessage(HANDLER_SHARE_TENCENT_WEIBO);
					break;
				case 5:
					mHandler.sendEmptyMessage(HANDLER_SHARE_QZONE);
					break;
				case 6:
					mHandler.sendEmptyMessage(HANDLER_SHARE_QQFRIEND);
					break;
				case 7:
					mHandler.sendEmptyMessage(HANDLER_SHARE_BY_RENREN);
					break;
				}
			}
			break;
		case R.id.weibo_keyboard_button:
			// Toggles the soft keyboard from a Timer thread with zero delay. The task cancels its
			// own timer so the thread ends after one run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {  
				
				@Override
				public void run() {  
					timer.cancel();
				InputMethodManager inputManager =  
				                    (InputMethodManager)weiboContentText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  } 
				},0); 
			
			break;
		// Selects the text after the first '#'. For "#topic#rest" the split gives "", "topic",
		// "rest", and the selection runs from 1 to 6, covering "topic". Nothing happens when that
		// piece is one character or shorter.
		case R.id.weibo_jing_button:
			String[] chipTexts = weiboContentText.getText().toString()
					.split("#");
			if (chipTexts != null && chipTexts.length > 1
					&& chipTexts[1].length() > 1) {
				Spannable span = weiboContentText.getText();
				Selection.setSelection(span, 1,
						chipTexts[1].length() + 1);
			}
			break;
		// For Sina, the handler fetches names and opens the friend list with request 200. For
		// Renren, the timeout flag is reset and the async fetch starts. Other platforms ignore the
		// @ button.
		case R.id.weibo_at_button:
			switch (currentPlatformType) {
			case 2:
				mHandler.sendEmptyMessage(HANDLER_GET_FRIEND_NAMES);
				break;

			case 7:
				renrenFriListTimeout = false;
				new GetFriendFromServerTask().execute();
				break;
			}

			break;
		// The platform becomes 2 even when not logged in. The box is unchecked while SSO runs; a
		// later loginSuccess calls setCheckButtonCheck(2), which checks it.
		case R.id.sina_checkbox_btn: {
			tracer.trace("1101045");
			currentPlatformType = 2;
			CheckBox sina_checkbox_btn = (CheckBox) v;
			if (!SinaUtil.getSinaUtilInstance(mContext)
					.getState()) {
				SinaUtil.getSinaUtilInstance(mContext).ssoAuthorize();
				sina_checkbox_btn.setChecked(false);
				return;
			}
			setCheckBox((CheckBox) v);
		}
			break;
		case R.id.weixin_btn:
			currentPlatformType = 3;
			tracer.trace("1101046");
			// The box stays checked only if WeixinUtil.checkWeiXin passes for the given mode;
			// otherwise it is unchecked again.
			if (WeixinUtil.checkWeiXin(mContext, 1)) {
				setCheckBox((CheckBox) v);
			} else {
				((CheckBox) v).setChecked(false);
			}
			break;
		case R.id.weixin_friend_btn:
			currentPlatformType = 1;
			tracer.trace("1101047");
			if (WeixinUtil.checkWeiXin(mContext, 0)) {
				setCheckBox((CheckBox) v);
			} else {
				((CheckBox) v).setChecked(false);
			}
			break;
		// When WeiboStateUtil reports no Renren login, a joke caller gets a login listener that
		// checks the box and shares at once on success. A magazine caller is sent to the login
		// screen, which finishes this activity. In both cases the box stays unchecked until login
		// completes.
		case R.id.renren_checkbox_btn:
		{	
			tracer.trace("1101048");
			final CheckBox renren_checkbox_btn = (CheckBox) v;
			currentPlatformType = 7;
			if (!WeiboStateUtil.getRenrenState(this)){
				if(fromAct.equals(JokesActivity.class.getSimpleName())){				
					mRenrenMicroClientCenter
					.setLoginListener(
							new RMConnectCenter.LoginListener() {
								@Override
								public void onLoginSuccess() {
									renren_checkbox_btn.setChecked(true);
									Toast.makeText(WeiboShareActivity.this, "正在为您转发", Toast.LENGTH_LONG)
											.show();
									mHandler.sendEmptyMessage(HANDLER_SHARE_BY_RENREN);
								}

								@Override
								public void onLoginCanceled() {
									renren_checkbox_btn.setChecked(false);
								}
							});
					if (!mRenrenMicroClientCenter.hasLogin()) {
						RMConnectCenter.getInstance(this).login(
								this);
					}	
				}else if(fromAct.equals(MagazineDetailActivity.class.getSimpleName())){
					jumpToLoginActivity();
				}				
				renren_checkbox_btn.setChecked(false);
			}else{
				setCheckBox((CheckBox) v);
			}
		}
			break;
		
		// Qzone and Tencent weibo both start a Tencent login when not logged in and uncheck the
		// box. tencentLoginEvent later re-syncs the selection.
		case R.id.qzone_btn: {
			tracer.trace("1101087");
			currentPlatformType = 5;
			CheckBox qzone_btn = (CheckBox) v;
			
			if (!TencentOpenUtil.getInstance(mContext).getState()) {
				TencentOpenUtil.getInstance(mContext).login(this);
				qzone_btn.setChecked(false);
				return;
			} 
			setCheckBox((CheckBox) v);
		}
			break;
		case R.id.qq_friend_btn: {
			tracer.trace("1101088");
			currentPlatformType = 6;
			CheckBox qq_friend_btn = (CheckBox) v;
			//不检查登录状态，直接选中
			setCheckBox(qq_friend_btn);
		}
			break;
		case R.id.tencent_weibo_btn: {
			tracer.trace("1101086");
			currentPlatformType = 4;
			CheckBox tencent_weibo_btn = (CheckBox) v;
			
			if (!TencentOpenUtil.getInstance(mContext).getState()) {
				TencentOpenUtil.getInstance(mContext).login(this);
				tencent_weibo_btn.setChecked(false);
				return;
			} 
			setCheckBox((CheckBox) v);
		}
			break;
		}
	}
	//跳转到登陆页面
	private void jumpToLoginActivity(){
		Intent i = new Intent();
		i.setClass(this, WeiboLogin130Activity.class);
		i.putExtra("imagePath",imageSDPath );
		i.putExtra("fromAct", fromAct);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(JOKE_PARCEL, mFunScriptStruc);
		i.putExtras(mBundle);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
	/**
	 *检查当前选中的分享对象
	 * @param c
	 */
	private void setSingeCheckBox(CheckBox c) {
		if(c.isChecked()){
			for (CheckBox cb : checkBoxList) {
				if (c != cb) {
					cb.setChecked(false);
				}
			}
		}
	}
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Shows the remaining count out of 140, measured in Java chars. With 100 chars it shows "40"
	 * in the default color; with 150 it shows "0" in red, and the text is not cut.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String mText = weiboContentText.getText().toString();
		int num = mText.length();
		if (num <= WEIBO_MAX_LENGTH) {
			num = WEIBO_MAX_LENGTH - num;
			weiboMaxTextLength.setTextColor(weiboMaxTextColors);
		}else{
			num=0;
			weiboMaxTextLength.setTextColor(Color.RED);
		}
		weiboMaxTextLength.setText(String.valueOf(num));
	}

	// Handler消息类型
	private static final int HANDLER_GET_FRIEND_NAMES = 256;
	/**
	 * Message codes 256 to 265 are distinct, so each what value selects exactly one branch of
	 * mHandler.
	 */
	public static final int HANDLER_SHARE_THE_WEIBO = 257;
	private static final int HANDLER_SHARE_BY_RENREN = 258;
	private static final int HANDLER_SHARE_SUCCESS = 259;
	private static final int HANDLER_SHARE_FAILED = 260;
	private static final int HANDLER_SHARE_QZONE = 261;
	private static final int HANDLER_SHARE_QQFRIEND = 262;
	private static final int HANDLER_SHARE_TENCENT_WEIBO = 263;
	private static final int HANDLER_SHARE_WEIXIN = 264;
	private static final int HANDLER_SHARE_PENGYOUQUAN = 265;
	/**
	 * Created as a field, so it is bound to the thread that builds the activity. SDK callbacks
	 * that post here therefore get their toasts and finish calls run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_GET_FRIEND_NAMES:
				// The names arrive asynchronously. onActivityResult handles result code 200 by
				// inserting the chosen name as @name.
				SinaWeiboUtil.getInstance(WeiboShareActivity.this)
						.getFriendsList(new SinaWeiboUtil.FriendsNameListener() {
							@Override
							public void nameReceiver(String[] friendNames) {
								Intent i = new Intent();
								i.setClass(WeiboShareActivity.this,
										FriendListActivity.class);
								i.putExtra("FriendNames", friendNames);
								startActivityForResult(i, 200);
							}
						});
				break;
			case HANDLER_SHARE_THE_WEIBO:
				shareToSina();
				break;
			case HANDLER_SHARE_BY_RENREN:
				shareByRenren();
				break;
			// Success reports result code 1 to the caller before finishing; the failure branch
			// finishes without setting a result.
			case HANDLER_SHARE_SUCCESS:
				Toast.makeText(WeiboShareActivity.this,
						getString(R.string.weibo_share_success),
						Toast.LENGTH_LONG).show();
				WeiboShareActivity.this.setResult(1);
				WeiboShareActivity.this.finish();
				break;
			case HANDLER_SHARE_FAILED:
				Toast.makeText(WeiboShareActivity.this,
						getString(R.string.weibo_share_failed),
						Toast.LENGTH_LONG).show();
				WeiboShareActivity.this.finish();
				break;
			// Both messages call shareToTencent, and currentPlatformType (4 or 5) picks Tencent
			// weibo or Qzone.
			case HANDLER_SHARE_QZONE:
			case HANDLER_SHARE_TENCENT_WEIBO:
				if (NetworkUtil.isNetworkAvailable(mContext)) {
					shareToTencent(currentPlatformType);
				} else {
					Toast.makeText(
							WeiboShareActivity.this,
							getString(R.string.network_is_unavailable),
							Toast.LENGTH_LONG).show();
				}
				break;
			// Any non-null caller other than MagazineDetailActivity shares the joke's link and
			// image URL, or nothing if there is no joke item. A null or magazine caller shares the
			// page url as both the target and the image URL.
			case HANDLER_SHARE_QQFRIEND:
				String content = weiboContentText.getText().toString();
				if (fromAct != null 
						&& !fromAct.equals(MagazineDetailActivity.class
						.getSimpleName())) {
					if (mFunScriptStruc != null) {
						String url = mFunScriptStruc.getImgUrl();
						String targetUrl = mFunScriptStruc.getLink();
						TencentOpenUtil.getInstance(mContext).shareToQQ(
								WeiboShareActivity.this, targetUrl, url,
								content);
					}
					return;
				}
				TencentOpenUtil.getInstance(mContext).shareToQQ(
						WeiboShareActivity.this, url, url, content);
				break;
			// Only magazine and joke callers send. A joke caller also sets result 1 but does not
			// finish here.
			case HANDLER_SHARE_WEIXIN:
				if (fromAct != null
						&& fromAct.equals(MagazineDetailActivity.class.getSimpleName())) {
					WeixinUtil.sendToWeiXin(mContext, imageSDPath,
							1, null);
				} else if (fromAct != null && fromAct.equals(JokesActivity.class.getSimpleName())) {
					
					WeixinUtil.sendToWeiXin(mContext, imageSDPath,
							1, mFunScriptStruc);
					WeiboShareActivity.this.setResult(1);
				}
				break;
			case HANDLER_SHARE_PENGYOUQUAN:
				if (fromAct != null 
						&& fromAct
								.equals(MagazineDetailActivity.class.getSimpleName())) {
					WeixinUtil.sendToWeiXin(mContext, imageSDPath,
							0, null);
				} else if (fromAct != null && fromAct.equals(JokesActivity.class.getSimpleName())) {
					WeixinUtil.sendToWeiXin(mContext, imageSDPath,
							0, mFunScriptStruc);
					WeiboShareActivity.this.setResult(1);
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (200 == resultCode) {
			String name = "@" + data.getExtras().getString("name");
			int index = weiboContentText.getSelectionStart();
			Editable edit = weiboContentText.getEditableText();
			if (index >= 0 && index < edit.length()) {
				edit.insert(index, name);
			} else {
				edit.append(name);
			}
		}
		
    	//人人返回获得好友名字
    	if(resultCode == 601){
    		weiboContentText.getEditableText().insert(weiboContentText.getSelectionStart(),data.getStringExtra("user_name"));
    	}
		//使登陆对应
		mRenrenMicroClientCenter.onActivityResult(requestCode, resultCode, data);
		//人人，腾迅,新浪微博）官方SDK返回处理
		TencentOpenUtil.getInstance(mContext).
				mTencent.onActivityResult(requestCode, resultCode, data);
		SinaUtil.getSinaUtilInstance(mContext).setActivityResult(requestCode, 
				resultCode, data);
	}

	/**
	 * 腾迅微博分享接口
	 * 
	 */
	private void shareToTencent(int code) {
		Toast.makeText(this, "已加入分享列表中，正在发送…", Toast.LENGTH_LONG)
				.show();
		String content = weiboContentText.getText().toString();
		if (fromAct != null 
				&& fromAct.equals(JokesActivity.class.getSimpleName())
				&& mFunScriptStruc != null) {
			content += mFunScriptStruc.getLink();
		}
		if (!isReallyPic(imageSDPath)){
			filePutContents(Directory.JOKES_LOCAL_IMG_FILE
					+ "default_share.jpg",getResources().openRawResource(R.drawable.hot_man_application_icon));
			imageSDPath = Directory.JOKES_LOCAL_IMG_FILE
					+ "default_share.jpg";
		}
		if (code == 4) {
			TencentOpenUtil.getInstance(mContext).add_pic_share_weibo(
					content + "  @sample_account", imageSDPath);
		} else if (code == 5) {
			TencentOpenUtil.getInstance(mContext).upLoadPicToQzone(content, imageSDPath);
		}
	}
	
	
	/**
	 * 通过人人网发微博
	 * 
	 */
	private void shareByRenren() {
		Toast.makeText(this, "已加入分享列表中，正在发送…", Toast.LENGTH_LONG)
				.show();
		String content = weiboContentText.getText().toString();
		if (fromAct != null 
				&& fromAct.equals(JokesActivity.class.getSimpleName())
				&& mFunScriptStruc != null) {
			content += mFunScriptStruc.getLink() + " " + "@sample_account";
		}
		if (!isReallyPic(imageSDPath)){
			filePutContents(Directory.JOKES_LOCAL_IMG_FILE
					+ "default_share.jpg",getResources().openRawResource(R.drawable.hot_man_application_icon));
			imageSDPath = Directory.JOKES_LOCAL_IMG_FILE
					+ "default_share.jpg";
		}
		File file = new File(imageSDPath);
		UploadBinPhotoRequest requst = new UploadBinPhotoRequest.Builder(
				file).setCaption(content).create();
		mRenrenMicroClientCenter.request(requst,
				new ResponseListener<UploadBinPhotoResponse>() {

					@Override
					public void onComplete(UploadBinPhotoResponse response) {
						// 分享到人人网成功
						mHandler.sendEmptyMessage(HANDLER_SHARE_SUCCESS);
					}

					@Override
					public void onRRException(RRException exception) {
						// 分享到人人网失败
						mHandler.sendEmptyMessage(HANDLER_SHARE_FAILED);
					}
				});

	}

	/**
	 * onPreExecute shows a progress dialog and schedules the 5000 ms timeout. doInBackground
	 * requests page 1 with up to 2000 friends and collects their names. An exception or an empty
	 * list leaves the array null. onPostExecute opens the friend list with request 601 only if
	 * names arrived before the timeout, after storing them in the application object.
	 */
	private class GetFriendFromServerTask extends AsyncTask<String, Void, Void> {
		String[] renrenFriendList;
		@Override
		protected void onPreExecute() {
			mRenrenGetFriListProgressDialog = new ProgressDialog(
					WeiboShareActivity.this);
			mRenrenGetFriListProgressDialog
					.setMessage(getText(R.string.weibo_dialog_loading));
			mRenrenGetFriListProgressDialog.show();
			renrenFriListTimeOutHandler.sendEmptyMessageDelayed(
					RENREN_FRI_GET_TIMEOUT, 5000);
		}

		@Override
		protected Void doInBackground(String... params) {
			GetFriendsRequest getFriReq = new GetFriendsRequest.Builder()
					.setUserId(0).create();
			getFriReq.setHasGender(0);
			getFriReq.setHasGroup(0);
			getFriReq.setHasNetwork(0);
			getFriReq.setPage(1);
			getFriReq.setPageSize(2000);
			RMConnectCenter mRenrenMicroClientCenter = RMConnectCenter
					.getInstance(getBaseContext()); // 得到人人单例类
			try {
				GetFriendsResponse response = mRenrenMicroClientCenter
						.request(getFriReq);
				if (response != null) {
					GetFriendsResponse.FriendItem[] friends = response.getFriends();
					if (friends != null && friends.length > 0) {
						renrenFriendList = new String[friends.length];
						for (int i = 0; i < friends.length; i++) {
							renrenFriendList[i] = friends[i].getUserName();
						}
					}
				}
			} catch (RRException e) {
				e.printStackTrace();	
			}
		
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mRenrenGetFriListProgressDialog.cancel();
			if (renrenFriendList != null) {
				if (!renrenFriListTimeout) {
					renrenFriListTimeOutHandler
							.removeMessages(RENREN_FRI_GET_TIMEOUT);
					mRenrenGetFriListProgressDialog.cancel();
					ArrayList<String> list = new ArrayList<String>();
					list.addAll(Arrays.asList(renrenFriendList));
					mApp.setFriends(list);
					 Intent intent = new Intent();
					 intent.setClass(WeiboShareActivity.this,
					 FriendListActivity.class);
					 startActivityForResult(intent, 601);
				}
			}
		}
	}

	private final int RENREN_FRI_GET_TIMEOUT = 600;
	/**
	 * Only sets the timeout flag; the running request is not stopped, and its result is dropped in
	 * onPostExecute.
	 */
	private Handler renrenFriListTimeOutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RENREN_FRI_GET_TIMEOUT:
				renrenFriListTimeout = true;
				break;
			}
		};
	};
	//设置checkboxs
	private void setCheckBox(CheckBox mCheckBox) {
		// Checking first matters because setSingeCheckBox clears the other boxes only when the
		// passed one is checked.
		mCheckBox.setChecked(true);
		setSingeCheckBox(mCheckBox);
	}

	/**
	 * 把输入流中的数据存到文件中
	 * 
	 * @param file_name
	 * @param is
	 * @return
	 */
	public File filePutContents(String file_name, InputStream is) {
		OutputStream stream = null;
		File file = null;
		try {
			file = new File(file_name);
			stream = new FileOutputStream(file);

			int len;
			byte[] buf = new byte[4096];
			while ((len = is.read(buf)) != -1)
				stream.write(buf, 0, len);
			stream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeStream(is);
		}
		return file;
	}

	/**
	 * Accepts null, and close failures are only printed.
	 */
	private void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReq(BaseReq arg0) {
		
		
	}

	@Override
	public void onResp(BaseResp arg0) {
		
	}
	/**
	 * 根据平台类型设置分享按钮选中状态
	 * @param code
	 */
	private void setCheckButtonCheck(int code){
		// Re-syncs one box with the login state. Code 2 checks Sina if logged in, otherwise
		// unchecks it, and shows the @ and # buttons. Code 7 only shows those buttons. Codes 4 and
		// 5 follow the Tencent state. Any other code does nothing.
		switch (code) {
		case 2:
			if(SinaUtil.getSinaUtilInstance(mContext).getState())
				setCheckBox(sinaCheckBoxBtn);
			else 
				sinaCheckBoxBtn.setChecked(false);
			weiboAtBtn.setVisibility(View.VISIBLE);
			weiboJingBtn.setVisibility(View.VISIBLE);
			break;
		case 7:
			weiboAtBtn.setVisibility(View.VISIBLE);
			weiboJingBtn.setVisibility(View.VISIBLE);
			break;		
		case 4:
			if(TencentOpenUtil.getInstance(mContext).getState())
				setCheckBox(tencent_weibo_btn);
			else 
				tencent_weibo_btn.setChecked(false);
			
			break;	
		case 5:
			if(TencentOpenUtil.getInstance(mContext).getState())
				setCheckBox(qzone_btn);
			else 
				qzone_btn.setChecked(false);
			break;	
		}
	}
	/**
	 * 检测文件是不是图片类型
	 * @param filePath
	 * @return
	 */
	private boolean isReallyPic(String filePath) {  
		// Returns false for a null path or when BitmapFactory yields no bitmap; the whole file is
		// decoded just to test it.
		if (filePath == null) {
			return false;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(fis);
		closeStream(fis);
		return bitmap != null;
	}

	/**
	 * Only platType 0 triggers a re-sync of the current selection.
	 */
	@Override
	public void tencentLoginEvent(int platType) {
		if(platType == 0){
			setCheckButtonCheck(currentPlatformType);
		}
	}

	@Override
	public void tencentLogoutEvent() {
		
	}

	/**
	 * A value of 0 is treated as success; any other value is treated as failure.
	 */
	@Override
	public void shareToTencentEvent(int isSuccess) {
		if(isSuccess == 0){
			mHandler.sendEmptyMessage(HANDLER_SHARE_SUCCESS);
		}else{
			mHandler.sendEmptyMessage(HANDLER_SHARE_FAILED);
		}
	}

	@Override
	public void loginError(int type) {}
	@Override
	public void logoutSuccess(int type) {}
	@Override
	public void logoutError(int type) {}
	/**
	 * Sina share callbacks reuse the same success and failure messages as the other platforms.
	 */
	@Override
	public void shareSuccess(int type) {
		mHandler.sendEmptyMessage(HANDLER_SHARE_SUCCESS);

	}
	@Override
	public void shareError(int type) {
		mHandler.sendEmptyMessage(HANDLER_SHARE_FAILED);
	}
	@Override
	public void getUserInfoEvent(int platType, String urlString) {}
	@Override
	public void loginSuccess(int type, int profile_id) {
		setCheckButtonCheck(currentPlatformType);

	}
	/**
	 * Either the Sina or the Renren box being checked shows the @ and # buttons. Switching from
	 * Sina to Qzone unchecks Sina through setSingeCheckBox, which fires this listener and hides
	 * them.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!sinaCheckBoxBtn.isChecked()&&!renrenCheckBoxBtn.isChecked()){
			initButton(false);
		}else{
			initButton(true);
		}
	}
}
