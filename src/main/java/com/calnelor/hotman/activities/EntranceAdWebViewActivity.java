package com.calnelor.hotman.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelor.hotman.R;

/**
 * Opens the link of a tapped entrance ad ("url"). The ad page finished without starting
 * MainActivity, so leaving this page starts it.
 */
public class EntranceAdWebViewActivity extends BaseActivity {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_ad_webview);
        mWebView = (WebView) findViewById(R.id.entrance_ad_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, not in a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setPageTitle(view.getTitle());
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url.trim());
        }
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
