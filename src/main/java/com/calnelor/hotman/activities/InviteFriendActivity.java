/*
 * Shows the user's invite code (their user name) and whether the invite task is finished, and lets
 * them share an invite message through a popup of share targets. A touch on the share button opens
 * or closes that popup, which is built once and then reused. Each target in the popup fills the
 * shared fields (TYPE, content, targeturl, image, sharetitle) and passes them to UmengUtil's
 * Share. onResume registers the activity as UmengUtil's listener, so LoginEvent can send a share
 * again when the reported platform matches the last chosen TYPE.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.io.InputStream;
import java.util.Map;

public class InviteFriendActivity extends SwipeBackActivity implements View.OnTouchListener, UmengUtil.UmengCallBack {

	TextView code;
	Button back_button;
	TextView taskState;
	Context context;
	String shareContent = "";
	TextView shareButton;
	String downurl             = "http://a.app.qq.com/o/simple.jsp?pkgname=com.calnelor.hotman";
	String url                 = "http://mobile.magazine-site.example/home/detail/16";
	String title               = "快来下载最劲爆的 HOT 男人吧";
	/**
	 * Static, so the fallback image path saved in onCreate outlives this instance and is reused
	 * while BitmapUtil.isReallyPic still accepts it.
	 */
	static String imagepath    = "";
	String image;
	/**
	 * Last platform the user picked; it stays null until a share item is tapped, so LoginEvent
	 * does nothing before that.
	 */
	SHARE_MEDIA TYPE           = null;
	/**
	 * Persists between shares: the Sina case never sets it, so a Sina share after a WeChat share
	 * sends the earlier WeChat title.
	 */
	String sharetitle          = "";
	String content             = " ";
	String targeturl           = " ";
	public LinearLayout weiboShareLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_info_friend);
		setPageTitle("任务说明");
		context = this;
		code = (TextView) findViewById(R.id.your_friend_code);
		code.setText(LoginActivity.getUserName(this));

		//标题的 Button
		back_button = (Button) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				InviteFriendActivity.this.finish();
			}
		});
		
		// Defaults to 0 when the extra is absent, so every value except 1 shows the unfinished
		// text.
		int state = getIntent().getIntExtra(Constant.Task_State, 0);
		
		taskState = (TextView) findViewById(R.id.task_state);
		if(state == 1){
			taskState.setText(getString(R.string.task_info_finished));
		}else{			
			taskState.setText(getString(R.string.task_info_unfinished));
		}
		// Puts the user name into the invite text, which every share target and LoginEvent reuse.
		shareContent = "填写邀请码"+LoginActivity.getUserName(this)+" 获取丰厚奖励;  ";
		//没有合格的图片就用一张图片来试验
		if(!BitmapUtil.isReallyPic(imagepath)){
			InputStream is = getResources().openRawResource(R.drawable.hotman_image);
			Bitmap mBitmap = BitmapFactory.decodeStream(is);
			// The raw drawable is decoded and saved as a jpg, and imagepath becomes whatever path
			// saveImageToSd returns.
			imagepath = BitmapUtil.saveImageToSd(mBitmap, Directory.JOKES_PIC_DOWNLOAD , "task_share_to_friend_image.jpg");
		}
		//添加分享功能
		shareButton = (TextView) findViewById(R.id.share_button);
		// A touch listener rather than a click listener; onTouch decides whether to open or close
		// the popup.
		shareButton.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity for UmengUtil callbacks each time it comes back to the
		// foreground.
		UmengUtil.setListener(this);
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}

	/** 分享 */

	private void makePopupWindow() {
		// The popup is built on first use only, and later calls just show the same instance again.
		if (menuList == null) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_newdailynews_info_share_item, null);
			menuList = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// 取得focus事件。
			menuList.setFocusable(true);
			menuList.setOutsideTouchable(true);
			menuList.update();
			// A non-null background is set together with outsideTouchable so that taps outside the
			// content can close the popup.
			menuList.setBackgroundDrawable(new BitmapDrawable());
			layout.findViewById(R.id.my_magazine_weixin).setOnClickListener(shareWeiboListener);
			layout.findViewById(R.id.my_magazine_weixin_friend).setOnClickListener(shareWeiboListener);
			layout.findViewById(R.id.my_qq_friend).setOnClickListener(shareWeiboListener);
			layout.findViewById(R.id.my_magazine_sina_weibo).setOnClickListener(shareWeiboListener);
			layout.findViewById(R.id.informaiton_cancel_layout).setOnClickListener(shareWeiboListener);
		}
		// The popup is MATCH_PARENT in both directions, so it is placed at (0,0) in the window
		// that holds shareButton and covers it.
		menuList.showAtLocation(shareButton, Gravity.NO_GRAVITY, 0, 0);
	}
	private PopupWindow menuList;
	/**
	 * Does nothing when the popup was never built or is already hidden, so callers can use it
	 * without checking.
	 */
	private void disPouUpWindow() {
		if (menuList != null && menuList.isShowing()) {
			menuList.dismiss();
		}
	}

	private View.OnClickListener shareWeiboListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no network only a toast is shown; cancel still closes the popup, the
			// other items leave it open.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				ToastUtil.showNetWorkErroToast(context, getString(R.string.network_is_unavailable), false);
				if (v.getId() == R.id.informaiton_cancel_layout) {
					disPouUpWindow();
				}
			} else {
				switch (v.getId()) {

				// Sina gets the magazine url and the saved image, and the prefix, invite text and
				// title are joined into one message.
				case R.id.my_magazine_sina_weibo:

					TYPE = SHARE_MEDIA.SINA;
					targeturl = url;
					content = Constant.yokasina+shareContent+title;
					image = imagepath;
					UmengUtil.getInstance().Share(InviteFriendActivity.this, TYPE, targeturl, image, content, sharetitle);

					break;
				// WeChat Moments gets the download link, a fixed title and no image.
				case R.id.my_magazine_weixin_friend:
					TYPE = SHARE_MEDIA.WEIXIN_CIRCLE;
					sharetitle = "一周四本免费杂志，专为男人服务，点击下载";
					content = shareContent;
					targeturl = downurl;
					image = null;
					UmengUtil.getInstance().Share(InviteFriendActivity.this, TYPE, targeturl, image, content, sharetitle);
					break;
				case R.id.my_magazine_weixin:
					TYPE = SHARE_MEDIA.WEIXIN;
					sharetitle = title;
					targeturl = downurl;
					content = shareContent;
					image = null;
					UmengUtil.getInstance().Share(InviteFriendActivity.this, TYPE, targeturl, image, content, sharetitle);

					break;
				case R.id.my_qq_friend:
					TYPE = SHARE_MEDIA.QQ;
					sharetitle = title;
					content = shareContent;
					targeturl = downurl;
					image = null;
					UmengUtil.getInstance().Share(InviteFriendActivity.this, TYPE, targeturl, image, content, sharetitle);

					break;
				// Cancel shares nothing and falls through to the dismiss below.
				case R.id.informaiton_cancel_layout:
					break;
				}
				// When the network is up, any item closes the popup after its share call.
				disPouUpWindow();
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to UMShareAPI so the SDK receives the platform's response after the
		// user leaves for a share or login screen.
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this)
				.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN counts: the first press on the share button opens the popup, and a
		// second press while it is showing closes it. Returning false lets the view go on handling
		// the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(v.getId() == R.id.share_button){
				if (menuList != null && menuList.isShowing()) {
					disPouUpWindow();
				}else{
					makePopupWindow();
				}
			}else{
				disPouUpWindow();
			}
		}
		return false;
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					Toast.makeText(context, getString(R.string.weibo_share_success), Toast.LENGTH_LONG).show();
					break;
	
				case 1:
					Toast.makeText(context, getString(R.string.weibo_share_failed), Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	@Override
	public void LoginEvent(Map<String, String> value, SHARE_MEDIA type) {
		// Sends again only for the platform picked last. It uses url, imagepath, shareContent and
		// title, not the per-target values, so a WeChat resend carries url, not downurl.
		if (TYPE == type) {
			UmengUtil.getInstance().Share(this, TYPE, url, imagepath, shareContent, title);
		}
	}

	/**
	 * This callback and the rest of UmengCallBack are left empty, so those events cause no
	 * reaction here.
	 */
	@Override
	public void getUserInfoEvent(Map<String, String> value) {

	}

	@Override
	public void LoginErroEvent(SHARE_MEDIA type) {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void LogoutEvent(SHARE_MEDIA type) {

	}

	@Override
	public void LogoutErroEvent(SHARE_MEDIA type) {

	}

	@Override
	public void shareEvent(SHARE_MEDIA type) {

	}

	@Override
	public void shareErroEvent(SHARE_MEDIA type) {

	}

}
