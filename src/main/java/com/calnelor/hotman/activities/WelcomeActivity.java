/*
 * Launch screen that decides where the app starts. If it was brought to front or other activities
 * already exist, it finishes at once, forwarding any push intent. Otherwise it shows a five-page
 * guide on the first start of each app version (or when opened from settings). When there is no
 * guide, it waits 1500 ms for a full-screen ad before posting GO_TO_APP. The Handler, the ad
 * listener callbacks and the back key cooperate through the hasAd and gotoWebView flags to reach
 * MainActivity or an ad page exactly once. A background task meanwhile loads server settings into
 * Constant.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.adsame.main.AdsameFullAd;
import com.calnelor.ad.YokaBannerAdResolver;
import com.calnelor.ad.YokaBootAdResolver;
import com.adsame.main.AdsameManager;
import com.adsame.main.FullAdListener;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.adapter.GuideViewPagerAdapter;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.network.Network;
import com.calnelor.hotman.utils.PushCallbackTracer;
import com.calnelor.hotman.utils.SharePreferencesUtil;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.UmengUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements FullAdListener {
	private int mType = -1;
	private Context mContext;
	private Tracer tracer;
	/**
	 * Handler message codes: one opens the main flow, the other opens an ad link carried in
	 * msg.obj.
	 */
	private final int GO_TO_APP = 200, GO_TO_AD_LINK = 201;
	private AdsameFullAd mAdView;
	private static final String TAG= "WelcomeActivity";
	private RelativeLayout mAdContainer;
	/**
	 * Set only in onReadyFullAd; onDismissFullAd moves on only when an ad was actually shown.
	 */
	private boolean hasAd=false;
	
	SharePreferencesUtil preferencesUtil=null;
	
	/**
	 * Replaced in onCreate by the version name, so the first-start flag is stored per app version.
	 */
	String f_start= "FIRST_START";
	/**
	 * Once an ad link is opened this blocks any later GO_TO_APP from also starting MainActivity.
	 */
	private boolean gotoWebView=false;
	
	boolean isfromSetting=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_welcome);
		mContext=this;
		// A push launch records the push id and keeps its type for routing; -1 means no push.
		if(getIntent() !=null && getIntent().getBooleanExtra("fromPush", false)) {
			PushCallbackTracer mTracer = new PushCallbackTracer(mContext);
			mTracer.tracePush(getIntent().getStringExtra("push_id"));
			mType = getIntent().getIntExtra("type", -1);
		}else if(getIntent() !=null && getIntent().getBooleanExtra("fromSetting", false)){
			isfromSetting=true;
		}
        int count = ActivityManager.getActivityManagerInstance().getActivityCount();
		boolean isEnd = true;
		// Opened from settings, the guide must run even when other activities exist, so it never
		// takes the early-exit path.
		if(isfromSetting){
			isEnd = false;
		}else{
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
					|| count > 1) {
				// If this Activity is not the first in the stack and it was
				// created from
				// the app icon, it brought the user back to a previous Activity
				// in the
				// stack. Finishing this activity should revert the user back to
				// the
				// previous location, improving the navigation experience.
				isEnd = true;
			} else {
				isEnd = false;
			}
		}
		// Early exit: a push launch is routed straight to its target, with type 4 going to
		// NewDailyNewsInfoActivity and everything else to MainActivity.
		if (isEnd){
			if(getIntent() !=null && getIntent().getBooleanExtra("fromPush", false)) {
				PushCallbackTracer mTracer = new PushCallbackTracer(mContext);
				mTracer.tracePush(getIntent().getStringExtra("push_id"));
				mType = getIntent().getIntExtra("type", -1);
				Intent intet = null;
				if(mType == 4){
					intet = new Intent(this, NewDailyNewsInfoActivity.class);
				}else if(mType ==9){
					intet = new Intent(this, MainActivity.class);
				}else{
					intet = new Intent(this, MainActivity.class);
				}
				intet.putExtra("id", getIntent().getStringExtra("push_id"));
				intet.putExtra("type", mType);
				intet.putExtra("url", "");
				startActivity(intet);
				finish();
			}else {
				finish();
			}
		}else {
			UmengUtil.getInstance().init();
			// Keying the preference by version name shows the guide again after each version
			// change.
			f_start=getVersionName();
			
			tracer = new Tracer(mContext);
			tracer.trace("1200002");

			preferencesUtil = new SharePreferencesUtil(this, false);
			boolean isFirstStart = preferencesUtil.getBoolean(f_start, true);

			// The flag is cleared before the guide is shown, so the next launch of the same
			// version goes to the ad path.
			if (isFirstStart || isfromSetting) {
				preferencesUtil.putBoolean(f_start, false);

				initViewpager();
			} else {

				// Fallback that opens the app after 1500 ms if no ad becomes ready; onReadyFullAd
				// removes it.
				handler.sendEmptyMessageDelayed(GO_TO_APP, 1500);
				// 开屏广告
				initAdView();
			}
			
			// Both the settings request and the ad fetches run on every path that does not exit
			// early, guide or not.
			LoadPullXmlAsyTask puseXmlTask=new LoadPullXmlAsyTask();
			puseXmlTask.execute();
			// 开机/加载页广告和横幅广告: 取回后存到 AD_PATH，由各 Collector 读取
			new YokaBootAdResolver().getAd(mContext);
			new YokaBannerAdResolver().getAd(mContext);
			
		}
	}
	
	/* 开屏广告 */
	private void initAdView(){
		/*
		 * 设置发布id，即网站id
		 */
		AdsameManager.setPublishID("34");
		// The ad is shown in this container only when onReadyFullAd fires; this method just
		// prepares it and registers this activity as listener.
		mAdContainer=(RelativeLayout)findViewById(R.id.adView);
		mAdView=new AdsameFullAd(this,"108");// 初始化开屏view
    	mAdView.setCloseButton(R.drawable.ad_close);// 设置关闭按钮
    	mAdView.setFullAdListener(this);// 设置接口监听
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_TO_APP:
				if(!gotoWebView){
					if(mType != -1) {
						// Type 4 starts MainActivity first and the news page on top, so leaving
						// the news page lands in MainActivity.
						if(mType == 4){
							Intent mIntent = new Intent(WelcomeActivity.this ,MainActivity.class);
							startActivity(mIntent);
							Intent intet = new Intent(WelcomeActivity.this, NewDailyNewsInfoActivity.class);
							intet.putExtra("id", getIntent().getStringExtra("push_id"));
							intet.putExtra("type", 4);
							intet.putExtra("url", "");
							startActivity(intet);
						}else if(mType ==9) {
							Intent mIntent = new Intent(WelcomeActivity.this ,MainActivity.class);
							mIntent.putExtra("id", getIntent().getStringExtra("push_id"));
							mIntent.putExtra("type", 9);
							mIntent.putExtra("url", "");
							startActivity(mIntent);
						}else {
							startActivity(new Intent(WelcomeActivity.this ,MainActivity.class));
						}
					}else {
						Intent mIntent = new Intent(WelcomeActivity.this ,MainActivity.class);
						startActivity(mIntent);
					}
					finish();
				}
				break;
			case GO_TO_AD_LINK:
				// The flag is raised before finishing so a GO_TO_APP still queued does nothing.
				gotoWebView=true;
				Intent mIntent = new Intent(WelcomeActivity.this,YokaAdWebView.class);
				mIntent.putExtra("webUrl",msg.obj.toString());
				mIntent.putExtra("adTpye", 1);
				startActivity(mIntent);	
				finish();
				break;

			default:
				break;
			}
		}
		
	};
	
	
	/**
	 * Returns the installed versionName, or "" if the package lookup throws.
	 */
	public String getVersionName() {
		String version;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			version = "";
			e.printStackTrace();
		}
		return version;
	}
	
	
	private void initViewpager(){
		ViewPager view_pager = (ViewPager) findViewById(R.id.view_pager);
		view_pager.setVisibility(View.VISIBLE);
		int[] datas = { R.drawable.guide_01, R.drawable.guide_02,R.drawable.guide_03,R.drawable.guide_04,R.drawable.guide_05 };
		
		// The adapter receives isfromSetting, so a guide opened from settings can behave
		// differently.
		GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(datas,this,isfromSetting);	
		view_pager.setAdapter(adapter);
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending GO_TO_APP stops a delayed launch of MainActivity after this screen
		// is gone.
		handler.removeMessages(GO_TO_APP);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isInterrupt=true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(isfromSetting){
				finish();
			}else {
				// Back skips the remaining wait by posting GO_TO_APP at once and returns true, so
				// the key does not finish the activity itself.
				handler.sendEmptyMessageDelayed(GO_TO_APP, 0);
			}
			break;

		default:
			isInterrupt=super.onKeyDown(keyCode, event);
			break;
		}
		return isInterrupt;
	}
	
	class LoadPullXmlAsyTask extends AsyncTask<Void, String, Void>{

		@Override
		protected void onPreExecute() {

		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("userid", LoginActivity.getUserid(mContext));
			
			// Runs on a worker thread: posts the user id to InterfaceType.BASIS_URL and copies
			// fields from the reply's "Contents" object into static Constant values.
			String results = Network.getInstance().requestByPostMethod(mContext,map, null,
					InterfaceType.BASIS_URL);
			
			if(!TextUtils.isEmpty(results)){
				try {
					JSONObject json = new JSONObject(results);
					// getJSONObject throws when "Contents" is missing, so the catch is reached
					// before any Constant field is changed.
					JSONObject contentsJson = json.getJSONObject("Contents");
					String url = contentsJson.optString("cdnurl").trim();
					String MaxRandomRewardGold = contentsJson.optString("MaxRandomRewardGold");
					String MinRandomRewardGold = contentsJson.optString("MinRandomRewardGold");
					String MaxRewardGold = contentsJson.optString("MaxRewardGold");
					Constant.jokelastupdatetime=contentsJson.optString("jokelastupdatetime");
					Constant.girllastupdatetime=contentsJson.optString("girllastupdatetime");
					Constant.inforlastid=contentsJson.optString("inforlastid");
					Constant.gameurl=contentsJson.optString("gameurl");
					// Each reward limit is parsed only when present; an empty value leaves the
					// existing Constant value in place.
					if(!TextUtils.isEmpty(MaxRandomRewardGold)){
						Constant.MaxRandomRewardGold = Integer.parseInt(MaxRandomRewardGold);
					}
					if(!TextUtils.isEmpty(MinRandomRewardGold)){
						Constant.MinRandomRewardGold = Integer.parseInt(MinRandomRewardGold);
					}
					if(!TextUtils.isEmpty(MaxRewardGold)){
						Constant.MaxRewardGold = Integer.parseInt(MaxRewardGold);
					}
					// Constant.BASIS_URL is replaced only by a non-empty cdnurl; otherwise the old
					// value stays and an error is logged.
					if(!TextUtils.isEmpty(url)){
						Constant.BASIS_URL = url;
					}else {
						Log.e(TAG, "BASIS_URL为空");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
		}
	}


	
	
	/* 下面的广告回调方法 */
	@Override
	public void onAdsImpressed() {
		
	}


	@Override
	public boolean onClickFullAd(String arg0) {
		// A non-empty link is sent through the Handler as GO_TO_AD_LINK; returning true reports
		// the click as handled.
		if(!TextUtils.isEmpty(arg0)){
			Message msg = handler.obtainMessage(GO_TO_AD_LINK);
			msg.obj=arg0;
			handler.sendMessage(msg);
		}
		return true;
	}


	@Override
	public boolean onH5ClickFullAd(String s) {
		return false;
	}


	@Override
	public void onDismissFullAd() {
		Log.e("", "CZZ   onDismissFullAd  ");
		// Dismissal continues to the app only after an ad was shown; before that, the 1500 ms
		// fallback is still pending.
		if(hasAd){
			handler.sendEmptyMessageDelayed(GO_TO_APP, 0);
		}
	}


	@Override
	public void onFailedFullAd(int arg0) {
	}


	@Override
	public void onReadyFullAd(int arg0) {
		hasAd=true;
		mAdView.show(mAdContainer);
		// Removing the fallback keeps the ad on screen until it is dismissed or clicked.
		handler.removeMessages(GO_TO_APP);
	}


	@Override
	public void onShowFullAd() {
		
	}
}
