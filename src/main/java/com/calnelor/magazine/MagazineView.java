/*
 * Shows a web page in a WebView and loads its start page by POST. The body carries the device id,
 * the broker values, a millisecond timestamp and an MD5 signature over
 * broker;timestamp;broker_uid. The constructor adds a thin progress bar and applies the settings.
 * Only if MagazineManager holds both broker values does it build the fixed part of the body once
 * and load the page; each later request copies that part and appends a fresh timestamp and sign.
 * Links to the magazine host go back through the same POST path, other hosts load by plain GET,
 * and an optional listener learns which branch was taken.
 */
package com.calnelor.magazine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calnelor.hotman.utils.NetworkUtil;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

import org.apache.http.util.EncodingUtils;

/**
 * 自定义杂志WebView 控件
 * 
 * @see android.webkit.WebView
 */
public class MagazineView extends WebView {

	private final String magazineUrl = "http://magazine.example/paper";
	private ProgressBar progressbar;
	private Context context;
	/**
	 * Fixed part of the POST body, filled once by initPostData; getPostData copies it, so repeated
	 * requests never pile up timestamps here.
	 */
	private StringBuilder postData = new StringBuilder();
	
	/**
	 * Back-key timing in milliseconds: startTiem holds the latest press and endTime the press that
	 * last showed the warning toast.
	 */
	Long startTiem = 0l;
	Long endTime = 0l;
	public MagazineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// Full width, 5 pixels high, placed at x=0 and y=0; onScrollChanged later moves x and y so
		// the bar follows the visible area.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5, 0, 0);
		progressbar.setLayoutParams(params);
		addView(progressbar);
		initSetting();
		// Without both broker values no body is built and nothing loads, so the view stays blank
		// after the toast.
		if (TextUtils.isEmpty(MagazineManager.getInstance().broker)
				|| TextUtils.isEmpty(MagazineManager.getInstance().broker_uid)) {
			Toast.makeText(context, "请初始化 SDK 信息", Toast.LENGTH_SHORT).show();
			return;
		}
		initPostData(context);
		localPostUrl(magazineUrl);
	}
	/**
	 * 重新加载首页
	 * 
	 */
	public void reloadIndex() {
		localPostUrl(magazineUrl);
	}

	/**
	 * With no connection only a toast is shown and no load is attempted.
	 */
	private void localPostUrl(String url) {
		if (NetworkUtil.isConnected(context))
			postUrl(url, getPostData());
		else {
			Toast.makeText(context, "请检查网络!", Toast.LENGTH_LONG).show();
		}
	}

	private void initPostData(Context context) {
		// The device id is read only when READ_PHONE_STATE is granted; otherwise the literal 0 is
		// sent in its place.
		if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			postData.append("HTTP_IMEI=" + tm.getDeviceId());
		} else {
			postData.append("HTTP_IMEI=" + "0");
		}
		// The result reads HTTP_IMEI=<id>&HTTP_BROKER=<broker>&HTTP_BROKER_UID=<uid>, and the
		// values are appended as they are, without URL encoding.
		postData.append("&HTTP_BROKER=" + MagazineManager.getInstance().broker)
				.append("&HTTP_BROKER_UID="
						+ MagazineManager.getInstance().broker_uid);
	}

	private byte[] getPostData() {
		// The copy keeps the shared prefix unchanged; the single tamp value feeds both HTTP_TAMP
		// and the signature, so the two always agree.
		StringBuilder data = new StringBuilder(postData);
		String tamp = new StringBuilder(String.valueOf(System
				.currentTimeMillis())).toString();
		data.append("&HTTP_TAMP=" + tamp).append(
				"&HTTP_SIGN=" + getSign(tamp));
		return EncodingUtils.getBytes(data.toString(), "BASE64");
	}

	/**
	 * 判断是否有某项权限
	 * 
	 * @param permission
	 *            权限名称
	 */
	public boolean checkPermission(Context context, String permission) {
		boolean result = false;
		// From API 23 the check calls Context.checkSelfPermission through reflection, and any
		// failure in the lookup or the call counts as not granted; earlier versions ask
		// PackageManager about this package.
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				Class<?> clazz = Class.forName("android.content.Context");
				Method method = clazz.getMethod("checkSelfPermission",
						String.class);
				int rest = (Integer) method.invoke(context, permission);
				if (rest == PackageManager.PERMISSION_GRANTED) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				result = false;
			}
		} else {
			PackageManager pm = context.getPackageManager();
			if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * webview 初始化设置
	 * 
	 */
	private void initSetting() {
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true); // 打开页面时，自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		requestFocusFromTouch();
		setDrawingCacheEnabled(true);
		// From API 19, cached resources are used even when expired, and the network is used only
		// on a cache miss.
		if (Build.VERSION.SDK_INT >= 19) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setSupportZoom(false);
		// The zoom-control setters apply from API 11; older versions get the single-column layout
		// instead.
		if (Build.VERSION.SDK_INT >= 11) {
			webSettings.setBuiltInZoomControls(false);
			webSettings.setDisplayZoomControls(false);
		} else {
			webSettings.setLayoutAlgorithm(
					android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClientIns());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Pins the bar to the current scroll offset so it stays at the top-left of what is
		// visible; for example, a scroll to y=400 puts the bar at y=400.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		if (progressbar != null)
			progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides; any lower value shows it again and sets the level, so each new
			// load brings it back.
			if (newProgress == 100) {
				progressbar.setVisibility(GONE);
			} else {
				if (progressbar.getVisibility() != VISIBLE) {
					progressbar.setVisibility(VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	public class WebViewClientIns extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				URL tagUrl = new URL(url);
				if (tagUrl.getHost().equals("magazine.example")) {
					if (urlListener != null) {
						urlListener.checkEvent(true);
					}
					localPostUrl(url);
				} else {
					if (urlListener != null) {
						urlListener.checkEvent(false);
					}
					view.loadUrl(url);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load on any certificate error, so no page is shown.
			handler.cancel();// 证书无效时不加载
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the whole view after a load error; onPageStarted shows it again when the next
			// load begins.
			view.setVisibility(GONE);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(view.getVisibility() != VISIBLE){
				view.setVisibility(VISIBLE);
			}
		}

	}

	/**
	 * Joins broker;tamp;broker_uid, where a null broker becomes the text null, and returns the MD5
	 * as 32 lowercase hex characters; an exception yields an empty string.
	 */
	private String getSign(String tamp) {
		String sign = new StringBuilder(String.valueOf(MagazineManager.getInstance().broker))
				.append(";").append(tamp).append(";")
				.append(MagazineManager.getInstance().broker_uid).toString();
		String result = "";
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = sign.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each byte gives two hex digits, high nibble first; the mask keeps 4 bits after
				// the sign-extending shift, so byte -1 (0xff) gives f and f.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startTiem = System.currentTimeMillis();
			// Trace: a first press at time t with endTime 0 is over 3000 ms apart, so the toast
			// shows and endTime becomes t. A press at t+2000 falls through to the default back
			// handling, while one at t+3500 warns again; returning true consumes the warned press.
			if(startTiem - endTime > 3000){
				Toast.makeText(context, "小心了,再点就退出了", Toast.LENGTH_LONG).show();
				endTime = System.currentTimeMillis();
			}else{
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);	
		}
		return true;
	}
	
	/**
	 * 
	 * 监听url 点击回调
	 * 
	 * 
	 */
	public interface UrlClickFilterListener {
		/**
		 * Called before each intercepted navigation, with true for the magazine host and false for
		 * any other host.
		 */
		public void checkEvent(boolean isInternal);
	}
	
	/**
	 * Optional; while it is null no callbacks are made.
	 */
	private UrlClickFilterListener urlListener;
	
	public void setUrlFilterListener(UrlClickFilterListener ener){
		this.urlListener = ener;
	}
}
