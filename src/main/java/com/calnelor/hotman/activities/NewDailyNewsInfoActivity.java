/*
 * Shows an article, topic or special page in a WebView and wraps it with native chrome: a title
 * bar that fades in as the page scrolls, a collect toggle, a comment count, a comment input box
 * and a share dialog. onCreate builds the views, then initData reads the Intent extras, derives
 * the id and page type and loads the URL with isapp=1 appended; every onResume refreshes the
 * comment count and the collect state from the server. The page calls back through this same
 * object, registered under several JavaScript interface names, to like, comment, log in, view
 * images and share, while the activity calls page functions by loading javascript: URLs. Every
 * share path sets the shared TYPE, title, content and imagepath fields before doShare hands them
 * to ShareTask, and UmengUtil reports the result through the UmengCallBack methods.
 */
package com.calnelor.hotman.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calnelor.hotman.R;
import com.calnelor.hotman.common.Constant;
import com.calnelor.hotman.entities.YKAdShareParameter;
import com.calnelor.hotman.network.http.request.HttpRequestEngine;
import com.calnelor.hotman.services.YKWebJsGetUserInfoClass;
import com.calnelor.hotman.utils.AdPicCutter;
import com.calnelor.hotman.utils.AsyncDoTask;
import com.calnelor.hotman.utils.AsyncGetCommentsInfo;
import com.calnelor.hotman.utils.AsyncStatisticalDataTask;
import com.calnelor.hotman.utils.AsyncSumbitCommentTask;
import com.calnelor.hotman.utils.DesUtil;
import com.calnelor.hotman.utils.NetworkUtil;
import com.calnelor.hotman.utils.ScrollWebView;
import com.calnelor.hotman.utils.ShareTask;
import com.calnelor.hotman.utils.ToastUtil;
import com.calnelor.hotman.utils.UmengUtil;
import com.calnelor.hotman.utils.Utils;
import com.calnelor.hotman.widget.KickBackAnimator;
import com.calnelor.hotman.widget.swipebacklayout.app.SwipeBackActivity;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers enabling JavaScript in initView. Besides the Umeng callbacks, the
 * activity is its own touch listener for the WebView, receives the comment count in getEvent and
 * the comment-submit result in doTaskEvent.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewDailyNewsInfoActivity extends SwipeBackActivity implements UmengUtil.UmengCallBack,
        View.OnTouchListener, AsyncGetCommentsInfo.GetListener, AsyncSumbitCommentTask.SubmitListener {

    /**
     * Created during field initialisation, so it is bound to the thread that constructs the
     * activity; getShareData uses it to move dialog creation off the JavaScript bridge thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Content id. It may gain a "p" prefix in initData; every request that needs the bare number
     * strips "p" and "j" again, so "p123" is sent as "123".
     */
    private String id;
    private ImageView closeButton;
    private ImageView shareButton;
    Button collect_button;
    Context context;
    private ScrollWebView webView;
    RelativeLayout information_comment_layout;
    private TextView comment_count;

    /**
     * imageUrl comes from the "imgurl" extra; titleStr is replaced by each page title the
     * WebChromeClient receives and by share data from the page; imagepath is the image chosen for
     * the next share.
     */
    private String imageUrl = "";
    private String titleStr = "";
    private String imagepath = "";
    RelativeLayout progress_layout;
    private ImageView progress_image;

    RelativeLayout share_progress_layout;

    /**
     * Page types read from the "type" extra; initData also handles the literal values 2, 3 and 4,
     * and any other value loads nothing.
     */
    public final static int PAGE_TYPE_HUATI = 1;
    //专题详情
    public final static int PAGE_TYPE_ZHUANTI = 5;
    /**
     * Mirrors the server's collect state: set in onResume, flipped only after a successful toggle
     * request, and passed to the image viewer.
     */
    boolean collected = false;
    private String webUrl;
    private String pageTitle;
    /**
     * Set by checkJS from the page; when true, the share buttons ask the page for share data
     * instead of opening the dialog straight away.
     */
    boolean mHasYokaJs;
    private RelativeLayout titleLayout;
    PopupWindow menuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the input method manager must exist before any comment popup opens, and
        // initView must run before initData because initData writes to title_text, collect_button
        // and webView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdailynews_info_layout);
        context = this;
        inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // commentId and topic are still null at this point, so this array holds two nulls; the
        // submit handler builds a fresh array before it is used.
        parmas = new String[]{commentId, topic};
        // Registers this activity with UmengUtil as its listener; LoginEvent and shareEvent below
        // are the callbacks it drives.
        UmengUtil.setListener(this);
        initView();
        // Without a network initData is skipped, so no URL is loaded, id and webUrl stay null and
        // the extra JavaScript interfaces are never added.
        if (!NetworkUtil.isAvailable(this)) {
            ToastUtil.showNetWorkErroToast(this, getResources().getString(R.string.network_is_unavailable), false);
        } else {
            initData();
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_back_layout);
        // The title bar starts fully transparent and is faded in by the scroll listener below.
        titleLayout.setAlpha(0);
        webView = (ScrollWebView) findViewById(R.id.web_view);
        closeButton = (ImageView) findViewById(R.id.back_button);
        shareButton = (ImageView) findViewById(R.id.share_button);
        progress_image = (ImageView) findViewById(R.id.loading_image);
        comment_count = (TextView) findViewById(R.id.comment_count);
        information_comment_layout = (RelativeLayout) findViewById(R.id.information_comment_layout);
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);

        share_progress_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);

        Glide.with(this).load(R.drawable.loading).asGif().into(progress_image);
        webView.setOnTouchListener(this);
        webView.setmOnScrollListener(new ScrollWebView.OnWebviewScrollListener() {
            @Override
            public void onWebviewScroll(int l, int t, int oldl, int oldt) {
                // Alpha follows the scroll offset over the first 1000 px: t = 250 gives 0.25, t =
                // 800 gives 0.8. Past 500 px the dark share icon replaces the white one. Offsets
                // above 1000 make no change, so the last values set remain.
                if (t <= 1000) {
                    titleLayout.setAlpha(t / 1000f);
                    if (t > 500) {
                        shareButton.setBackgroundResource(R.drawable.icon_detail_share);
                    } else {
                        shareButton.setBackgroundResource(R.drawable.icon_share_white);
                    }
                }
            }
        });
        closeButton.setOnClickListener(mListener);
        shareButton.setOnClickListener(mListener);
        findViewById(R.id.comment).setOnClickListener(mListener);
        findViewById(R.id.btn_back).setOnClickListener(mListener);
        findViewById(R.id.title_share).setOnClickListener(mListener);
        findViewById(R.id.collect_button_layout).setOnClickListener(mListener);
        findViewById(R.id.information_share_layout).setOnClickListener(mListener);
        information_comment_layout.setOnClickListener(mListener);
        title_text = (TextView) findViewById(R.id.public_title);
        collect_button = (Button) findViewById(R.id.collect_button);
        collect_button.setOnClickListener(mListener);

        WebSettings webSettings = webView.getSettings();
        // The drawing cache is what captureWebViewVisibleSize reads when a screenshot is shared.
        webView.setDrawingCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // getDir creates the private directory if needed, so the app cache always has a writable
        // path.
        String cacheDir = getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDir);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 这两个方法联合使用能使网页适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        // On API 11 and later only the zoom controls are turned off; older versions instead get
        // single-column layout.
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, pages loaded over HTTPS may also load HTTP resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The same activity is exposed again as "news" and "close" in initData, so the page
        // reaches the @JavascriptInterface methods under any of these names.
        webView.addJavascriptInterface(this, "ykad");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The latest page title becomes the default share title and the title sent with
                // comments.
                titleStr = title;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading overlay disappears once progress passes 80, for example at 81,
                // without waiting for the page to finish.
                if (newProgress > 80) {
                    hideProgress();
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in-app; the URL goes to whichever activity handles
                // ACTION_VIEW for it, and no activity for the URL makes startActivity throw.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the app has handled the URL; only the last
                // branch returns false.
                boolean value = true;
                WebView.HitTestResult hit = view.getHitTestResult();
                // A hit-test result with extra data means the navigation came from a tapped link
                // or image, so links leaving the page's host open in YokaAdWebView; without it the
                // URL is loaded here unless it uses the hotman scheme.
                if(hit != null && !TextUtils.isEmpty(hit.getExtra())) {
                    try {
                        if(!TextUtils.isEmpty(url) && url.startsWith("hotman://")) {
                            Intent intent = new Intent(NewDailyNewsInfoActivity.this, NewDailyNewsInfoActivity.class);
                            String temp = URLDecoder.decode(getUrl(url));
                            intent.putExtra("url", temp);
                            intent.putExtra("type", type);
                            startActivity(intent);
                        } else if(isSameHost(url)) {
                            view.loadUrl(url);
                        } else {
                            Intent intent = new Intent(NewDailyNewsInfoActivity.this, YokaAdWebView.class);
                            intent.putExtra("webUrl", url);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any exception from decoding or starting an activity is only printed and
                        // the method still returns true, so the navigation is dropped.
                        e.printStackTrace();
                    }
                } else if(!TextUtils.isEmpty(url) && url.startsWith("hotman://")) {
                    Intent intent = new Intent(NewDailyNewsInfoActivity.this, NewDailyNewsInfoActivity.class);
                    String temp = URLDecoder.decode(getUrl(url));
                    intent.putExtra("url", temp);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                    value = false;
                }
                return value;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start, including in-page navigations, shows the loading overlay again
                // until progress passes 80.
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling on any SSL error stops the load of that resource or page; no error
                // page is shown by this code.
                handler.cancel();
            }
        });
    }

    // 取出链接中url参数的值
    private String getUrl(String url) {
        String flag = "url=";
        int start = url.indexOf(flag);
        int end = url.indexOf("&", start);
        if(end == -1) {
            end = url.length();
            return url.substring(start + flag.length(), end);
        } else {
            return url.substring(start + flag.length(), end);
        }

    }

    /**
     * 根据用户是否收藏了当前文章设置收藏按钮
     */
    private void setCollectButtonState() {
        if (collected) {
            collect_button.setBackgroundResource(R.drawable.information_collected);
        } else {
            collect_button.setBackgroundResource(R.drawable.information_collect);
        }
    }

    private TextView title_text;

    @SuppressLint("JavascriptInterface")
    private void initData() {
        // All page parameters come from the launching Intent; type defaults to 0, which matches no
        // branch below.
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        webUrl = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("pageTitle");
        imageUrl = getIntent().getStringExtra("imgurl");
        // An Intent image becomes the default share image; getShareData can still replace it.
        if (!TextUtils.isEmpty(imageUrl)) {
            imagepath = imageUrl;
        }
        // With no URL the method returns before loading anything and before the news, close and
        // yktrack interfaces are added.
        if (webUrl == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            int start = webUrl.indexOf("id");
            int end;
            if (webUrl.contains("/c631")) {
                end = webUrl.indexOf("/c631", start);
            } else {
                end = webUrl.indexOf("?", start);
            }
            if (start != -1 && end != -1) {
                id = webUrl.substring(start + 2, end);
            }
        }
        if (type == 3) {
            String temp;
            if(webUrl.contains("?")) {
                temp = webUrl + "&isapp=1";
            } else {
                temp = webUrl + "?isapp=1";
            }
            title_text.setText("内涵段子精选");
            collect_button.setVisibility(View.GONE);
            webView.loadUrl(temp);
            ViewTreeObserver vto2 = information_comment_layout.getViewTreeObserver();
            // Runs once after the first layout, removing itself first so a later layout cannot
            // resize the view again.
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    information_comment_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    RelativeLayout.LayoutParams sp_params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Widens the comment bar by 185/145, so a 145 px bar becomes 185 px; height is
                    // kept, the left margin is pinned to its current x, and these fresh parameters
                    // carry only the CENTER_VERTICAL rule.
                    sp_params.width =  information_comment_layout.getWidth()*185/145;
                    sp_params.height = information_comment_layout.getHeight();
                    sp_params.leftMargin = (int) information_comment_layout.getX();
                    sp_params.addRule(RelativeLayout.CENTER_VERTICAL);
                    information_comment_layout.setLayoutParams(sp_params);
                }
            });
        } else if (type == 2) {
            // Types 2, 4 and PAGE_TYPE_ZHUANTI store the id with a "p" prefix; it is stripped
            // again for collect and statistics requests but passed as is to comments and likes.
            id = "p" + id;
            String temp;
            if(webUrl.contains("?")) {
                temp = webUrl + "&isapp=1";
            } else {
                temp = webUrl + "?isapp=1";
            }
            if (TextUtils.isEmpty(pageTitle)) {
                title_text.setText("精选文章");
            } else {
                title_text.setText(pageTitle);
            }
            webView.loadUrl(temp);
        } else if (type == 4) {
            title_text.setText("精选文章");
            // webUrl is non-null here, so this branch runs only for an empty URL: the server is
            // asked for the page URL by id, and the result is loaded without isapp=1. Errors leave
            // the page blank.
            if (TextUtils.isEmpty(webUrl)) {
                HttpRequestEngine.getInstance(this).startNewsAction("2", id, new HttpRequestEngine.HttpListener<String>() {

                    @Override
                    public void Success(String results) {
                        webUrl = results;
                        webView.loadUrl(webUrl);
                    }

                    @Override
                    public void Error(VolleyError error) {

                    }

                    @Override
                    public void Cache(String results) {

                    }
                });
            } else {
                // A type-4 page with a URL is treated as type 2 from here on, which the share code
                // also sees through the type field.
                type = 2;
                String temp;
                if(webUrl.contains("?")) {
                    temp = webUrl + "&isapp=1";
                } else {
                    temp = webUrl + "?isapp=1";
                }
                webView.loadUrl(temp);
            }
            // Prefixing happens after the request above was built, so startNewsAction receives the
            // bare id.
            id = "p" + id;
        } else if (type == PAGE_TYPE_HUATI) {
            title_text.setText("话题");
            // Topic pages keep the original id without a prefix and hide the bottom buttons.
            findViewById(R.id.ll_bottom_btns).setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            String temp;
            if(webUrl.contains("?")) {
                temp = webUrl + "&isapp=1";
            } else {
                temp = webUrl + "?isapp=1";
            }
            webView.loadUrl(temp);
        } else if (type == PAGE_TYPE_ZHUANTI) {
            id = "p" + id;
            title_text.setText("精彩专题");
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            String temp;
            if(webUrl.contains("?")) {
                temp = webUrl + "&isapp=1";
            } else {
                temp = webUrl + "?isapp=1";
            }
            webView.loadUrl(temp);
        }
        webView.addJavascriptInterface(this, "news");
        webView.addJavascriptInterface(this, "close");
        // yktrack gets its own object rather than this activity.
        webView.addJavascriptInterface(new YKWebJsGetUserInfoClass(this), "yktrack");
    }

    private boolean isSameHost(String url) {
        String host = Uri.parse(url).getHost();
        return webUrl != null && host != null && host.equalsIgnoreCase(Uri.parse(webUrl.trim()).getHost());
    }


    @JavascriptInterface
    public void topicLikeComment(String id) {
        // Like actions need a logged-in user; otherwise the login screen opens and nothing is
        // sent.
        if (TextUtils.isEmpty(LoginActivity.getUserid(context))) {
            toLogin();
            return;
        }
        HttpRequestEngine.HttpListener<String> callBack = new HttpRequestEngine.HttpListener<String>() {

            @Override
            public void Success(String results) {
                // The response must be an integer string, or parseInt throws. Here 1 means the
                // like was accepted and 0 triggers the cannot-like-yourself toast; other values
                // are silent.
                int type = Integer.parseInt(results);
                switch (type) {
                    case 1:
                        new AsyncDoTask(context, LoginActivity.getUserName(context), 7).execute();
                        ToastUtil.showTextToast(context, getString(R.string.like_success));
                        break;
                    case 0:
                        ToastUtil.showTextToast(context, getString(R.string.cant_like_yourself));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void Error(VolleyError error) {
            }

            @Override
            public void Cache(String results) {

            }
        };

        // Unlike newsLikeComment, this request sends the current user id alongside the comment id.
        HttpRequestEngine.getInstance(context).requestTopicCommentLike(callBack, LoginActivity.getUserid(context), id);
    }

    @JavascriptInterface
    public void newsLikeComment(final String id) {
        if (TextUtils.isEmpty(LoginActivity.getUserid(context))) {
            toLogin();
            return;
        }
        HttpRequestEngine.HttpListener<String> callBack = new HttpRequestEngine.HttpListener<String>() {

            @Override
            public void Success(String results) {
                // News likes use different codes from topic likes: 0 is success, 1 and -1 are
                // failures shown as toasts.
                int type = Integer.parseInt(results);
                switch (type) {
                    case 0:
                        new AsyncDoTask(context, LoginActivity.getUserName(context), 7)
                                .execute();
                        ToastUtil.showTextToast(context, getString(R.string.like_success));
                        // Tells the page which comment was liked so it can update without a
                        // reload.
                        newsLikeCommentCallBack(id);
                        break;
                    case 1:
                        ToastUtil.showTextToast(context, "评论ID非法");
                        break;
                    case -1:
                        ToastUtil.showTextToast(context, "失败");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void Error(VolleyError error) {
            }

            @Override
            public void Cache(String results) {

            }
        };

        HttpRequestEngine.getInstance(this).requestCommentLike(callBack, id);
    }

    @JavascriptInterface
    public void newsCommentList() {
        toCommentActivity();
    }

    @JavascriptInterface
    public void userlogin() {
        toLogin();
    }

    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // The login screen slides in from the bottom.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @JavascriptInterface
    public void specialTopicAll(String name) {
        Intent intent = new Intent(this, TopicListActivity.class);
        intent.putExtra("tag", name);
        startActivity(intent);
    }

    private void commentNewsCallBack(String id, String content) {
        JSONObject data = new JSONObject();
        try {
            // The id must be numeric, since parseInt throws NumberFormatException, which the
            // JSONException handler does not catch.
            data.put("id", Integer.parseInt(id));
            data.put("content", content);
            data.put("headimg", LoginActivity.getHeadImag(this));
            data.put("nickname", LoginActivity.getNickName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = data.toString();
        // 作为JS单引号字符串传入，需转义反斜杠和单引号
        jsonString = jsonString.replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:commentNewsCallBack('" + jsonString + "')");
    }

    private void newsLikeCommentCallBack(String id) {
        // The id the page passed in is echoed back unchanged inside a single-quoted argument.
        webView.loadUrl("javascript:newsLikeCommentCallBack('" + id + "')");
    }

    @JavascriptInterface
    public void newsInteraction() {
        // Same task and code 7 used after likes and comments.
        new AsyncDoTask(this, LoginActivity.getUserName(this), 7).execute();
    }

    @JavascriptInterface
    public void closePage() {
        finish();
    }

    @JavascriptInterface
    public void reloadImg(String imageUrls) {
        Intent intent = new Intent();
        intent.setClass(this, ImageInfoActivity.class);
        // The page sends the image URL encoded; it is decoded once here and passed with the page's
        // share metadata so the image screen can share or show the collect state itself.
        String temp = URLDecoder.decode(imageUrls);
        intent.putExtra("image_url_intent", temp);
        intent.putExtra("infor_id", id);
        intent.putExtra("share_title", titleStr);
        intent.putExtra("share_url", webUrl);
        intent.putExtra("share_image_url", imageUrl);
        intent.putExtra("share_is_collected", collected);
        startActivity(intent);
    }

    // 把webview内容作为图片分享
    private String captureWebViewVisibleSize() {
        Bitmap bmp = webView.getDrawingCache();
        // Saves the part of the page currently drawn, via the drawing cache enabled in initView,
        // and returns the file path AdPicCutter produces for use as a share image.
        return AdPicCutter.saveMyBitmap(bmp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        if (Build.VERSION.SDK_INT >= 11) {
            if (webView != null) {
                webView.onResume();
            }
        }
        // The comment count is fetched on every resume and arrives in getEvent; with no id it runs
        // with null.
        new AsyncGetCommentsInfo(this, this).execute(id);

        final String userid = LoginActivity.getUserid(this);
        if (!TextUtils.isEmpty(userid)) {
            // With no id the collect state is requested for "0"; otherwise "p" and "j" are
            // removed, so "p123" becomes "123".
            String realid = "0";
            if (!TextUtils.isEmpty(id)) {
                realid = id.replace("p", "").replace("j", "");
            }
            HttpRequestEngine.getInstance(this).getCollectStateWithId(new HttpRequestEngine.HttpListener<String>() {

                @Override
                public void Success(String results) {
                    // Only the exact string "1" counts as collected; any other response clears the
                    // flag.
                    if ("1".equals(results)) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    setCollectButtonState();
                }

                @Override
                public void Error(VolleyError error) {

                }

                @Override
                public void Cache(String results) {

                }
            }, realid, userid);
        }
        // Both overlays are cleared on resume, which includes the share overlay left up by the
        // share dialog when returning from another app.
        hideProgress();
        hideShareProgress();
    }

    private void showProgress() {
        if (progress_layout != null) {
            progress_layout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progress_layout != null) {
            progress_layout.setVisibility(View.GONE);
        }
    }

    private void showShareProgress() {
        // The GIF loading image is hidden for good once a share starts, so later page loads show
        // the overlay without it.
        progress_image.setVisibility(View.GONE);
        share_progress_layout.setVisibility(View.VISIBLE);
    }

    private void hideShareProgress() {
        share_progress_layout.setVisibility(View.GONE);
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
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView after the activity is torn down; the null check covers a view
            // that was never found.
            webView.destroy();
        }

    }

    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 0 asks the server to remove the collection, 1 to add it.
            int favoriteType;
            switch (v.getId()) {
                case R.id.comment:
                    toCommentActivity();
                    break;
                case R.id.back_button:
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.collect_button:
                case R.id.collect_button_layout:
                    if (!NetworkUtil.isAvailable(context)) {
                        ToastUtil.showNetWorkErroToast(context, getResources().getString(R.string.network_is_unavailable), false);
                        break;
                    }
                    final String userid = LoginActivity.getUserid(NewDailyNewsInfoActivity.this);
                    if (TextUtils.isEmpty(userid)) {
                        toLogin();
                        break;
                    }
                    // The request flips the current state: collected sends 0, not collected sends
                    // 1.
                    if (collected) {
                        favoriteType = 0;
                    } else {
                        favoriteType = 1;
                    }

                    String realid = "";
                    if (!TextUtils.isEmpty(id)) {
                        realid = id.replace("p", "").replace("j", "");
                    }
                    String data = "[{'inforid':'" + realid + "','favoritestype':'" + favoriteType + "','inforurl':'"
                            + webUrl + "'}]";
                    HttpRequestEngine.getInstance(NewDailyNewsInfoActivity.this).addAndDelCollectInformationRequest(
                            new HttpRequestEngine.HttpListener<String>() {

                                @Override
                                public void Success(String results) {
                                    // Only "0" counts as success; the toast is chosen from the
                                    // state before the flip, then the flag flips and the button is
                                    // redrawn. Other responses change nothing.
                                    if ("0".equals(results)) {
                                        if (collected) {
                                            ToastUtil.showToast(NewDailyNewsInfoActivity.this,
                                                    getString(R.string.collect_cancel), false);
                                        } else {
                                            ToastUtil.showToast(NewDailyNewsInfoActivity.this,
                                                    getString(R.string.collect_s), false);
                                        }
                                        collected = !collected;
                                        setCollectButtonState();
                                    }
                                }

                                @Override
                                public void Error(VolleyError error) {
                                    ToastUtil.showToast(NewDailyNewsInfoActivity.this, getString(R.string.collect_f), false);
                                }

                                @Override
                                public void Cache(String results) {

                                }
                            }, userid, data);
                    break;
                case R.id.share_button:
                case R.id.information_share_layout:
                case R.id.title_share:
                    // When the page has declared its share function, it is called instead of
                    // opening the dialog directly; getShareData is the bridge method that opens
                    // the dialog with page-supplied values.
                    if (mHasYokaJs) {
                        webView.loadUrl("javascript:shareDataFun()");
                    } else {
                        makePopupWindow();
                    }
                    break;
                case R.id.information_comment_layout:
                    if (!TextUtils.isEmpty(LoginActivity.getUserid(NewDailyNewsInfoActivity.this))) {
                        // A new top-level comment resets quoteid to "0" before the input box
                        // opens.
                        quoteid = "0";
                        comment_makePopupWindow();
                    } else {
                        toLogin();
                    }
                    break;
            }

        }
    };
    String msg_content;

    private void toCommentActivity() {
        Intent intent = new Intent();
        intent.setClass(this, CommentsActivity.class);
        intent.putExtra("type", 1); // dailynews: 1
        // The id goes to the comments screen with any "p" prefix still attached.
        intent.putExtra("dailynewsID", id);
        intent.putExtra("dailynewsTitle", titleStr);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so share results that come back through
        // onActivityResult reach it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void doShare(SHARE_MEDIA type, String webUrl, String imagepath, String content, String titleStr) {
        // Reorders the arguments to ShareTask's order: title, content, url, image, context,
        // target.
        new ShareTask(titleStr, content, webUrl, imagepath, this, type).execute();
    }

    /**
     * The last share's title and content, filled by the share dialog and by getShareData.
     */
    String title = "";
    String content = "";
    String url = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The first back press finishes the activity instead of going back in the WebView history;
        // repeated key events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void LoginErroEvent(SHARE_MEDIA type) {

    }

    @Override
    public void LogoutEvent(SHARE_MEDIA type) {

    }

    @Override
    public void LogoutErroEvent(SHARE_MEDIA type) {

    }

    @Override
    public void shareEvent(SHARE_MEDIA type) {
        // Code 6 is sent after a successful share, where likes and comments send 7.
        new AsyncDoTask(NewDailyNewsInfoActivity.this, LoginActivity.getUserName(NewDailyNewsInfoActivity.this),
                6).execute();
        ToastUtil.showTextToast(NewDailyNewsInfoActivity.this, "分享成功");
    }

    @Override
    public void shareErroEvent(SHARE_MEDIA type) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the WebView handle every touch itself.
        return false;
    }

    /**
     * Page type from the Intent; type 4 is rewritten to 2 in initData.
     */
    int type = 0;
    EditText edit = null;

    @Override
    public void getEvent(JSONObject obj) {
        try {
            if (obj != null) {
                JSONArray arrayObject = obj.getJSONArray("list");
                // The count is the "sum" of the first list entry; more than three characters shows
                // "99+", so "999" is shown but "1500" becomes "99+". An empty list shows "0" and a
                // null object leaves the text unchanged.
                if (arrayObject.length() > 0) {
                    JSONObject object = (JSONObject) arrayObject.get(0);
                    String count = object.optString("sum");
                    comment_count.setText(count.length() > 3 ? "99+" : count);
                } else {
                    comment_count.setText("0");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private CustomDialog mShareDialog;

    @Override
    public void LoginEvent(Map<String, String> value, SHARE_MEDIA type) {
        // Only acts when the login is for the target last chosen, then shares with webUrl passed
        // as the content.
        if (TYPE == type) {
            doShare(type, webUrl, imagepath, webUrl, titleStr);
        }

    }

    @Override
    public void getUserInfoEvent(Map<String, String> map) {

    }

    @Override
    public void cancel() {

    }

    public void makePopupWindow() {
        // A new dialog is built on every call. The click listener must be set before showDialog,
        // because init wires it to the buttons at that point.
        mShareDialog = new CustomDialog(context, R.style.share_dialog_style);
        mShareDialog.setButtonsOnClickListener(shareWeiboListener);
        mShareDialog.showDialog();
    }

    private View.OnClickListener shareWeiboListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The statistics row is [user id, bare id, "", target code, "0"]; each share target
            // overwrites index 3 with its own code. A null id becomes "null" through
            // String.valueOf.
            if (!NetworkUtil.isNetworkAvailable(NewDailyNewsInfoActivity.this)) {
                ToastUtil.showNetWorkErroToast(NewDailyNewsInfoActivity.this, getString(R.string.network_is_unavailable), false);
            } else {
                pams = new String[]{LoginActivity.getUserid(NewDailyNewsInfoActivity.this),
                        String.valueOf(id).replace("p", "").replace("j", ""), "", "0", "0"};
                switch (v.getId()) {
                    case R.id.layout:
                    // Tapping the backdrop or the cancel row shares nothing; the dialog is
                    // dismissed after the switch.
                    case R.id.informaiton_cancel_layout:// 取消
                        isShare = false;
                        disPouUpWindow();
                        isShare = false;
                        break;
                    case R.id.ll_share_friend: // 朋友圈
                    case R.id.my_magazine_weixin_friend:
                        // Each share target shows the share overlay first; onResume hides it
                        // again.
                        showShareProgress();
                        TYPE = SHARE_MEDIA.WEIXIN_CIRCLE;
                        // The title is the page title plus titleSuffix; content is the fixed
                        // contnt text.
                        title = titleStr + titleSuffix;
                        if (TextUtils.isEmpty(title)) {
                            title = "分享来自 HOT 男人";
                        }
                        pams[3] = "1";
                        content = contnt;
                        // Type 3 pages share without an image; other types use the Intent image
                        // URL, which may be empty.
                        if (type != 3) {
                            imagepath = imageUrl;
                        } else {
                            imagepath = "";
                        }
                        isShare = true;
                        break;
                    case R.id.ll_share_qq: // 分享到QQ
                    case R.id.my_qq_friend:
                        showShareProgress();
                        TYPE = SHARE_MEDIA.QQ;
                        title = titleStr + titleSuffix;
                        if (TextUtils.isEmpty(title)) {
                            title = "分享来自HOT男人";
                        }
                        pams[3] = "5";
                        content = contnt;
                        if (type != 3) {
                            imagepath = imageUrl;
                        } else {
                            imagepath = "";
                        }
                        isShare = true;
                        break;
                    case R.id.ll_share_weibo: // 分享到微博
                    case R.id.my_magazine_sina_weibo:
                        showShareProgress();
                        TYPE = SHARE_MEDIA.SINA;
                        title = titleStr + titleSuffix;
                        // This target builds content from Constant.yokasina and the page title,
                        // and always has an image: the Intent image unless the page is type 3 or
                        // no image was given, in which case a screenshot of the visible page is
                        // saved and shared.
                        content = Constant.yokasina + titleStr;
                        pams[3] = "4";
                        if (!TextUtils.isEmpty(imageUrl)) {
                            if (type != 3) {
                                imagepath = imageUrl;
                            } else {
                                imagepath = captureWebViewVisibleSize();
                            }
                        } else {
                            imagepath = captureWebViewVisibleSize();
                        }
                        isShare = true;
                        break;
                    case R.id.ll_share_weixin: // 微信
                    case R.id.my_magazine_weixin:
                        showShareProgress();
                        TYPE = SHARE_MEDIA.WEIXIN;
                        title = titleStr + titleSuffix;
                        if (TextUtils.isEmpty(title)) {
                            title = "分享来自 HOT 男人";
                        }
                        content = contnt;
                        pams[3] = "2";
                        if (type != 3) {
                            imagepath = imageUrl;
                        } else {
                            imagepath = "";
                        }
                        isShare = true;
                        break;
                    case R.id.ll_share_link:// 复制链接
                        isShare = false;
                        // Copies the current webUrl, which getShareData may have replaced, as
                        // plain text without sharing.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText(null, webUrl);
                        cm.setPrimaryClip(mClipData);
                        ToastUtil.showTextToast(context, "链接已复制到剪切板");
                        break;
                    default:
                        break;
                }
                // Only share targets set isShare, so statistics are reported, ShareTask starts and
                // the loading overlay shows once per share.
                if (isShare) {
                    new AsyncStatisticalDataTask(NewDailyNewsInfoActivity.this).execute(pams);
                    doShare(TYPE, webUrl, imagepath, content, title);
                    showProgress();
                }
                // Runs whatever the choice, so each tap closes the dialog.
                disPouUpWindow();
            }
        }
    };
    boolean isShare;
    SHARE_MEDIA TYPE = null;

    private void disPouUpWindow() {
        if (mShareDialog != null) {
            // Nulling the field lets the next makePopupWindow build a fresh dialog.
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    PopupWindow inputWindow;
    TextView submit;
    TextView close;
    InputMethodManager inputMethod;
    String commentId;
    /**
     * parmas carries the comment submission [user id, "0", "0", id, text, title]; pams carries
     * share statistics.
     */
    String[] parmas;
    String[] pams;
    String topic;
    String commenttitle;

    public void comment_makePopupWindow() {// 弹出评论输入框
        // The window height places the popup a third of the way down, for example 640 px on a 1920
        // px screen.
        int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // The popup and its listeners are built once and reused; later calls only reset the text
        // and show it again.
        if (inputWindow == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.pop_input_comments_layout, null);
            RelativeLayout content = (RelativeLayout) layout.findViewById(R.id.content);
            // Setting even a null click listener makes the content area clickable, so taps inside
            // it are consumed and do not reach the outer layout, which closes the popup.
            content.setOnClickListener(null);
            inputWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            inputWindow.setFocusable(true);
            inputWindow.setOutsideTouchable(true);
            // A background drawable is what lets a PopupWindow react to outside touches and
            // dismiss.
            inputWindow.setBackgroundDrawable(new BitmapDrawable());
            inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            edit = (EditText) layout.findViewById(R.id.edit_content);
            submit = (TextView) layout.findViewById(R.id.ok_button);
            close = (TextView) layout.findViewById(R.id.close_button);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePop();
                }
            });
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit stores the text, passed through Utils.replaceBlank, in
                    // msg_content; the submit button is coloured and clickable only while it is
                    // non-empty.
                    msg_content = Utils.replaceBlank(edit.getText().toString());
                    if (msg_content != null && msg_content.length() > 0) {
                        submit.setTextColor(getResources().getColor(R.color.title_select));
                        submit.setClickable(true);
                    } else {
                        submit.setTextColor(getResources().getColor(R.color.personal_data_line));
                        submit.setClickable(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePop();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isConnected(context)) {
                        ToastUtil.showNetWorkErroToast(context, context.getString(R.string.network_is_unavailable), false);
                    } else {
                        // Comments shorter than four characters are rejected: "abc" shows a toast,
                        // "abcd" is sent.
                        if (TextUtils.isEmpty(msg_content) || msg_content.length() < 4) {
                            ToastUtil.showToast(context, getString(R.string.subcomment_str), false);
                        } else {
                            if (type != PAGE_TYPE_HUATI) {
                                // Non-topic pages submit through AsyncSumbitCommentTask, whose
                                // result arrives in doTaskEvent.
                                parmas = new String[]{LoginActivity.getUserid(context), "0", "0", id, msg_content,
                                        titleStr};
                                new AsyncSumbitCommentTask(NewDailyNewsInfoActivity.this, NewDailyNewsInfoActivity.this).execute(parmas);
                            } else {
                                String info = "";
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("topicid", id);
                                    object.put("userid", LoginActivity.getUserid(context));
                                    object.put("commentContent", msg_content);
                                    // Topic comments are sent as a DES-encrypted JSON string; if
                                    // building or encrypting fails, info stays empty and the empty
                                    // string is still sent.
                                    info = DesUtil.encrypt(object.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                HttpRequestEngine.getInstance(context).requestTopicComment(
                                        new HttpRequestEngine.HttpListener<String>() {

                                            @Override
                                            public void Success(String results) {
                                                // If the response cannot be parsed, state stays "-1"
                                                // and the failure branch shows whatever message was
                                                // read, possibly empty. The local id shadows the
                                                // activity's id.
                                                String state = "-1";
                                                String id = "";
                                                String msg = "";
                                                try {
                                                    JSONObject obj = new JSONObject(results);
                                                    JSONObject dataJsonObject = (JSONObject) obj.get("Contents");
                                                    state = dataJsonObject.optString("statuscode");
                                                    id = dataJsonObject.optString("id");
                                                    msg = obj.getJSONObject("State").getString("Msg");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                int code = Integer.parseInt(state);

                                                if (code == 0) {
                                                    ToastUtil.showToast(context, "评论成功", false);
                                                    // On success the new comment is pushed into the page
                                                    // with the id the server returned, then the input
                                                    // closes.
                                                    commentNewsCallBack(id, msg_content);
                                                    closePop();
                                                } else {
                                                    ToastUtil.showTextToast(context, msg);
                                                }
                                            }

                                            @Override
                                            public void Error(VolleyError error) {
                                                ToastUtil.showTextToast(context, "网络错误:500");
                                                closePop();
                                            }

                                            @Override
                                            public void Cache(String results) {
                                            }
                                        }, info);
                            }
                        }
                    }
                }
            });
        }
        // Each show starts with an empty box that can be focused and edited.
        edit.setText("");
        edit.setFocusableInTouchMode(true);
        edit.setFocusable(true);
        edit.setClickable(true);
        edit.setLongClickable(true);
        edit.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        inputWindow.showAtLocation(information_comment_layout, Gravity.NO_GRAVITY, 0, height / 3);
        // toggleSoftInput flips the keyboard's current state, so this pairs with the toggle in
        // closePop.
        inputMethod.toggleSoftInput(0, 1);
    }

    private void closePop() {
        if (inputWindow != null && inputWindow.isShowing()) {
            inputWindow.dismiss();
        }
        // Toggles the keyboard even when the popup was not showing.
        inputMethod.toggleSoftInput(0, 2);
    }

    String quoteid = "0";

    @Override
    public void doTaskEvent(JSONObject obj, String flag) {
        try {
            // Both Contents.statuscode and State.Msg are read before the switch, so if either is
            // missing the JSONException is printed and nothing is shown.
            int state = obj.getJSONObject("Contents").getInt("statuscode");
            String msg = obj.getJSONObject("State").getString("Msg");
            switch (state) {
                case 500:
                    ToastUtil.showToast(this, "服务器异常", false);
                    break;
                case 0:
                    ToastUtil.showToast(this, "评论成功", false);
                    new AsyncDoTask(NewDailyNewsInfoActivity.this, LoginActivity.getUserName(context),
                            7).execute();
                    int num = 0;
                    {
                        try {
                            num = Integer.parseInt(comment_count.getText().toString());
                            comment_count.setText(num + 1 + "");
                        } catch (NumberFormatException e) {

                        }
                    }
                    closePop();
                    break;
                case 8:
                    ToastUtil.showToast(this, "不能对本人的评论作引用评论", false);
                    break;
                default:
                    ToastUtil.showToast(this, msg, false);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Share picker dialog. Static, so it holds only the context it is given. Rows slide up in a
     * stagger when shown and slide down in reverse before dismissal on the close button.
     */
    public static class CustomDialog extends Dialog {
        private View.OnClickListener mOnClickListener;
        private LinearLayout mLinearWeixin, mLinearFriend, mLinearQQ, mLinearWeibo, mLinearLink;

        private Context mContext;
        private Handler mHandler;
        private ImageView button;
        private boolean isNeedShow = true;

        public CustomDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
            this.mContext = context;
        }

        protected CustomDialog(@NonNull Context context, boolean cancelable,
                               @Nullable DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
            this.mContext = context;
        }


        public CustomDialog(@NonNull Context context) {
            // Theme 0 means the context's default dialog theme.
            this(context, 0);
            mContext = context;
        }

        private void init() {
            // The handler is created here, so showAnim and closeAnim work only after init, which
            // showDialog runs first.
            mHandler = new Handler();
            View mView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_share_dialog_new, null);
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(true);
            this.setContentView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mLinearWeixin = (LinearLayout) mView.findViewById(R.id.ll_share_weixin);
            mLinearFriend = (LinearLayout) mView.findViewById(R.id.ll_share_friend);
            mLinearQQ = (LinearLayout) mView.findViewById(R.id.ll_share_qq);
            mLinearWeibo = (LinearLayout) mView.findViewById(R.id.ll_share_weibo);
            mLinearLink = (LinearLayout) mView.findViewById(R.id.ll_share_link);
            // Rows start 50 ms apart, from 150 ms to 350 ms; the 350 ms value is also what
            // showAnim uses to reveal the close button.
            showAnim(mLinearWeixin, 150);
            showAnim(mLinearFriend, 200);
            showAnim(mLinearQQ, 250);
            showAnim(mLinearWeibo, 300);
            showAnim(mLinearLink, 350);
            button = (ImageView) mView.findViewById(R.id.iv_close);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing runs in reverse order from 50 ms to 250 ms; the ll_share_weixin call
                    // also schedules the dismiss 530 ms after the tap.
                    closeAnim(mLinearLink, 50, 330);
                    closeAnim(mLinearWeibo, 100, 380);
                    closeAnim(mLinearQQ, 150, 430);
                    closeAnim(mLinearFriend, 200, 480);
                    closeAnim(mLinearWeixin, 250, 530);
                }
            });
            // Every row and the backdrop share the one listener, so it must be set before init.
            mLinearWeixin.setOnClickListener(mOnClickListener);
            mLinearFriend.setOnClickListener(mOnClickListener);
            mLinearQQ.setOnClickListener(mOnClickListener);
            mLinearWeibo.setOnClickListener(mOnClickListener);
            mLinearLink.setOnClickListener(mOnClickListener);
            mView.findViewById(R.id.layout).setOnClickListener(mOnClickListener);
            // isNeedShow is read here, so setIsLinkButtonNeedShow must be called before
            // showDialog.
            if(!isNeedShow) {
                mLinearLink.setVisibility(View.GONE);
            }
        }

        public void setButtonsOnClickListener(View.OnClickListener listener) {
            mOnClickListener = listener;
        }

        public void showDialog() {
            init();
            Window window = getWindow();
            // The window is sized after show(), then the decor padding is removed so the dialog
            // fills the screen from the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            this.show();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        public void setIsLinkButtonNeedShow(boolean isNeed) {
            isNeedShow = isNeed;
        }

        private void showAnim(final LinearLayout view, final int delay) {
            // Only visible rows animate: each is hidden, then after its delay slides from 1000 px
            // below to its place over 600 ms, with KickBackAnimator shaping the motion.
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        ValueAnimator fadeAnim = ObjectAnimator.ofFloat(view, "translationY",
                                1000f, 0f);
                        fadeAnim.setDuration(600);
                        KickBackAnimator kickAnimator = new KickBackAnimator();
                        kickAnimator.setDuration(600f);
                        fadeAnim.setEvaluator(kickAnimator);
                        fadeAnim.start();
                        fadeAnim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.clearAnimation();
                                // The row started with delay 350, the last one, reveals the close
                                // button when its animation ends; changing that delay in init
                                // breaks the reveal.
                                if (delay == 350) {
                                    button.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    }

                }, delay);
            }
        }

        private void closeAnim(final LinearLayout linearLayout, int delay, final int dismissDelay) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Mirror of showAnim: the row slides 1000 px down over 600 ms and is left
                    // invisible.
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(linearLayout, "translationY",
                            0f, 1000f);
                    fadeAnim.setDuration(600);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(600f);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                    fadeAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            linearLayout.setVisibility(View.INVISIBLE);
                            linearLayout.clearAnimation();

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                }

            }, delay);
            // Only the call for the ll_share_weixin row schedules the dismissal, at its
            // dismissDelay after the tap.
            if (linearLayout.getId() == R.id.ll_share_weixin) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, dismissDelay);
            }
        }
    }


    /**
     * titleSuffix is appended to every share title; contnt is the default share content.
     */
    String titleSuffix = " | HOT 男人";
    String contnt = "We Love What We Want | HOT男人";

    @JavascriptInterface
    public void getShareData(String data) {
        YKAdShareParameter mAdShareParameter = new YKAdShareParameter();
        mAdShareParameter.parseJson(data);
        // Each value from the page replaces the current one only when it is not blank; the link
        // replaces webUrl, which collect requests and the copy-link action then use.
        this.webUrl = TextUtils.isEmpty(mAdShareParameter.getLink().trim()) ? this.webUrl : mAdShareParameter.getLink();
        this.titleStr = TextUtils.isEmpty(mAdShareParameter.getTitle().trim()) ? this.titleStr : mAdShareParameter.getTitle();
        this.imagepath = TextUtils.isEmpty(mAdShareParameter.getImgUrl().trim()) ? this.imagepath : mAdShareParameter.getImgUrl();
        this.content = TextUtils.isEmpty(mAdShareParameter.getDesc().trim()) ? this.content : mAdShareParameter.getDesc();
        // Page scripts call in on the bridge thread; the dialog is made on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                makePopupWindow();
            }
        });
    }

    @JavascriptInterface
    public void newsShareArticle(int shareType, String url, String title, String pic) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNetWorkErroToast(this, getString(R.string.network_is_unavailable), false);
        } else {
            // Same statistics row as shareWeiboListener, with index 3 set per share type below.
            pams = new String[]{LoginActivity.getUserid(this),
                    String.valueOf(id).replace("p", "").replace("j", ""), "", "0", "0"};
            String content = "";
            switch (shareType) {
                case 1:
                    TYPE = SHARE_MEDIA.WEIXIN;
                    content = contnt;
                    // Here title is the parameter, which hides the field, so the suffix is added
                    // to the page's title and the field is left alone.
                    title = title + titleSuffix;
                    if (TextUtils.isEmpty(title)) {
                        title = "分享来自 HOT 男人";
                    }
                    pams[3] = "2";
                    break;
                case 2:
                    TYPE = SHARE_MEDIA.WEIXIN_CIRCLE;
                    content = contnt;
                    title = title + titleSuffix;
                    if (TextUtils.isEmpty(title)) {
                        title = "分享来自 HOT 男人";
                    }
                    pams[3] = "1";
                    break;
                case 3:
                    TYPE = SHARE_MEDIA.QQ;
                    content = contnt;
                    title = title + titleSuffix;
                    if (TextUtils.isEmpty(title)) {
                        title = "分享来自HOT男人";
                    }
                    pams[3] = "5";
                    break;
                case 4:
                    TYPE = SHARE_MEDIA.SINA;
                    // Content uses the title before the suffix is added, because the assignment to
                    // title comes after.
                    content = Constant.yokasina + title;
                    title = title + titleSuffix;
                    pams[3] = "4";
                    break;
                default:
                    break;
            }
            new AsyncStatisticalDataTask(this).execute(pams);
            // Shares the url and picture the page supplied rather than the activity's own webUrl
            // and imagepath.
            doShare(TYPE, url, pic, content, title);
        }
    }

    @JavascriptInterface
    public void checkJS(String type) {
        // Only the exact string "function" enables page-driven sharing; any other value, including
        // null, turns it off.
        if("function".equals(type)) {
            mHasYokaJs = true;
        } else {
            mHasYokaJs = false;
        }
    }

}
