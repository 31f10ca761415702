/*
 * Shows a loading screen while magazine information is fetched in the background, and may play a
 * load ad (video or image) for the time the ad sets. It opens MagazineDetailActivity only once
 * both the ad period has ended and the magazine info has arrived. Two flags, adShowvoer and
 * getMagazineInfoReady, are set by handler messages, and whichever message comes second triggers
 * the navigation, so the order of arrival does not matter. Tapping the ad opens YokaAdWebView and
 * sets gotoWebView, which holds navigation back until onResume posts STARTACTIVITY. The back
 * button or back key drops the pending info message and finishes.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.ad.AdPicCutter;
import com.calnelor.ad.YokaAdHttpGet;
import com.calnelor.ad.YokaBootAdStruc;
import com.calnelor.ad.YokaBootAndLoadAdCollector;
import com.calnelor.hotman.R;
import com.calnelor.hotman.database.DownloadManagerDBUtil;
import com.calnelor.hotman.database.MagazineDBUtil;
import com.calnelor.hotman.download.DownloadContentProvider;
import com.calnelor.hotman.download.DownloadImageService;
import com.calnelor.hotman.entities.MagInfo;
import com.calnelor.hotman.thread.LoadMagXmlDownloadAsyTask;
import com.calnelor.hotman.utils.ReadAssetsUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UploadDownloadMagazineUtil;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.MyMediaController;
import com.calnelor.hotman.widget.MyVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingMagazineActivity extends BaseActivity implements LoadMagXmlDownloadAsyTask.LoadListener, OnClickListener {
	Button back;
	ImageView voice_button;
	String url = null;
	/**
	 * Checked in every handler case before navigating; while true, no message opens the detail
	 * screen.
	 */
	boolean isCancel = false;
	LoadMagXmlDownloadAsyTask load;
	TextView text;
	String fromId = "1";
	/**
	 * True when there is no usable ad or when the ad's timespan has elapsed; one of the two
	 * conditions for leaving this screen.
	 */
	boolean adShowvoer = false;
	/**
	 * Set when GETMAGAZINEINFOREADY is handled; the other condition for leaving.
	 */
	boolean getMagazineInfoReady = false;
	View contentView;
	ImageView adImage;
	ImageView ad_bottom_content;
	Context context;
	String magId;
	private MagInfo magInfo;

	MyVideoView videoView;
	/**
	 * Set when an ad tap opens the web view. startActivity(MagInfo) does nothing while it is true,
	 * and onResume clears it.
	 */
	private boolean gotoWebView;
	/**
	 * Message codes handled by handler and posted through sendMessage.
	 */
	static final int GETMAGAZINEINFOREADY = 0;
	static final int ADSHOWOVER = 1;
	static final int STARTACTIVITY = 2;
	Bitmap mBitmap = null;
	TextView des_text;
	TextView name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laoding_magazine_layout);
		magId = getIntent().getStringExtra("magId");
		url = getIntent().getStringExtra("url");
		fromId = getIntent().getStringExtra("fromId");
		context = this;
		contentView = findViewById(R.id.contentView);
		adImage = (ImageView) findViewById(R.id.ad_image);
		videoView = (MyVideoView) findViewById(R.id.videoView);
		voice_button = (ImageView) findViewById(R.id.voice_button);
		ad_bottom_content = (ImageView) findViewById(R.id.ad_bottom_content);
		voice_button.setOnClickListener(this);
		 text = (TextView) findViewById(R.id.text_str);
		back = (Button) findViewById(R.id.back_button);
		back.setOnClickListener(this);
		des_text=(TextView) findViewById(R.id.des_text);
		name=(TextView) findViewById(R.id.name);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.test_test);
		text.startAnimation(animation);

		imageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
		initTextString();
		// When there is no active ad or its file is missing, the ad counts as already finished, so
		// the arrival of the info alone triggers navigation.
		YokaBootAdStruc adStruc = new YokaBootAndLoadAdCollector().getActiveAdStruc("load_ad_array.out");
		if (adStruc == null || !new File(adStruc.getImageFilePath()).exists()) {
			adShowvoer = true;
		} else {
			if ("0".equals(adStruc.getType())) {// 视频
				initAdVideo(adStruc);
			} else {// 图片
				initAdImage(adStruc);
			}
			// The timespan is parsed as the delay in milliseconds before ADSHOWOVER is delivered;
			// a non-numeric value throws NumberFormatException here.
			sendMessage(ADSHOWOVER, Long.parseLong(adStruc.getTimespan()));
		}
		// Without a url nothing is loaded and the screen closes at once; onDestroy then removes
		// the pending ADSHOWOVER.
		if (!TextUtils.isEmpty(url)) {
			load = new LoadMagXmlDownloadAsyTask(this, this);
			load.execute(url);
			UploadDownloadMagazineUtil uploadDownloadMagazineUtil = new UploadDownloadMagazineUtil(this);
			uploadDownloadMagazineUtil.uploadDownloadMagazine(magId);
		} else {
			finish();
		}

	}

	private void initAdVideo(final YokaBootAdStruc adStruc) {
		contentView.setVisibility(View.GONE);
		adImage.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		voice_button.setVisibility(View.VISIBLE);
		ad_bottom_content.setVisibility(View.VISIBLE);
		// Called with 0 before playback; setVoiceImage shows the voice_s icon whenever
		// Utils.getCurVoice returns 0, and onDestroy calls Utils.setVoiceOld.
		Utils.setVoiceS(context, 0, false);
		setVoiceImage();
		 String file = "file://" + adStruc.getImageFilePath();
		videoView.setVideoPath(file);
		videoView.setMediaController(new MyMediaController(this));
		videoView.start();
		// Records a show exposure: a GET to every show URL, then a home request tagged "24". A tap
		// sends the hit URLs with tag "25".
		for (String showExposureUrl : adStruc.getShowUrlList()) {
			YokaAdHttpGet.exposureGetRequest(showExposureUrl);
		}
		String[] params = { adStruc.getAdId(), adStruc.getLinkUrl(), "24" };
		YokaAdHttpGet.exposuretRequest_home(context, params);
		videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN counts as a tap. Returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 当按下开机广告时,需要将从服务器上取回的广告信息返回给服务器(统计点击次数)
                    for (String hitExposureUrl : adStruc.getHitUrlList()) {
                        YokaAdHttpGet.exposureGetRequest(hitExposureUrl);
                    }
                    String[] params = { adStruc.getAdId(), adStruc.getLinkUrl(), "25" };
                    YokaAdHttpGet.exposuretRequest_home(context, params);
                    if (adStruc != null && !TextUtils.isEmpty(adStruc.getLinkUrl())) {
                        Intent intent = new Intent();
                        intent.setClass(context, YokaAdWebView.class);
                        intent.putExtra("webUrl", adStruc.getLinkUrl());
                        gotoWebView = true;
                        context.startActivity(intent);
                    }
                }
                return false;
            }
        });
	}

	private void initAdImage(final YokaBootAdStruc bootAds) {
		adImage.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		videoView.setVisibility(View.GONE);
		ad_bottom_content.setVisibility(View.VISIBLE);
		voice_button.setVisibility(View.GONE);
		try {
			// Any read or decode failure leaves mBitmap null, in which case the image view stays
			// blank, no exposure is sent and no click handler is set.
			FileInputStream fis = new FileInputStream(bootAds.getImageFilePath());
			mBitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (Exception e) {
			
			mBitmap = null;
		}
		if (mBitmap != null) {
			int w = getWindowManager().getDefaultDisplay().getWidth();
			// Height is the width scaled by 1000/720 using integer math, e.g. width 720 gives 1000
			// and width 1080 gives 1500.
			mBitmap = AdPicCutter.getAdPic4bm(mBitmap, w, w * 1000 / 720);
			adImage.setVisibility(View.VISIBLE);
			adImage.setImageBitmap(mBitmap);
			for (String showExposureUrl : bootAds.getShowUrlList()) {
				YokaAdHttpGet.exposureGetRequest(showExposureUrl);
			}
			String[] params = { bootAds.getAdId(), bootAds.getLinkUrl(), "24" };
			YokaAdHttpGet.exposuretRequest_home(context, params);
			adImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (String hitExposureUrl : bootAds.getHitUrlList()) {
						YokaAdHttpGet.exposureGetRequest(hitExposureUrl);
					}
					String[] params = { bootAds.getAdId(), bootAds.getLinkUrl(), "25" };
					YokaAdHttpGet.exposuretRequest_home(context, params);
					if (bootAds != null && !TextUtils.isEmpty(bootAds.getLinkUrl())) {
						Intent intent = new Intent();
						intent.setClass(context, YokaAdWebView.class);
						intent.putExtra("webUrl", bootAds.getLinkUrl());
						gotoWebView = true;
						context.startActivity(intent);
					}
				}
			});

		}
	}

	/**
	 * Picks a random entry from Contents.Data in the editor.json asset and shows its name and
	 * comment. If a required key is missing, JSONException is caught and both texts stay
	 * unchanged.
	 */
	private void initTextString() {
		String text = new ReadAssetsUtil(this).readFile("editor.json");
		if (!TextUtils.isEmpty(text)) {
			JSONObject obj;
			try {
				obj = new JSONObject(text);
				if (obj != null) {
					JSONObject contents = obj.getJSONObject("Contents");
					JSONArray array = contents.getJSONArray("Data");
					if (array != null) {
						int i = getIndex(array.length());
						if (i < array.length()) {
							JSONObject data = array.getJSONObject(i);
							if (data != null) {
								name.setText(data.optString("name"));
								des_text.setText(data.optString("comment"));
							}
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private int getIndex(int length) {
		// Random.nextInt needs a positive bound, so an empty array yields 0, which the i <
		// array.length() check in initTextString then rejects.
		return length > 0 ? new Random().nextInt(length) : 0;

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removing both delayed messages keeps the handler from acting on this activity after it
		// is destroyed.
		Utils.setVoiceOld(context, false);
		handler.removeMessages(ADSHOWOVER);
		handler.removeMessages(GETMAGAZINEINFOREADY);

	}

	/**
	 * Deletes the download record and fake-deletes the magazine by magId. Through the content
	 * provider it also resets MAG_CLICK_STATE to -1 and MAG_PAGES_COUNT to 0, skipping the update
	 * when the state is already -1.
	 */
	private void stopServiceDownload(MagInfo magInfo) {
		DownloadManagerDBUtil downloadUtil = DownloadManagerDBUtil.getInstance(getApplicationContext());
		downloadUtil.delete(magInfo.getId());
		MagazineDBUtil.getInstance(this).fakeDelete(magId);
		ContentResolver mContentResolver = getApplicationContext().getContentResolver();
		Uri uri = DownloadContentProvider.MAGAZINE_CONTENT_URI;
		int clickState = magInfo.getClickState();
		if (clickState != -1) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("MAG_ID", magInfo.getId());
			contentValues.put("MAG_CLICK_STATE", -1);
			contentValues.put("MAG_PAGES_COUNT", 0);
			mContentResolver.update(uri, contentValues, "MAG_ID=?", new String[] { magInfo.getId() });
		}
	}

	/**
	 * Starts DownloadImageService with the autoload extra set to true.
	 */
	public void startServiceDownload() {
		Intent intent = new Intent(context, DownloadImageService.class);
		intent.putExtra("autoload", true);
		startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// Back from the ad web view, STARTACTIVITY is posted at once. It navigates only if both
		// conditions already hold; otherwise the later of the other two messages does.
		if (gotoWebView) {
			gotoWebView = false;
			sendMessage(STARTACTIVITY, 0l);
		}

	}

	/**
	 * Fades out the ad view and the bottom ad strip with one shared alpha_out animation. When it
	 * ends, the loading contentView appears and the ad views and voice button are hidden.
	 */
	private void outVideoView(final View view) {
		Animation out = AnimationUtils.loadAnimation(context, R.anim.alpha_out);
		view.startAnimation(out);
		ad_bottom_content.startAnimation(out);
		out.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (contentView.getVisibility() != View.VISIBLE) {
					contentView.setVisibility(View.VISIBLE);
				}
				if (view.getVisibility() != View.GONE) {
					view.setVisibility(View.GONE);
				}
				if (ad_bottom_content.getVisibility() != View.GONE) {
					ad_bottom_content.setVisibility(View.GONE);
				}
				if (voice_button.getVisibility() != View.GONE) {
					voice_button.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Opens the detail screen only when the loaded info's id matches the requested magId. Either
	 * way this screen finishes, unless the ad web view is open.
	 */
	private void startActivity(MagInfo magIfo) {
		if (!gotoWebView) {
			if (magId.equals(magIfo.getId())) {
				Intent toDetalAcitivtyIntent = new Intent();
				toDetalAcitivtyIntent.putExtra("magId", magId);
				toDetalAcitivtyIntent.putExtra("fromId", fromId);
				toDetalAcitivtyIntent.putExtra("magTotalNum", magIfo.getNumPage());
				toDetalAcitivtyIntent.putExtra("magTitle", magIfo.getTitle());
				toDetalAcitivtyIntent.putExtra("firstEnter", true);
				toDetalAcitivtyIntent.putExtra("ContentsPath", magIfo.getContentsPath());
				toDetalAcitivtyIntent.setClass(LoadingMagazineActivity.this, MagazineDetailActivity.class);
				startActivity(toDetalAcitivtyIntent);
				overridePendingTransition(0, R.anim.alpha_out);
				ToastUtil.showToast(context, "杂志开始下载", false).show();
			}
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}

	@Override
	public void loadEvent(MagInfo magIfo, boolean code, int page) {
		// A failed load or null info shows a failure toast and closes the screen without
		// navigating.
		if (code && magIfo != null) {
			this.magInfo = magIfo;
			sendMessage(GETMAGAZINEINFOREADY, 0l);
		} else {
			ToastUtil.showToast(context, "下载失败", false).show();
			finish();
		}

	}

	/**
	 * Runs on the thread that creates the activity. Example: with an ad timespan of 3000 ms and
	 * info arriving at 1000 ms, GETMAGAZINEINFOREADY only sets its flag, and ADSHOWOVER at 3000 ms
	 * opens the detail screen.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETMAGAZINEINFOREADY:
				getMagazineInfoReady = true;
				if (!isCancel && adShowvoer && magInfo != null) {
					startActivity(magInfo);
				}
				break;
			case ADSHOWOVER:
				adShowvoer = true;
				if (!isCancel && getMagazineInfoReady && magInfo != null) {
					startActivity(magInfo);
				} else {
					if (adImage.getVisibility() == View.VISIBLE) {
						outVideoView(adImage);
					} else {
						outVideoView(videoView);
					}
				}
				break;
			case STARTACTIVITY:
				if (!isCancel && getMagazineInfoReady && adShowvoer && magInfo != null) {
					startActivity(magInfo);
				}
				break;
			}

		}
	};
	ImageView imageView;

	public void sendMessage(int what, Long time) {
		Message age = handler.obtainMessage();
		age.what = what;
		// The delay is in milliseconds, and 0 posts the message for the next loop pass.
		handler.sendMessageDelayed(age, time);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stop();
			break;
		}
		// Default handling still runs afterward, so the back key also finishes through the base
		// class.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			stop();
			break;
		case R.id.voice_button:
			// Toggles the sound: at 0 it calls Utils.setVoiceOld, otherwise it sets the level to
			// 0, then refreshes the icon.
			if (Utils.getCurVoice(context) == 0) {
				Utils.setVoiceOld(context, true);
			} else {
				Utils.setVoiceS(context, 0, true);
			}
			setVoiceImage();
			break;
		}
	}

	private void setVoiceImage() {
		if (Utils.getCurVoice(this) == 0) {
			voice_button.setImageResource(R.drawable.voice_s);
		} else {
			voice_button.setImageResource(R.drawable.voice_h);
		}
	}

	protected void stop() {
		// Only the info message is removed before finishing; onDestroy removes the rest.
		handler.removeMessages(GETMAGAZINEINFOREADY);
		finish();
	}

}
