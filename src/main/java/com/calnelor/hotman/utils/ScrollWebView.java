/*
 * WebView that reports each scroll change to a single optional listener, after the WebView has
 * handled it itself.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 滚动时回调滚动位置的 WebView
 */
public class ScrollWebView extends WebView {

    private OnWebviewScrollListener mOnScrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setmOnScrollListener(OnWebviewScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the
            // previous ones.
            mOnScrollListener.onWebviewScroll(l, t, oldl, oldt);
        }
    }

    public interface OnWebviewScrollListener {
        void onWebviewScroll(int l, int t, int oldl, int oldt);
    }
}
