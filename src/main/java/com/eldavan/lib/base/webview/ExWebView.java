/*
 * A WebView that passes each scroll position change to one optional ScrollListener, after the base
 * class has handled it.
 */
package com.eldavan.lib.base.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 继承自WebView通过回调方法子类化WebView
 */
public class ExWebView extends WebView {
    private ScrollListener scrollListener;

    public interface ScrollListener {
        /**
         * 滚动位置变化时回调
         */
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    public ExWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null stops the forwarding.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
