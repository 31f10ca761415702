/*
 * Shows a full-screen entrance ad from a saved image, then moves on to MainActivity. instantiate
 * reads the EntranceAd extra and loads the image stored under Directory.ENTRANCE_AD by the last
 * segment of its photo URL. It fits the image to the screen, reports the show to both tracers and
 * schedules a CLOSE message after the stored show time. A tap opens the ad target chosen by ptype
 * and finishes. The delayed CLOSE, or a failure to load, calls exit, which goes to MainActivity
 * unless the ad was tapped. The back key is ignored, and onDestroy drops any pending CLOSE and
 * recycles the bitmap.
 */
package com.calnelor.hotman.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.entities.DeviceInfo;
import com.calnelor.hotman.entities.EntranceAd;
import com.calnelor.hotman.entities.EntranceAdTracerParam;
import com.calnelor.hotman.utils.AdPicCutter;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.DeviceInfoUtil;
import com.calnelor.hotman.utils.EntranceAdTracer;
import com.calnelor.hotman.utils.EntranceAdYokaTracer;
import com.calnelor.hotman.utils.YokaLog;

import org.apache.commons.lang3.StringUtils;

/**
 * 入口广告展示界面
 */
public class EntranceAdActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	private final static String TAG = "EntranceAdActivity";
	private final static int CLOSE = -1;
	/**
	 * Set by onClick before it navigates, so a CLOSE that still arrives only finishes and does not
	 * open MainActivity a second time.
	 */
	private boolean closeOrNot;
	private Context context;
	private ImageView imageView;
	private EntranceAd entranceAd;
	private SharedPreferences sp;
	/**
	 * The delay in milliseconds, stored as a string with a default of "3000"; Long.valueOf throws
	 * if a stored value is not numeric.
	 */
	private String showTime;
	private Handler handler;
	private Bitmap adBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_entrance_ad);
		instantiate();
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

	private void instantiate() {
		context = this;
		// Built with this activity as its callback, so CLOSE is delivered to handleMessage on the
		// main thread.
		handler = new Handler(this);
		sp = getSharedPreferences("YOKA_SP", MODE_PRIVATE);
		showTime = sp.getString("entrance_ad_show_time", "3000");
		Intent intent = getIntent();
		if (intent != null) {
			entranceAd = (EntranceAd) intent.getSerializableExtra("entranceAd");
			if (entranceAd != null) {
				imageView = (ImageView) findViewById(R.id.entrance_ad_bg);
				String phourl = entranceAd.getPhourl();
				// Keeps only the text after the last slash; for example, a URL ending in
				// "/a/b.jpg" maps to "b.jpg" under the ad directory.
				String localFilePath = Directory.ENTRANCE_AD + phourl.substring(phourl.lastIndexOf("/") + 1, phourl.length());
				Bitmap bitmap = BitmapUtil.loadLocalBitmap(context, localFilePath);
				if (bitmap != null) {
					// 图片切割
					DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
					// Cuts the loaded image to the screen's width and height; the cut bitmap is
					// kept so onDestroy can recycle it.
					adBitmap = AdPicCutter.getAdPic4bm(bitmap, deviceInfo.getScreenWidth(), deviceInfo.getScreenHeight());
					imageView.setImageBitmap(adBitmap);
					String showUrl = entranceAd.getAdurl().getShowUrl();
					// The URL tracer is called only when a show URL exists, but the second tracer
					// always gets an event with code 7, carrying either the URL or an empty
					// string.
					if (StringUtils.isNotBlank(showUrl)) {
						new EntranceAdTracer(context).execute(showUrl);
						YokaLog.d(TAG, "请求ID为--->" + entranceAd.getId() + "<---的showurl--->" + showUrl);
						new EntranceAdYokaTracer(context).execute(new EntranceAdTracerParam(Integer.parseInt(entranceAd.getId()), showUrl, 7));
					} else {
						new EntranceAdYokaTracer(context).execute(new EntranceAdTracerParam(Integer.parseInt(entranceAd.getId()), "", 7));
					}
					String linkUrl = entranceAd.getLinkurl();
					// ptype 2 leaves the image with no click listener; any other ptype is
					// clickable only with a non-blank link. A non-numeric ptype throws
					// NumberFormatException.
					switch (Integer.parseInt(entranceAd.getPtype())) {
					case 2:
						break;
					default:
						if (StringUtils.isNotBlank(linkUrl)) {
							imageView.setOnClickListener(this);
						}
						break;
					}
					// Starts the timer that ends the ad if it is not tapped first.
					handler.sendEmptyMessageDelayed(CLOSE, Long.valueOf(showTime));
				} else {
					YokaLog.d(TAG, "本地没有入口广告的图片");
					exit();
				}
			} else {
				exit();
			}
		} else {
			exit();
		}
	}

	@Override
	public void onClick(View v) {
		closeOrNot = true;
		Intent intent = null;
		// ptype 1 opens the link in the in-app web view, and any ptype without a case goes to
		// MainActivity.
		switch (Integer.parseInt(entranceAd.getPtype())) {
		case 1:
			intent = new Intent(this, EntranceAdWebViewActivity.class);
			intent.putExtra("url", entranceAd.getLinkurl());
			break;
		case 3:
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(StringUtils.trim(entranceAd.getLinkurl())));
			// Type 3 opens the link in the stock browser activity by explicit class name, or in
			// any app that views it when that browser is missing.
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			if (intent.resolveActivity(getPackageManager()) == null) {
				intent.setComponent(null);
			}
			break;
		default:
			intent = new Intent(this, MainActivity.class);
			break;
		}
		// Click reporting follows the same pattern as the show reporting, using code 8 for the
		// second tracer.
		String clickUrl = entranceAd.getAdurl().getClickUrl();
		if (StringUtils.isNotBlank(clickUrl)) {
			new EntranceAdTracer(context).execute(clickUrl);
			YokaLog.d(TAG, "请求ID为--->" + entranceAd.getId() + "<---的clickurl--->" + clickUrl);
			new EntranceAdYokaTracer(context).execute(new EntranceAdTracerParam(Integer.parseInt(entranceAd.getId()), clickUrl, 8));
		} else {
			new EntranceAdYokaTracer(context).execute(new EntranceAdTracerParam(Integer.parseInt(entranceAd.getId()), "", 8));
		}
		startActivity(intent);
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case CLOSE:
			exit();
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	@Override
	public void onBackPressed() {
		YokaLog.d(TAG, "广告页面点击返回键");
		return;
	}

	private void exit() {
		if (closeOrNot) { // 点击过广告则直接关闭
			finish();
		} else { // 展示完广告进入主页
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YokaLog.d(TAG, "销毁广告展示页");
		// Removing a pending CLOSE keeps exit from starting MainActivity after this activity is
		// gone; the handler reference is dropped in both branches.
		if (handler.hasMessages(CLOSE)) {
			handler.removeMessages(CLOSE);
			handler = null;
		} else {
			handler = null;
		}
		// The image view is cleared before recycling, so it no longer holds the recycled bitmap.
		if (adBitmap != null && !adBitmap.isRecycled()) {
			imageView.setImageBitmap(null);
			adBitmap.recycle();
			YokaLog.d(TAG, "回收广告图片");
		}
	}
}
