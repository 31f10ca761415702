/*
 * Shows the signed-in user's profile (name, likes, age and gender badge, star sign, intro, gold,
 * head image) or a signed-out layout, and routes taps to other screens. Profile data comes from
 * AsyncGetUserInfoTask when the network is up, or from a cached JSON string when it is not. Either
 * way it arrives in GetInfoEvent and is applied by initUserInfo. Most navigation goes through
 * startActivity(Class), which sends signed-out users to LoginActivity first and replays the
 * requested screen when login returns result 1001. Logging out unbinds the social account and runs
 * LogOutTask, which clears stored data and then redraws the signed-out view.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.ad.AdPicCutter;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.utils.AsynImageLoader;
import com.calnelor.hotman.utils.AsyncGetUserInfoTask;
import com.calnelor.hotman.utils.FileUtil;
import com.calnelor.hotman.utils.FunScriptUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.hotman.widget.DeleteDialog;
import com.calnelor.hotman.widget.FileCache;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfCenterActivity extends BaseActivity implements
		View.OnClickListener, AsyncGetUserInfoTask.GetInfoListener,AsynImageLoader.ImageDownloadListener {
	Button back_button;
	View login_layout, unlogin_layout;
	TextView login_name, login_likecount, selfcenter_age,
			center_star;

	ImageView headImage;

	Button unlogin_bt, selfcenter_nyhouse_bt;

	TextView selfcenter_username, selfcenter_account_pay, center_qianming;

	Context context;

	String userName;
	/**
	 * Request arguments for AsyncGetUserInfoTask; the user id is passed twice.
	 */
	String[] params = null;
	/**
	 * Key strings looked up in the profile JSON, used exactly as written; for example, the star
	 * sign is read from "startsign".
	 */
	String nickname = "nickname";
	String sex = "sex";
	String birthday = "birthday";
	String starsign = "startsign";
	String intro = "intro";
	String userheadimg = "userheadimg";
	String explain = "explain";
	String likenum = "likenum";
	String age = "age";
	String gold = "gold";
	/**
	 * True only during onCreate, so the first profile request may show a progress dialog while
	 * later refreshes from onResume pass false.
	 */
	boolean showDialog = true;
	private DeleteDialog logoutDialog = null;
	/**
	 * Screen a signed-out user asked for, to be opened after a successful login; null when nothing
	 * is pending.
	 */
	Class requestClazz;
	private AsynImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context must be set before initView and initUserInfoView, which both use it;
		// setContentView also runs before super.onCreate, so the views exist when initView looks
		// them up.
		context = this;
		imageLoader = new AsynImageLoader();
		imageLoader.setBitmapNotCompress(true);
		setContentView(R.layout.activity_selfcenter);
		initView();
		// onResume also calls initUserInfoView, so a fresh start issues two profile requests: this
		// one with showDialog true and the onResume one with it false.
		initUserInfoView();
		showDialog = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		initUserInfoView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	private void initView() {
		findViewById(R.id.account_bind_rl).setOnClickListener(this);
		findViewById(R.id.my_my_magazine_rl).setOnClickListener(this);
		findViewById(R.id.my_lay_tour_rl).setOnClickListener(this);
		findViewById(R.id.my_data_rl).setOnClickListener(this);
		findViewById(R.id.my_picture_rl).setOnClickListener(this);
		findViewById(R.id.buy_gold).setOnClickListener(this);
		findViewById(R.id.day_task_bt).setOnClickListener(this);
		findViewById(R.id.selfcenter_nyhouse_bt).setOnClickListener(this);
		findViewById(R.id.my_message_rl).setOnClickListener(this);
		findViewById(R.id.my_comment_layout).setOnClickListener(this);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.day_task_bt).setOnClickListener(this);
		findViewById(R.id.set_button).setOnClickListener(this);
		login_layout = findViewById(R.id.login_layout);
		unlogin_layout = findViewById(R.id.unlogin_layout);
		unlogin_layout.setOnClickListener(this);
		login_name = (TextView) findViewById(R.id._username);
		login_likecount = (TextView) findViewById(R.id.selfcenter_likecount);
		headImage = (ImageView) findViewById(R.id.selfcenter_login_head_icon);
		selfcenter_age = (TextView) findViewById(R.id.selfcenter_age);
		center_star = (TextView) findViewById(R.id.center_star);

		unlogin_bt = (Button) findViewById(R.id.unlogin_bt);
		unlogin_bt.setOnClickListener(this);
		selfcenter_username = (TextView) findViewById(R.id.selfcenter_username);
		selfcenter_account_pay = (TextView) findViewById(R.id.selfcenter_account_pay);

		center_qianming = (TextView) findViewById(R.id.center_qianming);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		// This goes through the login gate: a signed-in user is taken straight to LoginActivity,
		// and a signed-out one opens it for a result with no pending screen.
		case R.id.unlogin_layout:
			startActivity(LoginActivity.class);
			break;
		case R.id.my_my_magazine_rl: {
			Intent inten = new Intent();
			inten.setClass(context, MyMagazinesActivity.class);
			context.startActivity(inten);
			break;
		}
		case R.id.my_comment_layout:
			startActivity(MyCommentsActivity.class);
			break;
		case R.id.my_lay_tour_rl:
			startActivity(MyRewardRecordActivity.class);
			break;
		case R.id.my_data_rl:
			startActivity(EditMainInfoActivity.class);
			break;
		case R.id.my_picture_rl:
			startActivity(MyGirlActivity.class);
			break;
		case R.id.my_message_rl:
			startActivity(MyMessageActivity.class);
			break;
		case R.id.buy_gold:
			startActivity(BuyGoldActivity.class);
			break;
		case R.id.account_bind_rl: {
			Intent ents = new Intent();
			ents.setClass(context, WeiboLogin130Activity.class);
			context.startActivity(ents);
			break;
		}

		case R.id.day_task_bt:
			startActivity(EveryDayTaskActivity.class);
			break;
		case R.id.set_button: {

			Intent setinten = new Intent(this, NewSettingsActivity.class);
			context.startActivity(setinten);
			break;
		}
		// Logout needs a network connection and a stored user name; without a name the tap does
		// nothing.
		case R.id.unlogin_bt:
			if (NetworkUtil.isAvailable(context)) {
				if (!TextUtils.isEmpty(LoginActivity.getUserName(context))) {
					showLogoutDialog();
				}
			} else {
				ToastUtil.showToast(context, context
						.getString(R.string.network_is_unavailable), false);
			}
			break;
		case R.id.selfcenter_nyhouse_bt:
			startActivity(MainSpaceActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Example: a signed-out user taps buy_gold, so LoginActivity opens with request code 1 and
	 * requestClazz becomes BuyGoldActivity. When onActivityResult gets result 1001 it calls back
	 * here, now signed in, which opens BuyGoldActivity and clears requestClazz.
	 */
	private void startActivity(Class<?> clazz) {
		if (!TextUtils.isEmpty(LoginActivity.getUserName(context))) {
			Intent intent = new Intent();
			intent.setClass(this, clazz);
			context.startActivity(intent);
			requestClazz = null;
		} else {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, 1);
			// LoginActivity itself is never stored, so a login started from the signed-out layout
			// does not reopen the login screen afterwards.
			if (clazz != LoginActivity.class) {
				requestClazz = clazz;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than 1001, such as a cancelled login, leaves requestClazz set
		// until a later call replaces or clears it.
		if (requestCode == 1 && resultCode == 1001 && requestClazz != null) {
			startActivity(requestClazz);
		} else if (requestCode == 1000 && resultCode == 1001) {
			startActivity(MyMessageActivity.class);
		}
	}

	private void showLogoutDialog() {
		// The dialog is built once and cached in logoutDialog; later calls reuse it by calling
		// show.
		if (logoutDialog == null) {
			logoutDialog = new DeleteDialog();
			logoutDialog.DeleteDialogBuilder(context);
			logoutDialog.setContentText(getString(R.string.logout_str));
			logoutDialog.setOkText(getString(R.string.exit_dialog_confirm));
			logoutDialog.setCancelButtonText(getString(R.string.exit_dialog_cancel));
			logoutDialog.setOkButtonListener(new DeleteDialog.OkButtonListener() {
				@Override
				public void okOnClick() {
					// login type 1 is QQ, otherwise Sina Weibo
					if (LoginActivity.getType(context) == 1) {
						UmengUtil.getInstance().removeBind(
								SelfCenterActivity.this, SHARE_MEDIA.QQ);
					} else {
						UmengUtil.getInstance().removeBind(
								SelfCenterActivity.this, SHARE_MEDIA.SINA);
					}
					// Runs after the social binding is removed, clearing the local session in the
					// background.
					new LogOutTask().execute();
				}
			});
		} else {
			logoutDialog.show();
		}
	}

	private void initUserInfoView() {
		userName = LoginActivity.getUserName(context);
		// Signed-out state: placeholder head image, the signed-out layout, and cleared name and
		// gold text.
		if (TextUtils.isEmpty(userName)) {
			headImage.setImageResource(R.drawable.center_unlogin_head);
			login_layout.setVisibility(View.GONE);
			unlogin_layout.setVisibility(View.VISIBLE);
			unlogin_bt.setVisibility(View.GONE);
			selfcenter_account_pay.setText("");
			selfcenter_username.setText("");
		}
		else {
			login_layout.setVisibility(View.VISIBLE);
			unlogin_layout.setVisibility(View.GONE);
			unlogin_bt.setVisibility(View.VISIBLE);
			// Both branches end in GetInfoEvent: the task is given this screen as its listener,
			// and offline the cached JSON is parsed and passed in directly. A cached string that
			// is not valid JSON is only logged.
			if (NetworkUtil.isAvailable(context)) {
				params = new String[] { LoginActivity.getUserid(context),
						LoginActivity.getUserid(context) };
				new AsyncGetUserInfoTask(context, this, showDialog)
						.execute(params);
			} else {
				ToastUtil.showToast(context, getString(R.string.network_is_unavailable), false);
				String json = FileCache.getInstance().getUserInfoJson(USERINFOJSON);
				if(json!=null){
					try {
						GetInfoEvent(new JSONObject(json));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static final String USERINFOJSON = "USERINFOJSON";

	private void initUserInfo(JSONObject result) {
		// userName is the value read by the last initUserInfoView call; when it is empty no
		// profile field is filled in.
		if (!TextUtils.isEmpty(userName)) {
			login_layout.setVisibility(View.VISIBLE);
			unlogin_layout.setVisibility(View.GONE);
			unlogin_bt.setVisibility(View.VISIBLE);
			// optString returns an empty string for a missing key, so absent fields clear the text
			// instead of failing.
			login_name.setText(result.optString(nickname));
			LoginActivity.keepNikeName(context, result.optString(nickname));
			selfcenter_username.setText(userName);
			login_likecount.setText(result.optString(likenum));
			center_qianming.setText(result.optString(intro));
			// Each of the two known gender values shows the age view with its own background. Any
			// other value uses a neutral background and hides the view only when the age is also
			// empty.
			String gender = result.optString(sex);
			selfcenter_age.setText(" " + result.optString(age));
			if (gender.equals("男")) {
				selfcenter_age.setVisibility(View.VISIBLE);
				selfcenter_age
						.setBackgroundResource(R.drawable.center_boy);
			} else if (gender.equals("女")) {
				selfcenter_age.setVisibility(View.VISIBLE);
				selfcenter_age
						.setBackgroundResource(R.drawable.center_girl);
			} else {
				selfcenter_age
						.setBackgroundResource(R.drawable.center_no_gender_background);
				if (TextUtils.isEmpty(result.optString(age))) {
					selfcenter_age.setVisibility(View.INVISIBLE);
				} else {
					selfcenter_age.setVisibility(View.VISIBLE);
				}
			}

			center_star.setText(result.optString(starsign));
			selfcenter_account_pay.setText(result.optString(gold) + "优币");
			// optInt gives 0 when gold is missing or not numeric; the count is kept in the static
			// LoginActivity.goldCount.
			LoginActivity.goldCount = result.optInt(gold);
			setHeadImage(result.optString(userheadimg));
		} else {
			selfcenter_account_pay.setText("");
			selfcenter_username.setText("");
		}
	}

	private void setHeadImage(String path) {
		// The remote path is stored first, then the image is looked up in EDITOR_HEAD_IMAGE under
		// its file name.
		LoginActivity.keepHeadImag(context, path);
		String fileName = FileUtil.getFileName(path);
		String imgPath = Directory.EDITOR_HEAD_IMAGE + fileName;
		Bitmap bitmap = imageLoader.imageDownload(imgPath, path, this);
		if(bitmap!=null){
			// A loaded image is cut to 150x150 and given corners of radius 10 before display;
			// until then the placeholder is shown.
			bitmap = AdPicCutter.getAdPic4bm(bitmap, 150.0f, 150.0f);
			bitmap = AdPicCutter.getRoundedCornerBitmap(bitmap, 10.0f);
			headImage.setImageBitmap(bitmap);
		}else{
			headImage.setImageResource(R.drawable.center_unlogin_head);
		}
	}

	class LogOutTask extends AsyncTask<String, Void, Void> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and not cancelable, so the user cannot dismiss it while
			// data is cleared.
			progressDialog = ProgressDialog.show(context, null,
					getString(R.string.exit_dialog_content), true, false);
		}

		@Override
		protected Void doInBackground(String... params) {
			// Clears the login record, the file cache, shared preferences and the cached head
			// images.
			LoginActivity.clear(context);
			FileCache.getInstance().clearAllData();
			SharePreferencesUtil sharePreferencesUtil = new SharePreferencesUtil(
					context, true);
			sharePreferencesUtil.clear();
			FileUtil.deleteAllFiles(Directory.EDITOR_HEAD_IMAGE);
			try {
				// Keeps the progress dialog on screen for about one more second after the data is
				// cleared.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Redraws the screen, which now finds no user name and shows the signed-out layout.
			if (progressDialog != null) {
				progressDialog.dismiss();
				initUserInfoView();
			}
		}
	}

	@Override
	public void GetInfoEvent(JSONObject result) {
		if(result==null)
			return;
		// A response with an "_erro_" key carries a message to show instead of profile data.
		if (result.has("_erro_")) {
			String erro = result.optString("_erro_");
			ToastUtil.showToast(context, erro, false);
		} else {
			initUserInfo(result);
		}
	}

	@Override
	public void downloadSuccess(String filePath) {
		// Runs setHeadImage again with the path the loader reports, and keepHeadImag then stores
		// that path too.
		setHeadImage(filePath);
	}

	@Override
	public void downloadFailed(String filePath) {
		
	}

	@SuppressLint("HandlerLeak")
	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On EXIT_APPLICATION (600) the handler closes all activities and then cleans local
			// images.
			switch (msg.what) {
			case EXIT_APPLICATION:
				exitAllActivities();
				FunScriptUtil.getInstance(context, new Handler()).cleanLocalImg(true);
				break;
			default:
				break;
			}
		}
	};

	private static final int EXIT_APPLICATION = 600;
}
