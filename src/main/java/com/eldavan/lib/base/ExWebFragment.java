/*
 * Fragment whose content is an ExWebView made in code: getLayoutId returns 0, so ExFragment takes
 * the view from createContentView. initView sets the web settings and calls initWebView. Because
 * isLazy returns false, loadData then calls onWebViewLoad at once. Exceptions from both hooks are
 * printed and swallowed.
 */
package com.eldavan.lib.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eldavan.lib.base.webview.ExWebView;

public abstract class ExWebFragment extends ExFragment {

    protected ExWebView webView;

    @Override
    protected void initParams(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isViewReused(Bundle savedInstanceState) {
        // False makes every onCreateView build a fresh web view.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createContentView() {
        // Assigned here because ExFragment calls createContentView before initView, which reads
        // webView.
        webView = new ExWebView(getContext());
        return webView;
    }

    @Override
    protected void initData(Bundle arguments) {

    }

    @Override
    protected void initView(View contentView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportZoom(true);
        // The app cache is off here, and LOAD_NO_CACHE sends every load to the network.
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(false);
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } else {
            settings.setLoadsImagesAutomatically(true);
        }

        try {
            // A failing initWebView is printed, so the fragment still goes on to loadData.
            initWebView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void initWebView(ExWebView webView);

    @Override
    protected boolean isLazy() {
        // False makes ExFragment call loadData right after initView.
        return false;
    }

    @Override
    protected void loadData() {
        try {
            onWebViewLoad(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // destroy() runs in finally even if detaching fails, and super.onDestroy() always runs last.
        try {
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                try {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    webView.destroy();
                    webView = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    protected abstract void onWebViewLoad(WebView webView);
}
