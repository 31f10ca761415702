/*
 * Shows a web page in an embedded WebView under a thumbnail of a magazine page, with back,
 * forward, refresh and close buttons. onCreate sets up the WebView: JavaScript, DOM and database
 * storage, app cache and a "yktrack" JavaScript bridge. It also adds a download listener that
 * passes downloads to external viewers, and a client that keeps same-host links inside and sends
 * other links to external apps. onResume rebuilds the thumbnail and loads either the intent's
 * webUrl or the URL that onPause/onStop saved in gobackUrl, so the user comes back to the last
 * page. onDestroy clears that saved URL and recycles both bitmaps.
 */
package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.hotman.R;
import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.services.YKWebJsGetUserInfoClass;
import com.calnelor.hotman.utils.BitmapUtil;
import com.calnelor.hotman.utils.Num2Str;
import com.calnelor.hotman.utils.Tracer;
import com.calnelor.hotman.utils.YokaLog;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class HotWebView extends BaseActivity {
	private WebView webView;
    private ImageView pageImage,goBack,goForward,refresh;
    private String WebUrl;
    /**
     * The literal text "null" marks "no saved URL": onResume compares against it, onPause/onStop
     * overwrite it with the current URL, and onDestroy puts it back.
     */
    private String gobackUrl = "null";
    private static final String TAG = "HotWebView";
    private Tracer tracer;
    /**
     * bm is the decoded thumbnail and resizeBmp is its vertically squashed copy; onDestroy
     * recycles both.
     */
    private Bitmap bm;
    private Bitmap resizeBmp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hot_web_view);
        tracer = new Tracer(this);
        webView = (WebView) findViewById(R.id.web_view);
        pageImage = (ImageView)findViewById(R.id.page_image);
        // All four buttons share mListener, which tells them apart by view id.
        pageImage.setOnClickListener(mListener);
        goBack = (ImageView)findViewById(R.id.go_back);
        goBack.setOnClickListener(mListener);
        goForward = (ImageView)findViewById(R.id.go_forward);
        goForward.setOnClickListener(mListener);
        refresh =(ImageView)findViewById(R.id.refresh);
        refresh.setOnClickListener(mListener);

        webView.requestFocus();
        webView.requestFocusFromTouch();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Page scripts reach this object under the window name "yktrack", which is why JavaScript
        // is enabled above.
        webView.addJavascriptInterface(new YKWebJsGetUserInfoClass(this), "yktrack");
        webView.setDrawingCacheEnabled(true);
        // getDir gives an app-private directory (creating it if needed) for the Application Cache
        // files.
        String dir = this.getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(dir);//设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认优先使用缓存，当缓存不存在时从网络加载
        webSettings.setAppCacheEnabled(true);//开启Application Cache存储机制
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Below API 11 only the single-column layout is set; from API 11 on, built-in zoom
        // controls are turned off, overriding the true set a few lines up.
        if(Build.VERSION.SDK_INT < 11) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }else {
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                YokaLog.d(TAG, "url------>"+url);
                YokaLog.d(TAG,"mimetype------>"+mimetype);

                // Downloads are never saved here; the trimmed URL is handed to whatever app
                // handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(StringUtils.trim(url)));

                try{
                    // Any "video/" mimetype, such as "video/webm", is rewritten to "video/mp4"
                    // with the untrimmed URL so that video players match the intent.
                    if(StringUtils.containsIgnoreCase(mimetype,"video/")){
                        intent.setDataAndType(Uri.parse(url), "video/mp4");
                        YokaLog.d(TAG,"setDownloadListener------>\u5f53\u524d\u662f\u89c6\u9891\u5a92\u4f53\u6587\u4ef6");
                    }
                    startActivity(intent);
                }catch(ActivityNotFoundException e){
                    YokaLog.d(TAG,"Couldn't find activity to view mimetype: " + mimetype);
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }}});
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL not starting with "http" (which also covers "https"), such as a tel: link,
                // opens an external app if one resolves and is otherwise ignored.
                if(!url.startsWith("http") && !url.startsWith("https")) {
                    // 如果是一个非正常的连接
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if(intent.resolveActivity(getPackageManager()) != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }
                } else if(isSameHost(url)) {
                    webView.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if(intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap fvicon) {
                super.onPageStarted(view, url, fvicon);

            }});

    }
    
    View.OnClickListener mListener =new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.go_back:
				webView.goBack();
				break;
			case R.id.go_forward:
				webView.goForward();
				break;
			case R.id.refresh:
				tracer.trace("578");
				webView.reload();
				break;
			case R.id.page_image:
				tracer.trace("579");
				// The page thumbnail acts as the close button.
				exitCurrentActivity(HotWebView.this);
				break;
			}
			
		}
    	
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        String magId = getIntent().getStringExtra("magId");
        // The path has the form MAGAZINES/<magId>/p_<pageNumber>.jpg, with pageNumber first passed
        // through Num2Str with '0' and 3.
        String pageNumber = Num2Str.num2Str(getIntent().getStringExtra("pageNumber"),'0',3);
        String imagePath = Directory.MAGAZINES+"/"+magId+"/p_"+pageNumber+".jpg";
        File imageFile = new File(imagePath);
        bm = BitmapUtil.getBitmapAutoFitByPathForNormal(imageFile, 54, 54);
        Matrix matrix = new Matrix();
        // Scales only the height, so a 54x54 thumbnail becomes about 54x38.
        matrix.postScale(1f, 0.7f);
        resizeBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        pageImage.setImageBitmap(resizeBmp);
        // This runs on every resume, so the page reloads each time the activity returns to the
        // foreground.
        if(gobackUrl.equals("null"))
        	WebUrl = getIntent().getStringExtra("webUrl");
        else
        	WebUrl = gobackUrl;
        webView.loadUrl(WebUrl);
    }

    @Override
    protected void onPause() {
    	MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // The URL is saved in both onPause and onStop so that the next onResume reloads where the
        // user left off.
        gobackUrl = webView.getUrl();
        super.onPause();
        
    }
    
	@Override
	protected void onStop() {
		gobackUrl = webView.getUrl();
		super.onStop();
	}

    /**
     * Compares hosts case-insensitively against the trimmed webUrl extra, so "A.b" matches "a.B".
     * A missing extra or an unparsable host gives false.
     */
    private boolean isSameHost(String url) {
        String start = getIntent().getStringExtra("webUrl");
        if(start == null) return false;
        String host = Uri.parse(StringUtils.trim(start)).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the WebView before destroying it.
        webView.setVisibility(View.GONE);
        webView.destroy();
        gobackUrl = "null";
        if(!bm.isRecycled())
        	bm.recycle();
        if(!resizeBmp.isRecycled())
        	resizeBmp.recycle();
    }



}
