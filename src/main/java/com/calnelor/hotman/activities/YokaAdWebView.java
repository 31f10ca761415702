/*
 * Shows an ad or promotion page in a WebView with close, back, forward, reload and share buttons,
 * launched with the page URL and an ad type in the intent extras. Links on the ad's own host stay
 * in the view, while other links and downloads go to outside apps. After each page load, injected
 * script reports through checkJS whether the page defines shareDataFun. The share button then
 * either calls that function, whose data can come back through getShareData and open the popup, or
 * opens the built-in share popup directly. The share fields are read and written by the page
 * callbacks, the popup listener and the share SDK callbacks.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.entities.YKAdShareParameter;
import com.calnelor.hotman.services.YKWebJsGetUserInfoClass;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class YokaAdWebView extends SwipeBackActivity implements UmengUtil.UmengCallBack {

	private WebView webView;
	private View progressBar;
    private ImageView closeButton,goBackButton,goForwardButton,reloadButton,shareButton;
    /**
     * webUrl starts as the launch URL but may be replaced by a link from getShareData; titleStr
     * tracks the latest page title unless the page supplies one.
     */
    private String webUrl,titleStr = "";//加载的ＵＲＬ,网页标题
    /**
     * Stays empty unless the page sends an image URL through getShareData.
     */
    private String imagepath = "";
    
    private int adType;//广告类型,1 开屏广告
    private View topView;
    
    /**
     * Built once by makePopupWindow and reused; back-key handling checks it to close the popup
     * before leaving.
     */
    PopupWindow menuList;
    
    /**
     * Written by checkJS after every finished load, so it reflects only the most recent page.
     */
    boolean mHasYokaJs;//页面是否已经引入了js
    
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.layout_yoka_boot_ad_webview);
		// Registers this activity so the share SDK's login and share callbacks reach the listener
		// methods further down.
		UmengUtil.setListener(this);
	    webView = (WebView) findViewById(R.id.web_view);
	    closeButton = (ImageView) findViewById(R.id.ad_webview_close);
	    closeButton.setOnClickListener(mListener);
	    
	    goBackButton = (ImageView) findViewById(R.id.ad_webview_goback);
	    goBackButton.setOnClickListener(mListener);
	    
	    goForwardButton = (ImageView) findViewById(R.id.ad_webview_goforward);
	    goForwardButton.setOnClickListener(mListener);
		
	    reloadButton = (ImageView) findViewById(R.id.ad_webview_reload);
	    reloadButton.setOnClickListener(mListener);
	    
	    shareButton = (ImageView) findViewById(R.id.ad_webview_share);
	    shareButton.setOnClickListener(mListener);
		
	    progressBar = findViewById(R.id.loading_backgroud);
	    
	    topView = findViewById(R.id.ad_webview_top_bar);
	    
	   	// The starting orientation is applied here; later rotations go through
	   	// onConfigurationChanged.
	   	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)//横向时，状态栏隐藏 
	   		setLandscape();
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);  
		// The app cache lives in a private directory named "cache" inside the app's storage.
		String appCachePath = getDir("cache", Context.MODE_PRIVATE).getPath(); 
		webSettings.setAppCachePath(appCachePath);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setDrawingCacheEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//加载的url中有http也有https时	显示http内容
			webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); 
		} 	
		webSettings.setSupportZoom(false);//是否可以缩放
		// From API 11 the zoom controls are turned off; older versions fall back to single-column
		// layout instead.
		if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setBuiltInZoomControls(false);//是否显示缩放按钮
            webSettings.setDisplayZoomControls(false);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
		//接收娱卡的token
		webView.addJavascriptInterface(new YKWebJsGetUserInfoClass(this), "yktrack");
		
		//当前YoKa为广告页提供一个接口，用来检测广告页是否已经添加了分享接口
		webView.addJavascriptInterface(this, "ykad");
		webView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleStr = title;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				
				boolean isFinish = newProgress == 100 ;
				
				// Both buttons stay disabled while a page loads and only reflect the history once
				// progress reaches 100.
				goBackButton.setEnabled(isFinish ? webView.canGoBack() : false);
				goForwardButton.setEnabled(isFinish ? webView.canGoForward() : false);
				
			}
			
		});
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not handled in the view; the URL is passed to whichever app
				// handles ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true always stops the WebView's own navigation, so same-host links are
				// loaded explicitly. Other links open in an outside app if one resolves and are
				// otherwise dropped.
				if ((url.startsWith("http") || url.startsWith("https")) && isAdHost(url)) {
					view.loadUrl(url);
				} else {
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					PackageManager p = getPackageManager();
					if (in.resolveActivity(p) != null) {// 防止打不开应用crash
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startActivity(in);
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				// Calls back into checkJS with the type name of shareDataFun; "function" marks the
				// page as offering its own share data.
				webView.loadUrl("javascript:window.ykad.checkJS(typeof(shareDataFun));");
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load.
				handler.cancel();
			}
		});
		// Without a "webUrl" extra nothing is loaded; a missing "adTpye" extra leaves the type at
		// -1, which closes with a plain finish.
		webUrl = getIntent().getStringExtra("webUrl");
		if(webUrl != null){
			webView.loadUrl(webUrl);
		}
		adType = getIntent().getIntExtra("adTpye", -1);
	}
	
	private void setPortrait(){
		topView.setVisibility(View.VISIBLE);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
	    // Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS undoes setLandscape, bringing back
	    // the status bar and the top toolbar.
	    attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);		        
	    getWindow().setAttributes(attr);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//取消设置透明状态栏
	}
	
	private void setLandscape(){
		// In landscape the toolbar is hidden and the window goes fullscreen, letting content draw
		// under the system bars.
		topView.setVisibility(View.GONE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
    	lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;	             
    	getWindow().setAttributes(lp);  
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//设置透明状态栏
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)//横屏
			setLandscape();
		else														//竖屏
			setPortrait();
		// The page is reloaded after each orientation switch so it lays out again at the new size.
		webView.reload();
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// WebView.onResume and onPause exist only from API 11, so older devices skip them.
		if (Build.VERSION.SDK_INT >= 11) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		if (Build.VERSION.SDK_INT >= 11) {
			webView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// The view is detached from its parent before destroy, and both happen before
		// super.onDestroy while the window still exists.
		if (webView != null) {
			ViewGroup v = (ViewGroup)webView.getParent();
			if (v != null) {
				v.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ad_webview_close:
				closeWebView();
				
				break;
			case R.id.ad_webview_goback:
				webView.goBack();
				break;
			case R.id.ad_webview_goforward:
				webView.goForward();
				break;
			case R.id.ad_webview_reload:
				webView.reload();
				break;
			case R.id.ad_webview_share:
				// A page with shareDataFun gets to supply its own share data; otherwise the popup
				// shares the current page URL and title.
				if(mHasYokaJs){
					webView.loadUrl("javascript:shareDataFun()");
				}else{
					makePopupWindow();
				}
				break;
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	public void makePopupWindow() {
	      
	          // The popup view and its listeners are created only on the first call; later calls
	          // just show the same window again.
	          if(menuList == null){
		          RelativeLayout view=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_newdailynews_info_share_item, null);
		          menuList=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
		          menuList.setFocusable(true);
		          menuList.setOutsideTouchable(true);
		          menuList.update();
		          // A background drawable is set so outside touches can dismiss the focusable
		          // popup.
		          menuList.setBackgroundDrawable(new BitmapDrawable());
		          view.findViewById(R.id.my_magazine_weixin).setOnClickListener(shareWeiboListener);
		          view.findViewById(R.id.my_magazine_weixin_friend).setOnClickListener(shareWeiboListener);
		          view.findViewById(R.id.my_qq_friend).setOnClickListener(shareWeiboListener);
		          view.findViewById(R.id.my_magazine_sina_weibo).setOnClickListener(shareWeiboListener);
		          view.findViewById(R.id.informaiton_cancel_layout).setOnClickListener(shareWeiboListener);
		          view.findViewById(R.id.layout).setOnClickListener(shareWeiboListener);
	          }
	         
	          menuList.showAtLocation(webView, Gravity.NO_GRAVITY, 0, 0);
	}
	private void disPouUpWindow() {
		if(menuList != null && menuList.isShowing()){
			menuList.dismiss();
		}
	}
	
    private View.OnClickListener shareWeiboListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Offline, a toast is shown and only the cancel row closes the popup; the share rows
            // keep it open so the user can retry.
            if (!NetworkUtil.isNetworkAvailable(YokaAdWebView.this)) {
                ToastUtil.showNetWorkErroToast(YokaAdWebView.this,YokaAdWebView.this.getString(R.string.network_is_unavailable),false);
                if (v.getId() == R.id.informaiton_cancel_layout) {
                    disPouUpWindow();
                }
            } else {
                switch (v.getId()) {
                    case R.id.my_magazine_sina_weibo:
                        // This target uses a constant prefix plus the page title as content; the
                        // other targets use the title and URL, with a fixed fallback title when
                        // the page has none.
                        TYPE = SHARE_MEDIA.SINA;
                        title = titleStr;
                        content = Constant.yokasina  + titleStr;
                        UmengUtil.getInstance().Share(YokaAdWebView.this, TYPE, webUrl, imagepath, content, title);
                        break;
                    case R.id.my_magazine_weixin:
                        TYPE = SHARE_MEDIA.WEIXIN;
                        title = titleStr;
                        if (TextUtils.isEmpty(title))
                            title = "分享来自 HOT 男人";
                        content = title + " " + webUrl;
                        UmengUtil.getInstance().Share(YokaAdWebView.this, TYPE, webUrl, imagepath, content, title);
                        break;
                    case R.id.my_magazine_weixin_friend:
                        TYPE = SHARE_MEDIA.WEIXIN_CIRCLE;
                        title = titleStr;
                        if (TextUtils.isEmpty(title))
                            title = "分享来自 HOT 男人";
                        content = title + " " + webUrl;
                        UmengUtil.getInstance().Share(YokaAdWebView.this, TYPE, webUrl, imagepath, content, title);
                        break;
                    case R.id.my_qq_friend:
                        TYPE = SHARE_MEDIA.QQ;
                        title = titleStr;
                        if (TextUtils.isEmpty(title))
                            title = "分享来自HOT男人";
                        content = title + " " + webUrl;
                        UmengUtil.getInstance().Share(YokaAdWebView.this, TYPE, webUrl, imagepath, content, title);
                        break;

                    default:
                        break;
                }
                // Reached for every click while online, including cancel and the background
                // layout, which fall to the default case.
                disPouUpWindow();
            }
        }
    };
	@Override
	public void cancel() {
		
	}
	@Override
	public void LoginErroEvent(SHARE_MEDIA what) {
		
	}
	@Override
	public void LoginEvent(Map<String, String> value, SHARE_MEDIA what) {
		// TYPE holds the target of the last share attempt, so a login result for that same target
		// repeats the share with the URL as content.
		if(TYPE == what){
			UmengUtil.getInstance().Share(this, TYPE, webUrl, imagepath, webUrl, titleStr);
		}
	}
	@Override
	public void LogoutEvent(SHARE_MEDIA target) {
		
	}
	@Override
	public void LogoutErroEvent(SHARE_MEDIA target) {
		
	}
	SHARE_MEDIA TYPE = null;
	String title = "";
	String content = "";
	String url = "";
	@Override
	public void getUserInfoEvent(Map<String, String> value) {
		
	}
	@Override
	public void shareErroEvent(SHARE_MEDIA target) {
		
	}
	@Override
	public void shareEvent(SHARE_MEDIA target) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK needs activity results forwarded to finish its login and share flows.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	} 
	
	private boolean isAdHost(String url){
		// The host is compared with the launch URL's host rather than webUrl, so a link sent by
		// getShareData does not change which links stay in the view.
		String adUrl = getIntent().getStringExtra("webUrl");
		String host = Uri.parse(url).getHost();
		// Hosts are compared ignoring case, so "A.B" and "a.b" match; a URL without a host, or a
		// missing launch URL, always counts as foreign.
		return adUrl != null && host != null && host.equalsIgnoreCase(Uri.parse(adUrl).getHost());
	}
	
	private void closeWebView(){
		// Type 1, the launch ad, opens the main screen before finishing so the user does not land
		// on an empty task; other types only finish.
		if(adType == 1){//广告
			Intent mIntent = new Intent(this,MainActivity.class);
			startActivity(mIntent);
			finish();
		}else if(adType == 2){
			finish();
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup, then a first back press closes the page; repeated back
		// events while held go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && menuList != null && menuList.isShowing()) {
			disPouUpWindow();
		}else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeWebView();
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Called from page script on a WebView binder thread, not the UI thread; any value other than
	 * "function" clears the flag.
	 */
	@JavascriptInterface
	public void checkJS(String value){
		if("function".equals(value)){
			mHasYokaJs = true;
		}else{
			mHasYokaJs = false;
		}
	}
	
	@JavascriptInterface
	public void getShareData(String json){
		YKAdShareParameter mAdShareParameter = new YKAdShareParameter();
		mAdShareParameter.parseJson(json);
		// Each field is replaced only when the page sends a non-blank value, so blank fields keep
		// the title, link or image already known.
		webUrl = TextUtils.isEmpty(mAdShareParameter.getLink().trim())? webUrl : mAdShareParameter.getLink();
		titleStr = TextUtils.isEmpty(mAdShareParameter.getTitle().trim())? titleStr : mAdShareParameter.getTitle();
		imagepath =  TextUtils.isEmpty(mAdShareParameter.getImgUrl().trim())? imagepath : mAdShareParameter.getImgUrl();
		content =  TextUtils.isEmpty(mAdShareParameter.getDesc().trim())? content : mAdShareParameter.getDesc();
		
		// The popup must be shown on the thread that created the handler, so the request is posted
		// as message 0 instead of called here.
		Message msg = handler.obtainMessage(0);
		handler.sendMessage(msg);
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				makePopupWindow();
				break;
			}
		};
	};
}
