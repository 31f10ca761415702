/*
 * Turns stored banner ads into web-view popup windows and shows them over a page. checkAndShow
 * first closes the popups of the previous call, then asks check to build one window for each
 * matching ad of the page held by YokaBannerAdControl, and shows each window not yet closed at the
 * ad's configured coordinates. The isContinue flag carries closing across calls: the close icon, a
 * close URL or closePop turn 0 into -1, and ads at -1 are skipped from then on. The clicked flag
 * decides whether a navigation opens the target activity or loads inside the popup.
 */
package com.calnelor.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calnelor.hotman.R;
import com.calnelor.hotman.utils.NetworkUtil;

import java.util.ArrayList;

/**
 * 显示Banner广告的类
 *
 */
public class YokaBannerAdCreator {
	
	/**
	 * Windows from the latest checkAndShow; closePop dismisses and clears them, so the field holds
	 * one page's popups at a time.
	 */
	private ArrayList<YokaBannerAdPopWin> list;
	
	/**
	 * 显示广告需要做的事情
	 * @param page 广告页面
	 * @param c 广告父页面就
	 * @param cla 跳转的添加了广告的网页
	 * @param v 广告窗口的父页面
	 * @param param1 用来标识该广告出现的页面
	 * @param param2 用来标识该广告出现的页面
	 */
	public void checkAndShow(int page,Context c,Class<?> cla,View v,String param1,String param2){
		//当出现跳转话题的时候，则先把弹出窗口关闭
		closePop();
		list = check(page, c,cla,param1,param2);
		
		if(list == null || list.size() == 0){
			return;
		} 
		
		for(YokaBannerAdPopWin pw : list){
			// Ads closed earlier stay hidden, even though check built a window for them.
			if(pw == null || pw.getAds().getIsContinue() ==-1){//被关闭的就不再弹出啦
				continue;
			}
			//按参数配置的位置显示 
			if(!pw.getPop().isShowing()){//如果已经显示，就不再显示啦
				// Positions are parsed from strings, so a non-numeric X or Y throws
				// NumberFormatException and the remaining windows are not shown.
				pw.getPop().showAtLocation(v, Gravity.NO_GRAVITY, 
						Integer.parseInt(pw.getAds().getPositionX()), 
						Integer.parseInt(pw.getAds().getPositionY()));
			}
		}
	}
	
	public void closePop(){
		if(list != null){
			for(YokaBannerAdPopWin pw : list){
				// Only 0 becomes -1; any other value leaves the ad eligible to show on the next
				// call.
				if(pw.getAds().getIsContinue() == 0){//如果是允许后台切换后回来的播放，则标记为已关闭
					pw.getAds().setIsContinue(-1);	
				}
				pw.getPop().dismiss();
				// The web view is destroyed after dismissal because the window is not reused.
				WebView wbview = (WebView) pw.getPop().getContentView().findViewById(R.id.wbview);
				if (wbview != null) {
					wbview.removeAllViews();
					wbview.destroy();
				}
			}
			list.clear();
		}
	}
	
	/**
	 * 根据不同的页面，生成相应的广告窗口，该方法主要解决页面广告的出现时机问题
	 * @param page 广告页面
	 * @param context广告父页面就
	 * @param cla 跳转的添加了广告的网页
	 * @param param1 用来标识该广告出现的页面
	 * @param param2 用来标识该广告出现的页面
	 * @return 每个广告生成一个窗口，判断为空的方法是根据返回值进行判断
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public ArrayList<YokaBannerAdPopWin> check(int page, final Context context,
			final Class<?> cla,String param1,String param2) {
		final ArrayList<YokaBannerAdStruc> advertisen = YokaBannerAdControl
				.getInstance().getAdArray(page);

		// A page with nothing stored returns null, which checkAndShow treats like an empty list.
		if (advertisen == null) {
			return null;
		}
		final ArrayList<YokaBannerAdPopWin> list = new ArrayList<YokaBannerAdPopWin>(
				advertisen.size());
		for (int i = 0; i < advertisen.size(); i++) {
			final YokaBannerAdStruc ads = advertisen.get(i);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.ad_layout, null);
			final WebView wbview = (WebView) layout.findViewById(R.id.wbview);
			// The clicked flag is reset whenever windows are rebuilt, so a touch on an earlier
			// popup cannot turn a later navigation into an activity launch.
			ads.setClick(false);
			// 页面类型为3时，只显示参数匹配的广告
			if(page != 3 || 
					(ads.getParam1().equals(param1) && 
							ads.getParam2().equals(param2))){
				final ImageView close = (ImageView) layout
						.findViewById(R.id.close);
				// The layout starts invisible and is revealed by onPageFinished, so a page that
				// has not loaded is not shown as a blank box.
				layout.setVisibility(View.INVISIBLE);
				// The width and height strings are parsed into the popup's size; a non-numeric
				// value throws.
				final PopupWindow listWindow = new PopupWindow(layout,
						Integer.parseInt(ads.getWidth()),
						Integer.parseInt(ads.getHeight()));

				wbview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});

				// Any touch marks the ad as clicked; returning false lets the web view still
				// handle the touch.
				wbview.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ads.setClick(true);
						return false;
					}
				});

				wbview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// A URL containing action=close is the page's own close request: the
						// window is torn down and the navigation consumed.
						if (url.contains("action=close")) {
							if (ads.getIsContinue() == 0) {// 如果是允许后台切换后回来的播放，则标记为已关闭
								ads.setIsContinue(-1);
							}
							wbview.setVisibility(View.GONE);
							wbview.removeAllViews();
							wbview.destroy();
							listWindow.dismiss();
							return true;
						}
						// Only navigations after a user touch open the activity given by cla, with
						// the URL as webUrl; loads before any touch stay inside the popup.
						if (ads.isClick()) {
							Intent mIntent = new Intent(context, cla);
							mIntent.putExtra("webUrl", url);
							mIntent.putExtra("adTpye", YokaAdType.BANNER_AD);
							context.startActivity(mIntent);
							listWindow.dismiss();
							wbview.setVisibility(View.GONE);
							wbview.removeAllViews();
							wbview.destroy();
						} else {
							view.loadUrl(url);
						}

						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						View v = (View) view.getParent();
						// With no network the container stays hidden even though the page finished
						// loading.
						if (!NetworkUtil.isAvailable(context)) {
							v.setVisibility(View.INVISIBLE);
						} else {
							v.setVisibility(View.VISIBLE);
						}
						super.onPageFinished(view, url);
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}

				});

				wbview.loadUrl(ads.getUrl());

				WebSettings settings = wbview.getSettings();
				settings.setSupportZoom(true);
				settings.setAllowFileAccess(true);
				settings.setJavaScriptEnabled(true);
				settings.setDatabaseEnabled(true);
				settings.setDomStorageEnabled(true);
				wbview.setDrawingCacheEnabled(true);
				// Application cache lives in a private app directory named cache, since mode 0 is
				// private.
				String cacheDirPath = context.getDir("cache", 0)
						.getPath();
				settings.setAppCachePath(cacheDirPath);
				settings.setCacheMode(WebSettings.LOAD_DEFAULT);
				settings.setAppCacheEnabled(true);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				// From API 11 the zoom controls are hidden; older versions get single-column
				// layout instead.
				if (Build.VERSION.SDK_INT >= 11) {
					settings.setBuiltInZoomControls(false);
					settings.setDisplayZoomControls(false);
				} else {
					settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				}

				// Touching the close icon dismisses only this popup; returning false lets the
				// touch continue to the view.
				close.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (ads.getIsContinue() == 0) {// 如果是允许后台切换后回来的播放，则标记为已关闭
							ads.setIsContinue(-1);
						}
						listWindow.dismiss();
						return false;
					}
				});
				// Only ads that passed the page filter get a window, so the list can be shorter
				// than the stored ads.
				list.add(new YokaBannerAdPopWin(listWindow, ads));
			}
		}
		return list;
	}
}
